package com.obbenor.woodstock.services.bootstrap;

import com.obbenor.woodstock.security.PermissionException;
import com.obbenor.woodstock.services.bootstrap.impl.BootstrapException;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;

/**
 * Starts the business processes of received messages as the bootstrap settings say.
 */
public interface IBootstrapper {
	/** Starts the process in arrival order with the others of its queue. */
	WorkFlowContextCookie bootstrapFifo(InitialWorkFlowContext iwfc, IBootstrapProperties props) throws BootstrapException;

	/** Runs the process at once and gives its context back. */
	WorkFlowContext bootstrapNonQueued(InitialWorkFlowContext iwfc, IBootstrapProperties props) throws BootstrapException, PermissionException;
}
