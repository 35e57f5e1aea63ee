package com.obbenor.woodstock.services;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The remote side of an adapter: the long-lived part of a service, which the node starts with
 * the service instance's configuration and which its service steps call. Status 0 is running,
 * 3 starting, 4 stopping, others are errors.
 */
public interface IAdapterRMI extends Remote {
	String message(String text) throws RemoteException;

	boolean ping() throws RemoteException;

	int getStatus() throws RemoteException;

	int getStatus(String name) throws RemoteException;

	void setStatus(int status) throws RemoteException;

	void setStatus(String name, int status) throws RemoteException;

	String getStatusMessage() throws RemoteException;

	String getStatusMessage(String name) throws RemoteException;

	void setStatusMessage(String statusMessage) throws RemoteException;

	void setStatusMessage(String name, String statusMessage) throws RemoteException;

	void setName(String name) throws RemoteException;

	void setServiceName(String serviceName) throws RemoteException;

	long getShutdownTimeout() throws RemoteException;

	boolean startAdapter(Properties properties) throws RemoteException;

	void startupAdapter(Properties properties) throws RemoteException;

	boolean stopAdapter() throws RemoteException;

	boolean stopAdapter(boolean flag) throws RemoteException;

	void shutdownAdapter() throws RemoteException;

	boolean refresh(Properties properties) throws RemoteException;

	void refreshAdapter(Properties properties) throws RemoteException;

	boolean supportCallsWhileShuttingDown() throws RemoteException;
}
