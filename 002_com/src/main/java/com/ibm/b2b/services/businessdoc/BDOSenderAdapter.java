/*
 * Workflow step that sends a business document through the message fabric in one synchronous call.
 * processData loads the adapter properties and adds the adapter name, endpoint, timeout and
 * channel taken from workflow parameters. It then builds a FlatMessage from the context and passes
 * the message and the properties to the adapter's RMI stub through syncSend. Remote, timeout, SQL
 * and I/O failures are not rethrown: they set basic status 1 and a status report on the context,
 * which is returned in both cases. The thread is registered with the harness before the try block
 * and unregistered in its finally block.
 */
package com.ibm.b2b.services.businessdoc;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricAdapterRMI;
import com.ibm.b2b.services.msgfabric.MessageFabricAdapter;
import com.ibm.b2b.services.msgfabric.MessageFabricHelper;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

public class BDOSenderAdapter extends MessageFabricAdapter {
	private static final Logger logger = Utils.getMsgFabricLogger();
	private static final String	PERFLOG_BDOSENDER_SYNCSEND	= "BDOSenderAdapter.syncSned";

	@Override
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {
		if (wfc == null) {
			throw new WorkFlowException("WorkFlowContext cannot be null.");
		}
		// Status 0 is set before any work, so only a caught failure changes it to 1.
		wfc.harnessRegister();
		wfc.setBasicStatus(0);
		String action = "syncSend";

		try {
			if (logger.debug) {
				logger.logDebug("BDOSenderAdapter.processData start...");
			}
			Properties config = getConfigurations( wfc );
			String svcName = wfc.getServiceName();
			if (svcName == null) {
				svcName = "BDOSenderAdapter";
			}
			// Add name of adapter to Properties
			config.put("adapter.name", svcName);

			String configType = config.getProperty("ConfigurationType");
			MessageFabricHelper.setupConfigType(configType, config, wfc);

			// Ensure Sending and Receiving Partners have been setup
			String sendingPartner = wfc.getParm("SendingPartnerBusinessId");
			// The two partner ids and the endpoint name each go through checkParm before any
			// message is built.
			checkParm(wfc, "SendingPartnerBusinessId", sendingPartner);
			String receivingPartner = wfc.getParm("ReceivingPartnerBusinessId");
			checkParm(wfc, "ReceivingPartnerBusinessId" , receivingPartner);

			// Ensure EndPoint has been setup
			String endPoint = wfc.getParm("EndPointName");
			checkParm(wfc, "EndPointName", endPoint);
			// The endpoint has no default here, unlike the channel name below.
			config.put("endpoint.name", endPoint);

			// ActionTimeout
			String actionTimeout = wfc.getParm("ActionTimeout");
			// ActionTimeout is copied only when the parameter is set. Otherwise any value already
			// in the adapter properties stays.
			if (actionTimeout != null) {
				config.put("ActionTimeout", actionTimeout);
			}

			// Add channel name to Properties. If none specified set the default
			String channelName = wfc.getParm("ChannelName");
			// Example: with no ChannelName parameter, channel.name becomes "msgFabricChannel".
			config.put("channel.name", channelName == null ? "msgFabricChannel" :channelName);

			// set the message meta data
			FlatMessage fm = buildMessage(wfc);

			// Add test mode to message properties
			String testMode = wfc.getParm("TestMode");
			String testFileName = wfc.getParm("TestFileName");
			fm.setTestMode( testMode );
			fm.setTestFileName( testFileName );
			if (logger.debug) {
				logger.logDebug("BDOSenderAdapter.processData testMode, testFileName:" + testMode + "," + testFileName);
			}

			// Get the Message Fabric Adapter
			IMessageFabricAdapterRMI rmi = (IMessageFabricAdapterRMI)wfc.getAdapter(svcName, wfc);
			if (rmi == null){
				logger.logError("BDOSenderAdapter.processData adapter rmi is null.");
				throw new WorkFlowException("[BDOSenderAdapter] adapter rmi is null.", 2);
			}

			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.startLogging(PERFLOG_BDOSENDER_SYNCSEND, null, 4);
			}
			// Exceptions from the remote send are handled by the catch blocks below, which record
			// them on the context.
			rmi.syncSend(fm, config);
			if (PerformanceLogger.isEnabled) {
				PerformanceLogger.stopLogging(PERFLOG_BDOSENDER_SYNCSEND, null, 4);
			}

			if (logger.debug) {
				logger.logDebug("BDOSenderAdapter.processData end...");
			}

		} catch (RemoteException re) {
			// The report puts the exception message after fixed text. The timeout branch below
			// reports only the fixed text.
			String errorMsg = "Unable to perform " + action + ". This may indicate a problem with the queue provider or security. Please see below error. \n\n";
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", errorMsg + re.getMessage());
		} catch (MessageSendTimeoutException mste) {
			String errorMsg = "Unable to perform " + action + ". Process gets timeout. \n\n";
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", errorMsg );
		} catch (SQLException sqle) {
			String errorMsg = "Unable to perform " + action + ". This may indicate a problem with database. Please see below error. \n\n";
			logger.logException("MessageFabricAdapter.processData caught Exception:", sqle);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", errorMsg + sqle.getMessage());
		} catch (IOException ioe) {
			String errorMsg = "Unable to perform " + action + ". Please see below error. \n\n";
			logger.logException("MessageFabricAdapter.processData caught Exception:", ioe);
			wfc.setBasicStatus(1);
			wfc.setWFStatusRpt("Status_Report", errorMsg + ioe.getMessage());
		} finally{
			wfc.unregisterThread();
		}
		return wfc;
	}

	/**
	 * Builds the business document FlatMessage from the workflow context.
	 *
	 * @param wfc
	 * @return FlatMessage
	 * @throws SQLException
	 */
	protected FlatMessage buildMessage(WorkFlowContext wfc) throws SQLException {
		// The message content comes from BDOFlatMessageWFC. A subclass can override this method to
		// build a different message.
		BDOFlatMessageWFC bdoWfc = new BDOFlatMessageWFC(wfc);
		return bdoWfc.buildBusinessDocMessage();
	}

	@Override
	protected Properties getConfigurations(WorkFlowContext wfc) {
		// Properties come from the component executor for this service name. SII entries are then
		// added, and adapterName is set, falling back to a fixed name when the service name is
		// null.
		Properties props = wfc.getCompExecutor().getAdapterProperties(wfc.getServiceName());

		// Add the SII config properties
		Utils.addConfigSIIProperties(props);
		props.setProperty("adapterName", wfc.getServiceName() == null ? "BDOSenderAdapter" : wfc.getServiceName() );
		if (logger.debug) {
			logger.logDebug("BDOSenderAdatper.getConfigurations instance properties:" + Utils.dumpConfig(props));
		}

		return props;
	}
}
