package com.obbenor.woodstock.services.bootstrap.impl;

import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.services.bootstrap.IBootstrapper;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;

/**
 * Gives the node's bootstrapper. FIFO starts are serialized, so processes start in the order
 * their messages came; non-queued ones run at once.
 */
public class BootstrapFactory {
	private static final IBootstrapper bootstrapper = new IBootstrapper() {
		public synchronized WorkFlowContextCookie bootstrapFifo(InitialWorkFlowContext iwfc, IBootstrapProperties props) throws BootstrapException {
			try {
				return iwfc.start();
			} catch (InitialWorkFlowContextException e) {
				throw new BootstrapException("Cannot start " + iwfc.getWorkFlowName(), e);
			}
		}

		public WorkFlowContext bootstrapNonQueued(InitialWorkFlowContext iwfc, IBootstrapProperties props) throws BootstrapException {
			try {
				return iwfc.run();
			} catch (InitialWorkFlowContextException e) {
				throw new BootstrapException("Cannot run " + iwfc.getWorkFlowName(), e);
			}
		}
	};

	public static IBootstrapper getBootstrapper() {
		return bootstrapper;
	}
}
