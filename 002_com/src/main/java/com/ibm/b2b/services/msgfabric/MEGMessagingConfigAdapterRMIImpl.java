package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.services.IStoppableAdapterRMI;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.services.bootstrap.impl.AbstractLockingBootstrapAdapter;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The send and receive operations of this adapter do nothing; only
 * checkMEGConnection does work, by delegating to the IMessageFabricService
 * obtained through OSGi.
 *
 */

public class MEGMessagingConfigAdapterRMIImpl extends AbstractLockingBootstrapAdapter implements IMessageFabricAdapterRMI, IStoppableAdapterRMI {
	private IBootstrapProperties bootstrapProperties;
	private String svcName;
	private static final Logger logger = Utils.getMsgFabricLogger();

	/**
	 * Starts the adapter and resolves its service name.
	 *
	 * @param props --
	 *            adapter properties
	 */
	public void startupLockingAdapter(Properties props)
	{
		// The adapter status stays at 3 while starting and becomes 0 only once the name is
		// resolved.
		setStatus(3);

		svcName = getServiceName();
		if (svcName == null)
			svcName = "MEGMessagingConfigAdapter";

		setStatus(0);
	}

	public void shutdownLockingAdapter() {
		setStatus(4);
	}

	@Override
	public void refreshAdapter(Properties props) {
		super.refreshAdapter(props);
	}

	/**
	 * The simple message operation.
	 *
	 * @param msg the msg
	 * @return the string to be echoed
	 */
	public String message(String msg) {
		return msg;
	}

	/**
	 * Sync send; does nothing.
	 *
	 * @param fm the fm
	 * @param configProps the configuration properties
	 * @throws RemoteException the remote exception
	 * @throws MessageSendTimeoutException
	 */
	public void syncSend(FlatMessage fm, Properties configProps) throws RemoteException, MessageSendTimeoutException {
	}

	/**
	 * Sync receive; always returns null.
	 *
	 * @param wfc the wfc
	 * @param configProps the configuration properties
	 * @throws RemoteException the remote exception
	 */
	public FlatMessage syncReceive(WorkFlowContext wfc, Properties configProps) throws RemoteException {
		return null;
	}

	/**
	 * Request reply; always returns null.
	 * @throws MessageSendTimeoutException
	 */
	public FlatMessage requestReply(FlatMessage msg, Properties configProps) throws RemoteException, MessageSendTimeoutException {
		return null;
	}

	/**
	 * Both failure types are turned into RemoteException, with the stack trace as its message, so
	 * they can travel back over RMI.
	 */
	@Override
	public int checkMEGConnection(Properties configProps) throws RemoteException, MessageSendTimeoutException {
		if (configProps == null)
			throw new RemoteException("Configuration properties cannot be null.");

		try {
			logger.logDebug("MEGMessagingConfigAdapterRMIImpl.checkMEGConnection gets osgi helper reference ");
			OSGiHelper helper = new OSGiHelper();
			// The service is looked up on every call, so no reference is held across restarts of
			// the OSGi service.
			IMessageFabricService mfService = (IMessageFabricService) helper.getService(IMessageFabricService.class.getName());
			logger.logDebug("MEGMessagingConfigAdapterRMIImpl.checkMEGConnection calls checkMEGConnection ");
			int result = mfService.checkMEGConnection(configProps);
			logger.logDebug("MEGMessagingConfigAdapterRMIImpl.checkMEGConnection returns result " + result);
			return result;
		} catch (MessageFabricException ex) {
			logger.logException("MEGMessagingConfigAdapterRMIImpl.checkMEGConnection caught excetpion.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		} catch (OSGiServiceException ex) {
			logger.logException("MEGMessagingConfigAdapterRMIImpl.checkMEGConnection caught OSGiServiceException.", ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}
	}

}
