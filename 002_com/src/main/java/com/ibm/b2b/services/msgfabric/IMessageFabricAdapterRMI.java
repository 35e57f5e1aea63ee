package com.ibm.b2b.services.msgfabric;

import com.obbenor.woodstock.services.IAdapterRMI;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Interface of MessageFabric adapter RMI
 *
 *
 */
public interface IMessageFabricAdapterRMI extends IAdapterRMI {

	/**
	 * Sends a flat message using the given configuration properties.
	 *
	 * @param fm
	 * @param configProps
	 * @throws RemoteException
	 * @throws MessageSendTimeoutException
	 */
	public void syncSend(FlatMessage fm, Properties configProps) throws RemoteException, MessageSendTimeoutException;

	/**
	 * Returns the reply message for the given request.
	 */
	public FlatMessage requestReply(FlatMessage fm, Properties configProps) throws RemoteException, MessageSendTimeoutException;

	public FlatMessage syncReceive(WorkFlowContext wfc, Properties configProps) throws RemoteException;

	/**
	 * Returns one of the SERVER_* codes defined in IMessageFabricService.
	 */
	public int checkMEGConnection(Properties configProps) throws RemoteException, MessageSendTimeoutException;
}
