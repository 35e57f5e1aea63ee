package com.obbenor.woodstock.services.b2biscomm;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.rmi.RemoteException;

/** A server adapter of the B2B communication layer: a business process answers its waiting client through it. */
public interface IB2BCommServerAdapter {
	boolean sendResponse(WorkFlowContext wfc) throws RemoteException, IOException;
}
