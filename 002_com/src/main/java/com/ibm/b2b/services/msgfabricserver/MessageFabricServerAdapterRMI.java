/*
 * Remote interface that MessageFabricServerAdapter calls to send reply messages.
 */
package com.ibm.b2b.services.msgfabricserver;

import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.services.IAdapterRMI;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * RMI interface for {@link MessageFabricServerAdapter}.
 */
public interface MessageFabricServerAdapterRMI extends IAdapterRMI {

	/**
	 * msgId is the RequestMessageID of the request being answered; the caller maps a timeout to a
	 * failed status.
	 */
	void sendReply(String adpName, String msgId, FlatMessage fm, Properties config) throws RemoteException, MessageSendTimeoutException;

	void addMessageCallback(String svcName, Properties cfg) throws RemoteException;
	
}
