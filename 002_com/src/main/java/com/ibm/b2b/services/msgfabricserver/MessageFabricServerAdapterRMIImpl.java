/*
 * Registers this adapter as a callback with the message fabric service that the OSGi container
 * provides, and passes replies to that service over RMI. startupLockingAdapter records the
 * properties and resolves the service name. When the bootstrap mode is not 1, it refuses to start
 * unless the FifoErrorQueueListener and FIFORouting instances are both active. It then calls run
 * on the same thread. run waits for the fabric service, registers callbacks and sets status 0 or
 * 4; status 4 makes startup shut down, which clears callbacks and the request-reply session and
 * closes svcName on the service.
 */
package com.ibm.b2b.services.msgfabricserver;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.services.IStoppableAdapterRMI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.services.bootstrap.impl.AbstractLockingBootstrapAdapter;
import com.obbenor.woodstock.services.bootstrap.impl.BootstrapException;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.rmi.RemoteException;
import java.util.Properties;

public class MessageFabricServerAdapterRMIImpl extends
		AbstractLockingBootstrapAdapter implements
		MessageFabricServerAdapterRMI, IStoppableAdapterRMI, Runnable {

	private static final String FIFO_QUEUELISTENER = "FifoErrorQueueListener";
	private static final String FIFO_ROUTING = "FIFORouting";

	private static long maxWaitTime = 1200l;

	/**
	 * Kept so that run, which executes after startup, can log and register with the same property
	 * set that startup received.
	 */
	private Properties startupProperties;
	private IBootstrapProperties bootstrapProperties;
	/**
	 * Used as the requestor id for addCallback and as the key for clearCallbacks,
	 * clearRequestReplySession, close and requestReplyExist.
	 */
	protected String svcName;

	private static final String PERFLOG_MSGFABRICSERVER_ADDCALLBACK = "MessageFabricService.addCallback";
	private static Logger logger = Utils.getMsgFabricLogger();

	public void startupLockingAdapter(Properties props) {
		setStatus(3);
		startupProperties = props;
		boolean goodtostart = true;
		try {
			
			// Utils.addConfigSIIProperties receives props before anything reads it, so the name
			// lookup, the logging and the later callback registration in run all see what it adds.
			Utils.addConfigSIIProperties(props);
			svcName = getServiceName();
			if (svcName == null) {
				svcName = "MessageFabricServerAdapter";
			}
			if (logger.debug) {
				logger.logDebug("MessageFabricServerAdapterRMIImpl.startupLockingAdapter:"
						+ svcName);
				logger.logDebug("\tStarup Properties =  "
						+ Utils.dumpConfig(props));
			}
			// A null result skips the FIFO check entirely, and startup goes straight on to run.
			bootstrapProperties = getBootstrapProperties(startupProperties);
			if (bootstrapProperties != null) {
				if (bootstrapProperties.getBootstrapMode() != 1) {
					if (logger.debug) {
						logger.logDebug("MessageFabricServerAdapterRMIImpl.startupLockingAdapter, fifo properties exist, check required service/adapter");
					}
					// Both instances are looked up by fixed name. If either one's getActiveStatus
					// is not 1, the throw below aborts startup.
					SII fifoErrorSii = SII.get(FIFO_QUEUELISTENER);
					SII fifoRoutingSii = SII.get(FIFO_ROUTING);
					
					if (logger.debug) {
						logger.logDebug("MessageFabricServerAdapterRMIImpl.startupLockingAdapter, sii_1=" + fifoErrorSii.toString());
						logger.logDebug("MessageFabricServerAdapterRMIImpl.startupLockingAdapter, sii_2=" + fifoRoutingSii.toString());						
					}
					
					// both FIFO services must be active
					if ((fifoErrorSii.getActiveStatus() != 1) || (fifoRoutingSii.getActiveStatus() != 1)) {
						logger.logError("MessageFabricServerAdapterRMIImpl.startupLockingAdapter, check required fifo service/adapter: FifoErrorQueueListener and FIFORouting both have to be active.");
						// The exception is thrown only to reach the catch below. That catch logs
						// it, sets status 5 and leaves goodtostart false, so run is never called.
						throw new Exception( "MessageFabricServerAdapterRMIImpl startup failed. FifoErrorQueueListener and FIFORouting both have to be active.");
					}
				}
			}
		} catch (Exception ex) {
			logger.logException("MessageFabricServerAdapterRMIImpl.startupLockingAdapter - startup failed!",
					ex);
			goodtostart = false;
			setStatus(5);
		}

		// run executes on the caller's thread, so startup returns only after the fabric service
		// appears and registration has succeeded or failed.
		try {
			if (goodtostart) {
				run();
			}

			// run sets status 4 when callback registration fails, and this check turns that
			// failure into a shutdown.
			if (getStatus() == 4) {
				shutdownLockingAdapter();
			}
		} catch (Exception ex) {
			logger.logException("MessageFabricServerAdapterRMIImpl.startupLockingAdapter - startup failed!",
					ex);
			shutdownLockingAdapter();
		}
	}

	public void shutdownLockingAdapter() {
		if (logger.debug) {
			logger.logDebug("MessageFabricServerAdapterRMIImpl.shutdownLockingAdapter");
		}
		// Status 4 is set only if cleanup completes. If cleanup throws, the error is logged and
		// the status keeps its previous value.
		try {
			cleanup();
			setStatus(4);
		} catch (Exception ex) {
			logger.logException("Adapter shutdown attempted failed!", ex);
		}
	}

	public void refreshAdapter(Properties p) {
		super.refreshAdapter(p);
	}

	public String message(String msg) {
		return msg;
	}

	public void run() {
		if (logger.debug) {
			logger.logDebug("MessageFabricServerAdapterRMIImpl.run() Starup Properties ="
					+ Utils.dumpConfig(startupProperties));
		}

		// wait until the OSGi container provides the fabric service
		IMessageFabricService mfService = null;
		// Polls every 10 seconds with no upper bound. An interrupt is logged and the loop keeps
		// waiting.
		while (mfService == null) {
			mfService = getFabricService();
			if (mfService == null) {
				try {
					Thread.sleep(10000l);
				} catch (InterruptedException ie) {
					logger.logException(
							"Thread waiting for OSGi container inteerupted.",
							ie);
				}
			}
		}
		if (logger.debug)
			logger.logDebug("MessageFabricServerAdapterRMIImpl.run got server reference! ");

		try {
			// Bootstrap properties are read again here. When they exist, the three-argument
			// addCallback receives them; otherwise the two-argument form is used.
			bootstrapProperties = getBootstrapProperties(startupProperties);
			if (bootstrapProperties != null) {
				addMessageCallback(svcName, startupProperties,
						bootstrapProperties);
			} else {
				addMessageCallback(svcName, startupProperties);
			}
			// Status 0 is reached only after registration has returned without an exception.
			setStatus(0);
			if (logger.debug) {
				logger.logDebug("MessageFabricServerAdapterRMIImpl.run set adapter to running status ");
			}
		} catch (RemoteException ex) {
			logger.logException(
					"Thread attemting to register callbaks for message fabric server adapter failed!",
					ex);
			setStatus(4);
		} catch (BootstrapException ex) {
			logger.logException(
					"Thread attemting to register callbaks for message fabric server adapter failed!",
					ex);
			setStatus(4);
		}
	}

	public void addMessageCallback(String requestorId, Properties props)
			throws RemoteException {
		try {
			IMessageFabricService mfService = getFabricService();
			// Timing covers only addCallback. If that call throws, stopLogging is skipped.
			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.startLogging(
						PERFLOG_MSGFABRICSERVER_ADDCALLBACK, null,
						4);
			}
			// If the lookup returned null, this call throws NullPointerException, which the
			// generic catch wraps in a RemoteException.
			mfService.addCallback(requestorId, props);
			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVER_ADDCALLBACK, null,
						4);
			}
		} catch (MessageFabricException ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.addMessageCallback caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		} catch (Exception ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.syncSend caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	public void sendReply(String requestId, String requestMsgId,
			FlatMessage msg, Properties config) throws RemoteException, MessageSendTimeoutException
	{

		// Both checks run before any service lookup, so a null request id or message never reaches
		// the fabric service.
		if (requestId == null) {
			throw new RemoteException("requestId cannot be null.");
		}

		if (msg == null) {
			throw new RemoteException("Message cannot be null.");
		}

		try {
			if (logger.debug) {
				logger.logDebug("MessageFabricAdapterRMIImpl.sendReply config: "
						+ Utils.dumpConfig(config));
			}
			IMessageFabricService mfService = getFabricService();
			// A reply is accepted only when the service still holds a request-reply entry for this
			// adapter's name and requestMsgId. The MessageFabricException thrown here is caught
			// below and reaches the caller as a RemoteException whose message is the full stack
			// trace text.
			if (!mfService.requestReplyExist(svcName, requestMsgId)) {
				throw new MessageFabricException(
						"The MFSA can't complete the requested reply action.  This may mean that you are trying to reply when no reply is expected");
			}
			mfService.sendReply(requestId, requestMsgId, msg, config);
		} catch (MessageFabricException ex) {
			logger.logException(
					"MessageFabricAdapterServerRMIImpl.sendReply caught excetpion.",
					ex);

			throw new RemoteException(Utils.getStackTrace(ex));
		} catch (Exception ex) {
			logger.logException(
					"MessageFabricAdapterServerRMIImpl.sendReply caught excetpion.",
					ex);
			throw new RemoteException(Utils.getStackTrace(ex));
		}

	}

	public void addMessageCallback(String requestorId, Properties props,
			IBootstrapProperties bootstrapProperties) throws RemoteException {
		try {
			IMessageFabricService mfService = getFabricService();
			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.startLogging(
						PERFLOG_MSGFABRICSERVER_ADDCALLBACK, null,
						4);
			}
			mfService.addCallback(requestorId, props, bootstrapProperties);
			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.stopLogging(PERFLOG_MSGFABRICSERVER_ADDCALLBACK, null,
						4);
			}
		} catch (MessageFabricException ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.addMessageCallback caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		} catch (Exception ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.syncSend caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Only the callbacks are cleared here. The request-reply session and close are left to
	 * cleanup, and a missing service is skipped without error.
	 */
	public void handleServerShuttingdown() throws RemoteException {
		if (logger.debug) {
			logger.logDebug("MessageFabricServerAdapterRMIImpl.handleServerShuttingdown() - Incoming request can not be accepted anymore.");
		}
		IMessageFabricService mfService = getFabricService();
		try{
			if ( mfService != null ){
				mfService.clearCallbacks(svcName);
			}
		}catch (MessageFabricException ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.handleServerShuttingdown caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		} catch (Exception ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.handleServerShuttingdown caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Callbacks are cleared first, then the request-reply session, then svcName is closed. If the
	 * service cannot be found, none of these steps run and nothing is thrown.
	 */
	private void cleanup() throws RemoteException {
		IMessageFabricService mfService = getFabricService();
		try{
			if ( mfService != null ){
				mfService.clearCallbacks(svcName);
				mfService.clearRequestReplySession(svcName);
				mfService.close(svcName);
			}
		}catch (MessageFabricException ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.addMessageCallback caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		} catch (Exception ex) {
			logger.logException(
					"MessageFabricServerAdapterRMIImpl.syncSend caught excetpion.",
					ex);
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * A new OSGiHelper is created on every call. Any Throwable during lookup yields null, so
	 * callers must be prepared for a null service.
	 */
	private IMessageFabricService getFabricService() {
		IMessageFabricService mfs = null;
		try {
			OSGiHelper helper = new OSGiHelper();
			mfs = (IMessageFabricService) helper
					.getService(IMessageFabricService.class.getName());
		} catch (Throwable th) {
			mfs = null;
		}
		return mfs;
	}

}
