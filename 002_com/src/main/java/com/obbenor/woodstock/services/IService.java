package com.obbenor.woodstock.services;

import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.InterruptedIOException;
import java.rmi.RemoteException;

/**
 * A service that a business process runs as one of its steps: it reads parameters, process data
 * and documents from the context, does its work, sets the status and hands the context back.
 */
public interface IService {
	WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException, RemoteException, InterruptedIOException;
}
