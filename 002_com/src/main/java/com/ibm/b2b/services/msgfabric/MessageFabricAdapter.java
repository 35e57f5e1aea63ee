/*
 * Sends, receives or exchanges messages through a remote message fabric adapter as one workflow
 * service step. processData reads the adapter properties and the workflow parameters, checks the
 * mandatory values, and fills one Properties object with derived keys. It then passes that object
 * to MessageFabricHelper.setupConfigType and to the action method chosen by the Action parameter,
 * and each action method adds its own keys before making its remote call. Remote, timeout, SQL and
 * I/O failures become basic status 1 plus a status report, while a WorkFlowException propagates to
 * the caller. The context is registered before the work and its thread is unregistered in a
 * finally block.
 */
package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

public class MessageFabricAdapter implements IService {
	// Workflow input parameters
	protected static final String PARM_CONFIG_TYPE = "ConfigurationType";   // activemq, webspheremq or extremescale
	protected static final String PARM_URL = "URL";
	protected static final String PARM_USERID = "UserId";
	protected static final String PARM_PASSWORD = "UserPassword";
	protected static final String PARM_ENDPOINT = "EndPointName";
	protected static final String PARM_ACTION = "Action";                 // syncSend, syncReceive or requestReply
	protected static final String PARM_ACTION_TIMEOUT = "ActionTimeout";
	protected static final String PARM_CHANNEL = "ChannelName";
	protected static final String PARM_TESTMODE = "TestMode";
	protected static final String PARM_TEST_FILENAME = "TestFileName";
	
	protected static final String PARM_CATALOG_SERVERS = "CatalogServers";
	/**
	 * Read from the adapter properties, checked as mandatory, then written back into the same
	 * Properties under the same key.
	 */
	protected static final String PARM_PASSPHRASE = "passphrase";

	/**
	 * Used only by syncReceive, which forwards it to the remote call under the same key name.
	 */
	protected static final String PARM_DELAY_WAITING_ON_IO = "DelayWaitingOnIO";

	// Optional ConfigurationType properties in configuration service
	protected static final String PARM_HOSTNAME = "HostName";
	protected static final String PARM_PORT = "Port";
	protected static final String PARM_WQ_CHANNEL = "Channel";
	protected static final String PARM_QUEUE_MANAGER = "QueueManager";
	protected static final String PARM_CONNECTION_NAME_LIST = "ConnectionNameList";

	// Request/reply endpoints
	protected static final String PARM_REQUEST_ENDPOINT_NAME = "EndPointName";
	protected static final String PARM_REPLY_ENDPOINT_NAME = "ReplyEndPointName";
	
	// JMS SSL
	protected static final String PARM_USE_SSL = "UseSSL";
	protected static final String PARM_CACERTS_NAME = "CACertName";
	protected static final String PARM_TRUSTED_CERTS_NAME = "TrustedCertName";
	protected static final String PARM_SYSTEM_CERT_NAME = "SystemCertName";
	protected static final String PARM_CIPHER_SPEC = "CipherSpec";

	// Supported actions
	protected static final String ACTION_SYNC_SEND = "syncSend"; // placing a message on a queue
	protected static final String ACTION_SYNC_RECV = "syncReceive"; // retrieve a single message from a queue
	protected static final String ACTION_REQUEST_REPLY = "requestReply"; // send a request and wait for its reply
	
	/**
	 * Put under "channel.name" when the adapter properties have no ChannelName.
	 */
	protected static final String DEFAULT_CHANNEL = "msgFabricChannel";
	
	// constants for ConfigurationType
	protected static final String TYPE_ACTIVEMQ = "activemq";
	protected static final String TYPE_WEBSPHEREMQ = "webspheremq";
	protected static final String TYPE_WXS = "extremescale";
	
	/**
	 * Failure reports are built as this prefix, then the action, then one of the suffixes below; a
	 * timeout on syncSend gives "Unable to perform syncSend. Process gets timeout." with no
	 * exception text appended.
	 */
	protected static final String MESSAGEFABRIC_ERROR = "Unable to perform ";
	protected static final String MESSAGEFABRIC_REMOTEERROR = ". This may indicate a problem with the queue provider or security. Please see below error. \n\n";
	protected static final String MESSAGEFABRIC_SQLERROR = ". This may indicate a problem with database. Please see below error. \n\n";
	protected static final String MESSAGEFABRIC_IOERROR = ". Please see below error. \n\n";
	protected static final String MESSAGEFABRIC_TIMEOUTERROR = ". Process gets timeout. \n\n";

	private final static Logger logger = Utils.getMsgFabricLogger();
	
	public MessageFabricAdapter()
	{
	}
	
	/**
	 * Returns the same context it was given, with status 0 on success, 1 on a caught failure, or
	 * 10 when syncReceive gets no message.
	 */
	public WorkFlowContext processData(WorkFlowContext inWfCtx) throws WorkFlowException {

		if (inWfCtx == null) {
			throw new WorkFlowException("WorkFlowContext cannot be null.");
		}

		inWfCtx.harnessRegister();

		// Initialize wf status to success status, 0
		inWfCtx.setBasicStatus(0);
		
		// Starts as "" so that the catch blocks, which put the action into their report text,
		// always have a value to concatenate.
		String action = "";
		
		try {
			if(logger.debug) logger.logDebug("MessageFabricAdapter.processData start...");
			
			Properties props = getConfigurations(inWfCtx);
			String svcName = inWfCtx.getServiceName();

			action = inWfCtx.getParm(PARM_ACTION);
			String configType = (String) props.get(PARM_CONFIG_TYPE);
			String endPoint = inWfCtx.getParm(PARM_ENDPOINT);
			// A null value makes checkParm throw a WorkFlowException, which no catch here handles;
			// it leaves after the finally block runs.
			checkParm(inWfCtx, PARM_CONFIG_TYPE, configType);
			checkParm(inWfCtx, PARM_ENDPOINT, endPoint);
			
			String channelName = (String) props.get(PARM_CHANNEL);  //Optional
			String testMode = inWfCtx.getParm(PARM_TESTMODE);
			String testFileName = inWfCtx.getParm(PARM_TEST_FILENAME);

			String passphrase = (String) props.get(PARM_PASSPHRASE);
			checkParm(inWfCtx, PARM_PASSPHRASE, passphrase);
								
			FlatMessage fm = new FlatMessage();
			
			fm.setTestMode(testMode);
			fm.setTestFileName(testFileName);
			
			if(logger.debug) logger.logDebug("MessageFabricAdapter.processData testMode, testFileName:" + testMode + "," + testFileName);
			
			// These keys go into the same Properties object that getConfigurations returned, so
			// setupConfigType and the action methods see them.
			props.put("adapter.name", svcName);
			props.put("endpoint.name", endPoint);
			props.put("passphrase", passphrase);
			
			MessageFabricHelper.setupConfigType(configType, props, inWfCtx);

			// Applied after setupConfigType, so this channel value is the one the remote call
			// receives.
			props.put("channel.name", (channelName == null) ? DEFAULT_CHANNEL: channelName);
			
			IMessageFabricAdapterRMI adapterRMI = (IMessageFabricAdapterRMI) inWfCtx.getAdapter(svcName, inWfCtx);
			if (adapterRMI == null)
			{
				logger.logError("MessageFabricAdapter.processData adapter rmi is null.");
				throw new com.obbenor.woodstock.workflow.WorkFlowException("[MessageFabricAdapter] adapter rmi is null.", 2);
			}
			
			// The action is checked only after the adapter lookup, and it must be non-null before
			// the equals calls below.
			checkParm(inWfCtx, PARM_ACTION, action);
			
			// Matching is exact and case-sensitive, so "syncsend" falls through to the
			// unknown-action branch.
			if(action.equals(ACTION_SYNC_SEND))
			{
				actionSyncSend(inWfCtx, fm, adapterRMI, props);
			}
			else if(action.equals(ACTION_SYNC_RECV))
			{
				actionSyncReceive(inWfCtx, fm, adapterRMI, props);
			}
			else if(action.equals(ACTION_REQUEST_REPLY))
			{
				if(logger.debug) logger.logDebug("MessageFabricAdapter.processData performs RequestReply action");
				actionRequestReply(inWfCtx, fm, adapterRMI, props);
			} else
			{
				inWfCtx.setWFStatusRpt("Status_Report", "Unknown action: " + action);
				throw new com.obbenor.woodstock.workflow.WorkFlowException("[MessageFabricAdapter] Unknown action: " + action, 2);
			}
			
			if(logger.debug) logger.logDebug("MessageFabricAdapter.processData end...");
		} 
		catch (java.rmi.RemoteException re)
		{
			String errorMsg = MESSAGEFABRIC_ERROR + action + MESSAGEFABRIC_REMOTEERROR;
			inWfCtx.setBasicStatus(1);
			inWfCtx.setWFStatusRpt("Status_Report", errorMsg + re.getMessage());
		}
		catch (com.ibm.b2b.services.msgfabric.MessageSendTimeoutException mste)
		{
			String errorMsg = MESSAGEFABRIC_ERROR + action + MESSAGEFABRIC_TIMEOUTERROR;
			inWfCtx.setBasicStatus(1);
			inWfCtx.setWFStatusRpt("Status_Report", errorMsg);
		}
		catch (java.sql.SQLException sqle)
		{
			String errorMsg = MESSAGEFABRIC_ERROR + action + MESSAGEFABRIC_SQLERROR;
			logger.logException("MessageFabricAdapter.processData caught Exception:", sqle);
			inWfCtx.setBasicStatus(1);
			inWfCtx.setWFStatusRpt("Status_Report", errorMsg + sqle.getMessage());
		}
		catch (java.io.IOException ioe)
		{
			String errorMsg = MESSAGEFABRIC_ERROR + action + MESSAGEFABRIC_IOERROR;
			logger.logException("MessageFabricAdapter.processData caught Exception:", ioe);
			inWfCtx.setBasicStatus(1);
			inWfCtx.setWFStatusRpt("Status_Report", errorMsg + ioe.getMessage());
		}
		finally {
			inWfCtx.unregisterThread();
		}
		
		return inWfCtx;
	}

	/**
	 * Rejects only null; an empty string passes the check.
	 */
	protected void checkParm(WorkFlowContext inWfCtx, String parmName, String parmVal) throws WorkFlowException {
		if (parmVal == null) {
			inWfCtx.setWFStatusRpt("Status_Report", "Mandatory Parameter '" + parmName + "' for the service is missing.");
			throw new com.obbenor.woodstock.workflow.WorkFlowException("[MessageFabricAdapter] Mandatory Parameter '" + parmName + "' is missing.", 2);
		}
	}
	
	/**
	 * Sends the primary document body with headers collected from the context; failures arrive as
	 * exceptions that processData turns into status 1.
	 */
	private void actionSyncSend(WorkFlowContext wfc, FlatMessage fm, IMessageFabricAdapterRMI adapterRMI, Properties config)
	throws RemoteException, IOException, SQLException, WorkFlowException, MessageSendTimeoutException
	{
		Document doc = wfc.getPrimaryDocument(); 
		if(doc != null)
		{
			// new String(byte[]) decodes with the platform default charset.
			fm.setBody(new String(doc.getBody()));
			
			FlatMessageWFCHelper.collectHeaders(wfc, fm);
			
			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncSend message:" + fm.toString());

	    	String actionTimeout = wfc.getParm(MessageFabricAdapter.PARM_ACTION_TIMEOUT);
	    	if (actionTimeout != null) {
	    		config.put("ActionTimeout", actionTimeout);
	    	}
	    	
			long timeA = System.currentTimeMillis();
			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncSend calling rmi syncSend at " + timeA);

			adapterRMI.syncSend(fm, config);
			
			long timeB = System.currentTimeMillis();
			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncSend rmi syncSend returned at " + timeB);
		}
		else
		{
			wfc.setWFStatusRpt("Status_Report", "No Primary Document Found for syncSend");
			// Code 4 separates a missing document from the code 2 used for missing parameters.
			throw new com.obbenor.woodstock.workflow.WorkFlowException("[MessageFabricAdapter] Primary Document not present for syncSend action", 4);
		}		
	}

	/**
	 * Sends the primary document and writes the returned message into process data.
	 */
	private void actionRequestReply(WorkFlowContext wfc, FlatMessage fm, IMessageFabricAdapterRMI adapterRMI, Properties config)
	throws RemoteException, IOException, SQLException, WorkFlowException, MessageSendTimeoutException
	{
		Document doc = wfc.getPrimaryDocument(); 
		if(doc != null)
		{
			fm.setBody(new String(doc.getBody()));
			
			FlatMessageWFCHelper.collectHeaders(wfc, fm);
			
			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncSend message:" + fm.toString());

	    	String actionTimeout = wfc.getParm(MessageFabricAdapter.PARM_ACTION_TIMEOUT);
	    	if (actionTimeout != null) {
	    		config.put("ActionTimeout", actionTimeout);
	    	}
	    	// Request and reply endpoints are added to config alongside the "endpoint.name" key
	    	// that processData set.
	    	String requestEndPoint = wfc.getParm(MessageFabricAdapter.PARM_ENDPOINT);
	    	String replyEndPoint= wfc.getParm(MessageFabricAdapter.PARM_REPLY_ENDPOINT_NAME);
	    	// A missing reply endpoint parameter sets a status report and throws, like the other
	    	// mandatory parameters; EndPointName is already checked in processData.
	    	checkParm(wfc, PARM_REPLY_ENDPOINT_NAME, replyEndPoint);
	    	// After the earlier checks both values are normally present, so the remote call is
	    	// made here.
	    	if(requestEndPoint!=null && replyEndPoint!=null)
	    	{
	    		config.setProperty("request.endpoint.name", requestEndPoint);
	    		config.setProperty("reqply.endpoint.name", replyEndPoint);
	    		
	    		long timeA = System.currentTimeMillis();
	    		if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncSend calling rmi syncSend at " + timeA);
	    		
	    		FlatMessage fmResponse= adapterRMI.requestReply(fm, config);
	    		// A null response throws without setting a status report, and processData does not
	    		// catch it.
	    		if(fmResponse==null)
	    		{
	    			throw new WorkFlowException("[MessageFabricAdapter] no valid response received from message fabric");
	    		}
	    		else
	    		{
	    			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionRequestReply response=" + fmResponse.toString());
	    			// The reply replaces the process data through the helper, as in syncReceive.
	    			FlatMessageWFCHelper.toProcessData(wfc, fmResponse);
	    		}
	    		long timeB = System.currentTimeMillis();
	    		if(logger.debug) logger.logDebug("MessageFabricAdapter.actionRequestReply rmi returned at " + timeB);
	    	}
		}
		else
		{
			wfc.setWFStatusRpt("Status_Report", "No Primary Document Found for actionRequestReply");
			throw new com.obbenor.woodstock.workflow.WorkFlowException("[MessageFabricAdapter] Primary Document not present for actionRequestReply ", 4);
		}		
	}
	/**
	 * Ignores any body in fm and takes only its test settings; fm is then replaced by the message
	 * the remote side returns.
	 */
	private void actionSyncReceive(WorkFlowContext wfc, FlatMessage fm, IMessageFabricAdapterRMI adapterRMI, Properties config) 
	throws RemoteException, IOException, WorkFlowException
	{		
		String delayWaitingOnIO = wfc.getParm(MessageFabricAdapter.PARM_DELAY_WAITING_ON_IO);
		if(delayWaitingOnIO != null)
		{
			config.put("DelayWaitingOnIO", delayWaitingOnIO);
		}
    	String actionTimeout = wfc.getParm(PARM_ACTION_TIMEOUT);
    	if (actionTimeout != null) {
    		config.put(PARM_ACTION_TIMEOUT, actionTimeout);
    	}
    	
    	// TestFileName is forwarded only in test mode and may be null when the parameter was not
    	// given.
    	if(fm.getTestMode())
    	{
    		config.put("TestFileName", fm.getTestFileName());    		
    	}

		long timeA = System.currentTimeMillis();
		if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncReceive calling rmi syncReceive at " + timeA);
		
		// Unlike send and request/reply, this call passes the workflow context itself to the
		// remote side.
		fm = adapterRMI.syncReceive(wfc, config);
		
		long timeB = System.currentTimeMillis();
		if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncReceive rmi syncReceive returned at " + timeB);
		
		// An empty queue is not an error: the status becomes 10 and no status report is written.
		if(fm == null)
		{
			// no message received
			wfc.setBasicStatus(10);
		}
		else
		{
			if(logger.debug) logger.logDebug("MessageFabricAdapter.actionSyncReceive received message:" + fm.toString());
			
			FlatMessageWFCHelper.toProcessData(wfc, fm);
		}
	}

	// Loads the adapter instance properties and adds the SII configuration properties
	protected Properties getConfigurations(WorkFlowContext wfc)
	{
		Properties props = wfc.getCompExecutor().getAdapterProperties(wfc.getServiceName());

		Utils.addConfigSIIProperties(props);
		
		if(logger.debug) logger.logDebug("MessageFabricAdapter.getConfigurations instance properties:" + Utils.dumpConfig(props));
				
		return props;
	}
}
