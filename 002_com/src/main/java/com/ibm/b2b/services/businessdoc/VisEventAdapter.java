/*
 * Workflow step that publishes a visibility event through the message fabric. processData builds
 * the adapter properties and takes the endpoint from the EndPointName parameter or from the
 * vis.event.queue entry of the msgfabric properties. It then makes sure the context has a
 * TransactionId, builds the event message and sends it with syncSend through the adapter's RMI
 * stub. SQL, remote, timeout and I/O failures set basic status 1 and a status report instead of
 * propagating. A WorkFlowException from the null-adapter check or from the message builder does
 * propagate, after the finally block unregisters the thread.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI;
import com.ibm.b2b.services.msgfabric.MessageFabricAdapter;
import com.ibm.b2b.services.msgfabric.MessageFabricHelper;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

public class VisEventAdapter extends MessageFabricAdapter {
	private static final Logger logger = Utils.getMsgFabricLogger();
	private static final String MEG_PROPERTIES_TAG = "msgfabric";
	/**
	 * Overwritten on each processData call and shared by every call on the same instance.
	 */
	private Properties config;
	
	@Override
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {
		if (wfc == null) {
			throw new WorkFlowException("WorkFlowContext cannot be null.");
		}
		wfc.harnessRegister();
		wfc.setBasicStatus(0);
		
		try {
			if (logger.debug)
				logger.logDebug("VisEventAdapter.processData start...");
			
			String svcName = wfc.getServiceName();
			if (svcName == null) {
				svcName = "VisEventAdapter";
			}
			
			// get configuration
			config = getConfigurations(wfc);
			
			// Add name of adapter to Properties
			config.put("adapter.name", svcName);

			String configType = config.getProperty("ConfigurationType");
			MessageFabricHelper.setupConfigType(configType, config, wfc);

			String endPoint = wfc.getParm("EndPointName");
			// Pick the default endpoint from the msgfabric properties if none configured
			Properties megProps = Manager.getProperties(MEG_PROPERTIES_TAG);
			if (endPoint == null && megProps != null) {
				endPoint = megProps.getProperty("vis.event.queue");
			}
			config.put("endpoint.name", endPoint);

			// ActionTimeout
			String actionTimeout = wfc.getParm("ActionTimeout");
			if (actionTimeout != null) {
				config.put("ActionTimeout", actionTimeout);
			}

			// Add channel name to Properties if specified
			String channelName = wfc.getParm("ChannelName");
			// Unlike BDOSenderAdapter, no default channel is set here, so any channel.name already
			// in the adapter properties stays.
			if (channelName != null) {
				config.put("channel.name", channelName);
			}
			// A new TransactionId is required in context, if none found.
			if (wfc.getParm("TransactionId") == null) {
				String transIdStr = Util.createXMLSafeGUID();
				wfc.setWFContent("TransactionId", transIdStr);
			}
			// set the message meta data
			FlatMessage fm = buildMessage(wfc);

			// Get the Message Fabric Adapter
			IMessageFabricAdapterRMI rmi = (IMessageFabricAdapterRMI) wfc.getAdapter(svcName, wfc);
			if (rmi == null) {
				logger.logError("VisEventAdapter.processData adapter rmi is null.");
				throw new WorkFlowException("[VisEventAdapter] adapter rmi is null.", 2);
			}

			// Exceptions from the send fall through to the catch blocks below.
			actionSendVisEvent(fm, rmi, config);

		} catch (SQLException sqle) {
			logger.logException("VisEventAdapter caught SQLException:", sqle);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", "VisEventAdapter caught SQLException " + sqle.getMessage());
		} catch(RemoteException re){
			logger.logException("VisEventAdapter.processData caught RemoteException:", re);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", "VisEventAdapter caught RemoteException " + re.getMessage());
		}catch (MessageSendTimeoutException mste) {
			logger.logException("VisEventAdapter.processData caught Exception:", mste);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", "VisEventAdapter caught MessageSendTimeoutException ");
		} catch (IOException ioe) {
			logger.logException("VisEventAdapter.processData caught Exception:", ioe);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", "VisEventAdapter caught IOException " + ioe.getMessage());
		}finally{
			wfc.unregisterThread();
		}
		return wfc;
	}
	
	/**
	 * Sends the visibility event synchronously through the adapter RMI.
	 * 
	 * @param fm
	 * @param rmi
	 * @param config
	 * @throws RemoteException
	 * @throws MessageSendTimeoutException
	 */
	private void actionSendVisEvent(FlatMessage fm, IMessageFabricAdapterRMI rmi, Properties config)
			throws RemoteException, MessageSendTimeoutException {
		
		long startTime, endTime;

		// The two timestamps are only written to the debug log; no duration is computed from them.
		startTime = System.currentTimeMillis();
		if (logger.debug) {
			logger.logDebug("MessageFabricAdapter.actionSyncSend calling rmi syncSend at " + startTime);
		}
		rmi.syncSend(fm, config);
		endTime = System.currentTimeMillis();
		if (logger.debug) {
			logger.logDebug("MessageFabricAdapter.actionSyncSend rmi syncSend returned at " + endTime);
		}

	}

	/**
	 * Builds the visibility event FlatMessage from the workflow context.
	 * 
	 * @param wfc
	 * @return FlatMessage
	 * @throws SQLException
	 */
	protected FlatMessage buildMessage(WorkFlowContext wfc) throws SQLException, WorkFlowException {
		// The event content comes from VisEventFlatMessageWFC, which may also throw
		// WorkFlowException.
		VisEventFlatMessageWFC viswfc = new VisEventFlatMessageWFC(wfc);
		return viswfc.buildVisEventMessage();
	}
	
	@Override
	protected Properties getConfigurations(WorkFlowContext wfc) {
		// Unlike BDOSenderAdapter, this method sets no adapterName property.
		Properties props = wfc.getCompExecutor().getAdapterProperties(wfc.getServiceName());
		// Add the SII config properties
		Utils.addConfigSIIProperties(props);

		if (logger.debug) {
			logger.logDebug("VisEventAdatper.getConfigurations instance properties:" + Utils.dumpConfig(props));
		}

		return props;
	}
	
}
