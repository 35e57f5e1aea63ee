package com.obbenor.woodstock.workflow.engine;

import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The business-process engine of a node, as other nodes reach it.
 */
public interface WorkFlowEngineRMI extends Remote {
	/** Runs the process that the initial context names on this node and gives its context back. */
	WorkFlowContext dispatch(InitialWorkFlowContext iwfc) throws RemoteException;
}
