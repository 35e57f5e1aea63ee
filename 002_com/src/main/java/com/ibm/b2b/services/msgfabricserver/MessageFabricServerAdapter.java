package com.ibm.b2b.services.msgfabricserver;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.FlatMessageWFCHelper;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Alternative MessageFabricAdapter implementation.
 * This adapter is used on Reply actions.
 * It sends a reply message to the caller.
 *
 */
public class MessageFabricServerAdapter implements IService {

	private static final Logger logger = Utils.getMsgFabricLogger();


	private static String PARM_REPLY_TIMEOUT = "replyTimeout";
	private static String PARM_ENDPOINT = "EndPointName";
	// for replies only
	private static String PARM_REQUEST_MSGID = "RequestMessageID";

	private static final String PARM_PASSPHRASE = "passphrase";


	protected boolean pdNotRequired = false;

	/**
	 * This method will be executed when this service is executed.
	 * It sends the primary document as a reply message.
	 *  param 'passphrase' - passphrase for message security;
	 *     Required unless already present in the adapter configuration.
	 *  param 'EndPointName' - endpoint name used in configuration.
	 *  param 'replyTimeout' - timeout for the reply action.
	 *  param 'RequestMessageID' (required) request message id for the action that is being replied.
	 * @param wfc  service WorkFlow Context
	 * @return
	 * @throws WorkFlowException
	 */
	public WorkFlowContext processData (WorkFlowContext wfc)
	throws WorkFlowException {

		if (wfc==null)
			throw new WorkFlowException("WorkFlowContext cannot be null.");

		// Registers the thread with the harness; the finally block always unregisters it, even
		// when a WorkFlowException escapes.
		wfc.harnessRegister();
		wfc.setBasicStatus(0);
		try {
			if (logger.debug) {
				logger.logDebug("MessageFabricServerAdapter.processData start...");
			}
			String svcName = wfc.getServiceName();
			Document primaryDoc =  wfc.getPrimaryDocument();
			// With pdNotRequired set, a null primary document still reaches buildMessage, which
			// reads its body.
			if (primaryDoc==null && !pdNotRequired) {
			   if (logger.debug) {
				  logger.logDebug("MessageFabricServerAdapter.processData Primary Document is null.");
			   }
		   	   wfc.setBasicStatus(1);
	    	   wfc.setWFStatusRpt("Status_Report","No Primary Document Found for reply");
			} else {

				Properties config = getConfigurations(wfc);
				config.put("adapter.name", svcName);

				FlatMessage fm = buildMessage(wfc);

				// A passphrase passed in replaces the configured one; the call fails only if
				// neither is present.
				String passphrase = (String)wfc.getParm(PARM_PASSPHRASE);
				if (passphrase==null) {
					if (config.getProperty(PARM_PASSPHRASE)==null) {
						throw new WorkFlowException("Passphrase parameter is missing for MessageFabricServerAdapter");
					}
				} else {
					config.put(PARM_PASSPHRASE, passphrase);
				}
				String endPoint = (String)wfc.getParm(PARM_ENDPOINT);
				if (endPoint!=null) {
					config.put("endpoint.name", endPoint);
				}
				String requestMsgId = (String) wfc.getParm(PARM_REQUEST_MSGID);
				// Checked after config and message building, so those steps run before a missing
				// id is reported.
				if (requestMsgId==null) {
					throw new WorkFlowException("Request message Id parameter is missing for MessageFabricServerAdapter to send a reply");
				}
				String actionTimeout = (String)wfc.getParm(PARM_REPLY_TIMEOUT);
				if (actionTimeout!=null) {
					config.put("ActionTimeout", actionTimeout);
				}


				// call the rmi interface to send message
				MessageFabricServerAdapterRMI rmi =
					(MessageFabricServerAdapterRMI)wfc.getAdapter(svcName,wfc);
				// Reported as a thrown WorkFlowException, unlike send failures below, which only
				// set status 1 and return.
				if ( rmi == null ) {
					logger.logError("MessageFabricServerAdapter.processData adapter rmi is null.");
					throw new WorkFlowException("[MessageFabricServerAdapter] adapter rmi is null.",
							2);
				}
				rmi.sendReply(svcName, requestMsgId, fm, config);

			}

		} catch (RemoteException re) {
		   logger.logException("MessageFabricServerAdapter caught Exception:",re);
		   wfc.setBasicStatus(1);
		   wfc.setWFStatusRpt("Status_Report","MessageFabricServerAdapter caught RemoteException "+re.getMessage());
		} catch (MessageSendTimeoutException mste) {
		   logger.logException("MessageFabricServerAdapter caught Exception:",mste);
		   wfc.setBasicStatus(1);
		   wfc.setWFStatusRpt("Status_Report","MessageFabricServerAdapter caught MessageSendTimeout Exception");
		} catch (SQLException sqle) {
		   logger.logException("MessageFabricServerAdapter caught SQLException:",sqle);
		   wfc.setBasicStatus(1);
		   wfc.setWFStatusRpt("Status_Report","MessageFabricServerAdapter caught SQLException "+sqle.getMessage());
		} catch (IOException ioe) {
		   logger.logException("MessageFabricServerAdapter caught Exception:",ioe);
		   wfc.setBasicStatus(1);
		   wfc.setWFStatusRpt("Status_Report","MessageFabricServerAdapter caught IOException "+ioe.getMessage());
		} finally{
			wfc.unregisterThread();
		}

		return wfc;
	}
	/**
	 * Build {@link FlatMessage} object from wfc parameters.
	 * Override in any child classes to support new parameters.
	 * @param wfc
	 * @return
	 * @throws SQLException 
	 */
	protected FlatMessage buildMessage(WorkFlowContext wfc) throws SQLException {
		FlatMessage fm = new FlatMessage();
		// Decodes the body with the platform default charset.
		fm.setBody(new String(wfc.getPrimaryDocument().getBody()));
		FlatMessageWFCHelper.collectHeaders(wfc, fm);
		return fm;
	}

	/**
	 * @param wfc
	 * @return properties collected from the adapter instance configuration
	 * and the message fabric configuration.
	 */
	protected Properties getConfigurations(WorkFlowContext wfc) {
		// instance configuration parms
		Properties props = wfc.getCompExecutor().getAdapterProperties(wfc.getServiceName());
		// mfcfg
		Utils.addConfigSIIProperties(props);
		if (logger.debug) {
			logger.logDebug("MessageFabricServerAdapter.getConfigurations instance properties:"+Utils.dumpConfig(props));
		}
		return props;
	}

}
