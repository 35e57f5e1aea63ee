package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.EventStatusEnumType;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBException;

/**
 * Instances of this class are used to send Visibility event
 * messages into the event destination. 
 */
public class VisEventSender {

	/**
	 * These values are read once, when the class is loaded, and shared by every instance.
	 */
	private static final String MSG_SENT = Utils.getEventMessageSent();

	private static final String MSG_RECEIVED = Utils.getEventMessageReceived();

	private static final String MSG_REPLIED = Utils.getEventMessageReplied();

	private static final String STAGE_VAL = Utils.getEventStage();
	private static final String ROLE_IN = Utils.getEventRoleInbound();
	private static final String ROLE_OUT = Utils.getEventRoleOutbound();

	/** Logger to be used for logging */
	private static Logger logger = Utils.getMsgFabricLogger();



	private Properties props;
	private Map<String, String> map;
	private String eventQueueName;
	private String transactionId;
	private MessageSender msgSender;

	public VisEventSender(Properties config) {
		props = config;
		// This is a snapshot of the configuration taken at construction. Later changes to config
		// are not seen by the event methods.
		map = createMap();

		eventQueueName = Utils.getVisEventQueueName();
		
		// Create the message sender
		Properties p = Utils.copyProperties(config);
		p.setProperty("adapter.name", "VisEventSender");
		msgSender = new MessageSender(p);
		msgSender.setEndpoint(eventQueueName);


	}

	/**
	 * @return whether the "sendVisibilityEvent" property is set to true
	 */
	public boolean sendVisibilityEvent() {
		// A missing property parses as false, so events are off unless explicitly enabled.
		String sendVis = props.getProperty("sendVisibilityEvent");
		return Boolean.parseBoolean(sendVis);

	}

	public void setTransactionId(String tId) {
		transactionId = tId;
	}

	/**
	 * Puts the transaction id into the map, falling back to the
	 * given message id when no transaction id is set.
	 */
	private void ensureTransId(Map<String, String> pMap, String msgId) {
		String id  = "";
		// Null and empty both count as unset, and the message id is used instead.
		if ( transactionId == null || transactionId.length() == 0 ) {
			id = msgId;
		} else {
			id = transactionId;
		}
		// This runs after the fixed keys, so it replaces any TransactionId coming from the
		// configuration.
		pMap.put("TransactionId", id);
	}

	/**
	 * Sends a "sending request" event for the given message.
	 * 
	 * @param fm
	 * @return the event message that was sent
	 * @throws MessageFabricException
	 * @throws MessageSendTimeoutException
	 */
	public FlatMessage messageSent(FlatMessage fm) 
			throws MessageFabricException, MessageSendTimeoutException {

		// Make a map of properties to be sent along with the message,
		// Use defaults from configured props
		Map<String, String> propsMap = new HashMap<String, String>();
		// The configured values come first as defaults. The fixed event keys below overwrite any
		// configuration entry with the same name.
		propsMap.putAll(map);
		propsMap.put("eventAction", EventActionType.SENDING_REQUEST.value());
		propsMap.put("eventData", MSG_SENT);
		propsMap.put("eventStatus", EventStatusEnumType.SUCCESS.value());
		propsMap.put("isFinal", Boolean.FALSE.toString());
		propsMap.put("isProcessing", Boolean.TRUE.toString());
		propsMap.put("Stage", STAGE_VAL);
		propsMap.put("Role", ROLE_OUT);
		// The transaction id is keyed to the triggering message's id when no transaction id has
		// been set.
		ensureTransId(propsMap, fm.getHeaderMessageID());
		try {
			// Have the event helper create an event message to be
			// sent into the event destination.
			FlatMessage visMsg = BusinessDocHelper.createEventMessage(propsMap, fm);

			// Use the event queue name to send the message
			msgSender.sendMessage(visMsg);
			return visMsg;
		} catch (JAXBException jx) {
			logger.logException("VisEventSender.messageSent caught exception.", jx);
			// Only event-building failures are wrapped here. Send failures and timeouts from the
			// sender propagate unchanged.
			throw new MessageFabricException("Failed creating event message.", jx);
		}
	}

	/**
	 * Sends a "receiving request" event for the given message.
	 * 
	 * @param fm
	 * @return the event message that was sent
	 * @throws MessageFabricException
	 * @throws MessageSendTimeoutException
	 */
	public FlatMessage messageReceived(FlatMessage fm) 
			throws MessageFabricException, MessageSendTimeoutException {

		// Make a map of properties to be sent along with the message,
		// Use defaults from configured props
		Map<String, String> propsMap = new HashMap<String, String>();
		// Same sequence as messageSent, but with the receiving action and the inbound role.
		propsMap.putAll(map);
		propsMap.put("eventAction", EventActionType.RECEIVING_REQUEST.value());
		propsMap.put("eventData", MSG_RECEIVED);
		propsMap.put("eventStatus", EventStatusEnumType.SUCCESS.value());
		propsMap.put("isFinal", Boolean.FALSE.toString());
		propsMap.put("isProcessing", Boolean.TRUE.toString());
		propsMap.put("Stage", STAGE_VAL);
		propsMap.put("Role", ROLE_IN);
		ensureTransId(propsMap, fm.getHeaderMessageID());
		try {
			// Have the event helper create an event message to be
			// sent into the event destination.
			FlatMessage visMsg = BusinessDocHelper.createEventMessage(propsMap, fm);

			// Use the event queue name to send the message
			msgSender.sendMessage(visMsg);
			return visMsg;
		} catch (JAXBException jx) {
			logger.logException("VisEventSender.messageReceived caught exception.", jx);
			throw new MessageFabricException("Failed creating event message.", jx);
		}
	}

	/**
	 * Sends a "sending response" event for the given message.
	 * 
	 * @param fm
	 * @return the event message that was sent
	 * @throws MessageFabricException
	 * @throws MessageSendTimeoutException
	 */
	public FlatMessage messageReplied(FlatMessage fm) 
			throws MessageFabricException, MessageSendTimeoutException {

		// Make a map of properties to be sent along with the message,
		// Use defaults from configured props
		Map<String, String> propsMap = new HashMap<String, String>();
		// Same sequence as messageSent, but with the sending-response action. The role stays
		// outbound.
		propsMap.putAll(map);
		propsMap.put("eventAction", EventActionType.SENDING_RESPONSE.value());
		propsMap.put("eventData", MSG_REPLIED);
		propsMap.put("eventStatus", EventStatusEnumType.SUCCESS.value());
		propsMap.put("isFinal", Boolean.FALSE.toString());
		propsMap.put("isProcessing", Boolean.TRUE.toString());
		propsMap.put("Stage", STAGE_VAL);
		propsMap.put("Role", ROLE_OUT);
		ensureTransId(propsMap, fm.getHeaderMessageID());
		try {
			// Have the event helper create an event message to be
			// sent into the event destination.
			FlatMessage visMsg = BusinessDocHelper.createEventMessage(propsMap, fm);

			// Use the event queue name to send the message
			msgSender.sendMessage(visMsg);
			return visMsg;
		} catch (JAXBException jx) {
			logger.logException("VisEventSender.messageReplied caught exception.", jx);
			throw new MessageFabricException("Failed creating event message.", jx);
		}
	}

	/**
	 * Copies the configured properties into the event parameter
	 * map by name (String).
	 * 
	 * @return A map of event parameters
	 */
	private Map<String, String> createMap() {
		Map<String, String> propsMap = new HashMap<String, String>();
		// stringPropertyNames includes inherited defaults and skips any entry whose key or value
		// is not a String.
		Set<String> names = props.stringPropertyNames();
		for ( String name : names ) {
			propsMap.put(name, props.getProperty(name));
		}
		return propsMap;
	}

}
