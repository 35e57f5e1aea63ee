/*
 * Sends a FlatMessage through the IMessageFabricService looked up in the OSGi registry, either as
 * a plain synchronous send or as a reply to a requestor. Before each send it copies connection
 * settings into the configuration Properties according to ConfigurationType, and adds the type and
 * the endpoint name. setEndpoint has to be called before sending, because Properties does not
 * accept a null value.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.osgi.OSGiHelper;
import com.obbenor.woodstock.osgi.OSGiServiceException;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;

public class MessageSender{
	private Properties props;
	static private Logger logger = Utils.getMsgFabricLogger(); 
	private String endpoint;
	
	private final static String TYPE_WEBSPHEREMQ = "webspheremq";
	private final static String TYPE_WXS = "extremescale";
	
	public MessageSender(Properties config) {
		// Keeps the caller's Properties object itself, so every send writes its derived keys into
		// that shared object.
		this.props = config;
	}
	
	public void setEndpoint(String val){
		this.endpoint = val;
	}

	public void sendMessage(FlatMessage fm) throws MessageFabricException, MessageSendTimeoutException {
		sendMessage(fm, null);
	}
	
	public void sendMessage(FlatMessage fm, String requestorId) throws MessageFabricException, MessageSendTimeoutException {
		try {
			OSGiHelper helper = new OSGiHelper();
			IMessageFabricService fabric = (IMessageFabricService)helper.getService(IMessageFabricService.class.getName());
			// The comparison ignores case, so "WEBSPHEREMQ" also takes the first branch. Any other
			// value, including a missing one, ends in MessageFabricException.
			String configType = props.getProperty("ConfigurationType");
			if(TYPE_WEBSPHEREMQ.equalsIgnoreCase(configType)){
				WmqFabricConnectionInfo info = WmqFabricConnectionInfo.getConnectionInfo(this.props);
				info.setConnectionProperties(props);
			} else if(TYPE_WXS.equalsIgnoreCase(configType)){
				props.setProperty("WXS_CATALOG_SERVERS", props.getProperty("CatalogServers"));
				props.setProperty("WXS_USERID", props.getProperty("UserId"));
				props.setProperty("WXS_PASSWORD", props.getProperty("UserPassword"));
			} else {
				throw new MessageFabricException("Failed sending message to fabric. Unsupported configType: " + configType);
			}
			
			props.setProperty("messagefabric.configuration.type", configType);
			props.setProperty("endpoint.name", this.endpoint);
			
			// A null requestorId, as passed by the one-argument overload, means a plain syncSend.
			// Otherwise the message's own header ID is passed along with the requestor.
			if (requestorId == null) {
				fabric.syncSend(fm, props);
			} else {
				fabric.sendReply(requestorId, fm.getHeaderMessageID(), fm, props);
			}
		} catch (OSGiServiceException oex) {
			logger.logException("MessageSender.sendMessage caught exception: ", oex);
			throw new MessageFabricException("Failed sending message to fabric.", oex);
		}
	}
}
