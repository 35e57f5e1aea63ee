package com.obbenor.woodstock.services;

import java.rmi.RemoteException;

/**
 * An adapter that wants to be told when the node shuts down, before it is stopped.
 */
public interface IStoppableAdapterRMI extends IAdapterRMI {
	void handleServerShuttingdown() throws RemoteException;
}
