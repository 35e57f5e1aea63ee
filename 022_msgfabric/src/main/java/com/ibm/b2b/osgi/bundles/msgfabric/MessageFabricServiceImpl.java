/*
 * Connects callers to the message fabric for sending, request/reply, replying to a received
 * request, synchronous and asynchronous receiving, and per-requestor callback registration. Each
 * send or receive builds a ChannelFilterImpl from the config passphrase, gets an endpoint from the
 * ResourceManager singleton, opens a named channel with that filter, and turns the fabric
 * library's checked exceptions into MessageFabricException or MessageSendTimeoutException. Two
 * concurrent maps keyed by requestor id hold shared state. addCallback fills them, and sendReply,
 * clearCallbacks, close and clearRequestReplySession look the dispatcher up there, so addCallback
 * must run first for a requestor. Test-mode messages go to or come from a file instead of the
 * fabric.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.hmac.HmacCFSetupException;
import com.ibm.b2b.hmac.ValidationProperties;
import com.ibm.b2b.hmac.impl.ChannelFilterImpl;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;
import com.ibm.b2b.messagefabric.message.exception.MessageException;
import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.businessdoc.BDOFlatMessage;
import com.ibm.b2b.services.businessdoc.VisEventFlatMessage;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.ibm.b2b.services.msgfabric.IMessageFabricService;
import com.ibm.b2b.services.msgfabric.MessageFabricException;
import com.ibm.b2b.services.msgfabric.MessageSendTimeoutException;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBException;

/**
 * This is the implementation of the MessageFabricService API.
 */
public class MessageFabricServiceImpl implements IMessageFabricService {

	/**
	 * Map of requestreplyTo_id to Dispatcher
	 */
	private ConcurrentHashMap<String,Dispatcher> dispatcherMap = new ConcurrentHashMap<String, Dispatcher>();

	/**
	 * Map of requestreplyTo_id to FabricConnectionInfo
	 */
	private ConcurrentHashMap<String,FabricConnectionInfo> fabricMap =
		new ConcurrentHashMap<String, FabricConnectionInfo>();

	/** Utils.getMsgFabricLogger().*/
	private static Logger logger = Utils.getMsgFabricLogger();
	
	/**
	 * Runs in a fixed order: validate, handle test mode, convert a VisEvent message, open an
	 * output channel with the filter, convert a BDO message, send with or without a timeout, and
	 * always close the channel in the finally block.
	 */
	@Override
	public void syncSend(FlatMessage msg, Properties config)
			throws MessageFabricException, MessageSendTimeoutException {
		// Null arguments raise the unchecked IllegalArgumentException rather than the declared
		// MessageFabricException.
		if (msg == null)
			throw new IllegalArgumentException("Message cannot be null.");
		if (config == null)
			throw new IllegalArgumentException("Configuration properties for Message Fabric is null.");
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.syncSend about to send:" + msg.toString());
			logger.logDebug("MessageFabricServiceImpl.syncSend config:" + Utils.dumpConfig(config));
		}
		// In test mode the message is only written out by persistToFile and nothing reaches the
		// fabric. An IOException is wrapped in MessageFabricException.
		if (msg.getTestMode()) {
			try {
				msg.persistToFile();
				return;
			} catch (IOException ioe) {
				logger.logException("MessageFabricServiceImpl.syncSend caught Exception:",ioe);
				throw new MessageFabricException(ioe);
			}
		}
		// The ResourceManager is the shared source of endpoints and factories for every method
		// here.
		ResourceManager rm = ResourceManager.getInstance();
		// if the msg is for VisEvent, merge its headers into the body map
		// and rebuild msg as an event FlatMessage
		if (msg instanceof VisEventFlatMessage) {
			// Every header is copied into the body map, so a body entry with the same key is
			// overwritten by the header value. The message rebuilt from that map then replaces msg
			// for all later steps.
			Map<String, String> headerMap = msg.getHeaderMap();
			Map<String, String> visEveMap = ((VisEventFlatMessage)msg).getBodyMap();
			Set<String> keys = headerMap.keySet();
			for (String key : keys) {
				visEveMap.put(key, headerMap.get(key).toString());
			}
			// Parse failures here surface as unchecked RuntimeException, not
			// MessageFabricException, so callers that catch only the declared exceptions will not
			// see them. The message id in the error comes from the original msg, because the
			// assignment never happened.
			try {
				msg = VisEventHelper.createEventMessage(visEveMap);
			} catch (JAXBException e) {
				logger.logException("MessageFabricService [VisEventAdapter] caught exception: "+ e.getMessage(), e);
				throw new RuntimeException("Failed parsing VisEvent with message id: " + msg.getHeaderMessageID(), e);
			} catch (ParseException e) {
				logger.logException("MessageFabricService [VisEventAdapter] caught exception: "+ e.getMessage(), e);
				throw new RuntimeException("Failed parsing VisEvent with message id: " + msg.getHeaderMessageID(), e);
			}
		}
		// Logged a second time because msg may now be the rebuilt event message.
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.syncSend about to send:" + msg.toString());
			logger.logDebug("MessageFabricServiceImpl.syncSend config:" + Utils.dumpConfig(config));
		}
		OutputChannel outputChannel = null;
		try {
			String passphrase = config.getProperty("passphrase");
			// The send path passes false as the first ValidationProperties argument, while
			// syncReceive and asyncReceive pass true.
			ValidationProperties vProps = new ValidationProperties(false, Utils.getHmacTimeUnit(),
					Utils.getHmacTimeValue());
			ChannelFilterImpl hmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
			EndPoint endPoint = rm.getEndPoint(config);
			String timeoutStr = config.getProperty("ActionTimeout");
			// ActionTimeout "3000" gives 3000 and the timed send below. A missing or non-numeric
			// value such as "3s" gives -1, which selects the untimed send.
			long timeout = parseTimeout(timeoutStr);
			String channelName = config.getProperty("channel.name");
			channelName = (channelName == null) ? "SyncSendChannel" : channelName; // use the default channel name
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncSend create channel:" + channelName);
			}
			outputChannel = endPoint.createOutputChannel(channelName);
			// The filter must be attached before send so that the outgoing message passes through
			// it.
			outputChannel.addFilter(hmacFilter);
			FlatMessage flatMsg = null;
			// BDO messages are rebuilt from their body map by BusinessDocHelper. The visibility
			// event is reported before the fabric send below, so it is emitted even if that send
			// later fails.
			if (msg instanceof BDOFlatMessage) {
				BDOFlatMessage bdo = (BDOFlatMessage)msg;
				Map<String, String> bodyMap = bdo.getBodyMap();
				flatMsg = BusinessDocHelper.createBusinessDocMessage(bodyMap, msg);
				VisEventSender eventSender = new VisEventSender(config);
				if (eventSender.sendVisibilityEvent()) {
					// The TransactionId from the body is attached to the event only when the body
					// carries one.
					String tId = bodyMap.get("TransactionId");
					if (tId != null) {
						eventSender.setTransactionId(tId);
					}
					eventSender.messageSent(msg);
				}
			} else {
				flatMsg = msg;
			}
			// BPStringMessage turns the flat message into the StringMessage type that the channel
			// sends.
			BPStringMessage bpMsg = new BPStringMessage(flatMsg);
			StringMessage strMsg = bpMsg.getStrMsg();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncSend EndPoint, Channel:" + endPoint.getName() + ", "
						+ outputChannel.getChannelId());
				logger.logDebug("MessageFabricServiceImpl.syncSend about to send msg:" + strMsg);
			}
			long startTime = System.currentTimeMillis();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl calling OutputChannel.send at " + startTime);
			}
			// -1 is the sentinel that parseTimeout returns for "no usable timeout".
			if (timeout == -1) {
				outputChannel.send(strMsg);
			} else {
				outputChannel.send(strMsg, timeout);
			}
			long endTime = System.currentTimeMillis();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl OutputChannel.send returned at " + endTime + " elapsed time:"
						+ (endTime - startTime));
			}
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught MessageFabricConfigurationException.",e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught EndPointException.",e);
		} catch (ChannelTimeoutException e) {
			logger.logException("MessageFabricServiceImpl.syncSend ",e);
			throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught ChannelException.",e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException(e);
		} catch (HmacCFSetupException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught HmacCFSetupException.",e);
		} catch (JAXBException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught JAXBException.",e);
		} finally {
			// Runs on success and on every failure after the try starts. A close failure is only
			// logged so that it neither replaces the original exception nor fails a completed
			// send.
			try {
				if (outputChannel != null)
					outputChannel.close();
			} catch (ChannelException ce) {
				logger.logException("MessageFabricServiceImpl.syncSend caught exception closing output channel", ce);
			}
		}
	}

	/**
	 * Sends the request through a RequestReplyMessageProcessor and copies the reply body and
	 * headers into a new FlatMessage. Unlike syncSend, it does no VisEvent or BDO conversion and
	 * sends no visibility event.
	 */
	public FlatMessage requestReply(FlatMessage msg, Properties config) throws MessageFabricException, MessageSendTimeoutException {
		if (msg == null)
			throw new IllegalArgumentException("Message cannot be null.");
		if (config == null)
			throw new IllegalArgumentException("Configuration properties for Message Fabric is null.");
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.requestReply about to send:" + msg.toString());
			logger.logDebug("MessageFabricServiceImpl.requestReply config:" + Utils.dumpConfig(config));
		}
		// Created before the test-mode check, so test mode returns this empty message after
		// persisting the request.
		FlatMessage fm = new FlatMessage();
		if (msg.getTestMode()) {
			try {
				msg.persistToFile();
				return fm;
			} catch (IOException ioe) {
				logger.logException("MessageFabricServiceImpl.requestReply caught Exception:",ioe);
				throw new MessageFabricException(ioe);
			}
		}
		// The request is built before the try block, so its construction is not covered by the
		// exception mapping below.
		BPStringMessage bpMsg = new BPStringMessage(msg);
		StringMessage request = bpMsg.getStrMsg();
		Message<?> responseMessage = null;
		RequestReplyMessageProcessor rrProcessor = null;
		try {
			// The processor owns the fabric resources for this exchange and is closed in the
			// finally block on every path.
			rrProcessor = new RequestReplyMessageProcessor(config);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.requestReply send request=" + request.getBodyAsString());
			}
			// Without ActionTimeout the wait is 5000. With ActionTimeout "800" it is 800. A
			// non-numeric value such as "x" gives -1, which is passed on to request unchanged.
			long timeout = 5000;
			if (config.getProperty("ActionTimeout") != null) {
				String timeoutStr = config.getProperty("ActionTimeout");
				timeout = parseTimeout(timeoutStr);
			}
			// A reply of a message type the factory knows (a business document) comes back typed.
			responseMessage = rrProcessor.request(request, timeout);
			// Reply headers are added after the body. Both come from whatever message type request
			// returned.
			fm.setBody(responseMessage.getBodyAsString());
			fm.addEntrySet(responseMessage.getHeaders().entrySet());
			return fm;
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("requestReply caught MessageFabricConfigurationException.",e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("requestReply caught EndPointException.",e);
		} catch (ChannelTimeoutException e) {
			logger.logException("MessageFabricServiceImpl.requestReply ",e);
			throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("syncSend caught ChannelException.",e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException(e);
		} catch (HmacCFSetupException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("requestReply caught HmacCFSetupException.",e);
		} catch (RequestTimeOutException rtoe) {
			logger.logException("MessageFabricServiceImpl.requestReply caught RequestTimeOutException", rtoe);
			throw new MessageFabricException("requestReply caught RequestTimeOutException");
		} finally {
			// Any exception from close is logged and swallowed, so it never hides the reply or the
			// original exception.
			try {
				if (rrProcessor != null)
					rrProcessor.close();
			} catch (Exception epe) {
				logger.logException("MessageFabricServiceImpl.requestReply closing rrProcessor caught exception:",epe);
			}
		}
	}

	/**
	 * Sends a reply through the requestor's Dispatcher, but only when a request/reply session
	 * exists for this requestor and request message id. The session is unregistered once the reply
	 * has been dispatched.
	 */
	@Override
	public void sendReply(String requestorId, String requestMsgId, FlatMessage msg, Properties config) throws MessageFabricException, MessageSendTimeoutException {
		if (msg == null)
			throw new IllegalArgumentException("Message cannot be null.");
		if (requestMsgId == null)
			throw new IllegalArgumentException("Request Message cannot be null.");
		if (requestorId == null)
			throw new IllegalArgumentException("Missing original request receiver in Configuration properties");
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.sendReply about to send the reply:" + msg.toString());
			logger.logDebug("MessageFabricServiceImpl.sendReply config:" + Utils.dumpConfig(config));
		}
		try {
			// No dispatcher means addCallback never ran for this id or close has since removed it.
			// The MessageFabricException thrown here is not in the catch list and propagates as
			// is.
			Dispatcher dispatcher = dispatcherMap.get(requestorId);
			if (dispatcher == null) {
				throw new MessageFabricException("This MFSA does not exist or is not enabled.");
			}
			RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.sendReply requestorId:" + requestorId);
			}
			// RequestReplySessionManager tracks pending requests by requestor id and request
			// message id. Without a matching session there is nothing to reply to.
			if (rrsm.sessionExist(requestorId, requestMsgId) == false) {
				throw new MessageFabricException("The MFSA can't complete the requested reply action.  This may mean that you are trying to reply when no reply is expected");
			}
			// The BDO reply is converted before dispatch. Unlike syncSend, the visibility event is
			// reported after the reply has been sent.
			if (msg instanceof BDOFlatMessage) {
				BDOFlatMessage bdo = (BDOFlatMessage)msg;
				Map<String, String> bodyMap = bdo.getBodyMap();
				dispatcher.sendReply(requestorId, BusinessDocHelper.createBusinessDocMessage(bodyMap, msg), config);
				VisEventSender eventSender = new VisEventSender(config);
				if (eventSender.sendVisibilityEvent()) {
					String tId = bodyMap.get("TransactionId");
					if (tId != null) {
						eventSender.setTransactionId(tId);
					}
					eventSender.messageReplied(msg);
				}
			} else {
				dispatcher.sendReply(requestorId, msg, config);
			}
			// Reached only when dispatch succeeded. If sendReply throws, the session stays
			// registered.
			rrsm.unregisterRequesterReplyTo(requestorId, requestMsgId);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught EndPointException.",e);
		} catch (ChannelTimeoutException e) {
			logger.logException("MessageFabricServiceImpl.sendReply ",e);
			throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught ChannelException.",e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException(e);
		} catch (HmacCFSetupException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught HmacCFSetupException.",e);
		} catch (JAXBException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught JAXBException.",e);
		}
	}

	/**
	 * null gives -1. Non-numeric text such as "10s" is logged and gives -1. Any numeric text is
	 * returned as parsed, including 0 and negative values such as "-5".
	 */
	private long parseTimeout(String timeoutStr) {
		if (timeoutStr == null) {
			return -1;
		}
		long timeout = -1;
		try {
			timeout = Long.parseLong(timeoutStr);
		} catch (NumberFormatException nfe) {
			logger.logException("MessageFabricServiceImpl.parseTimeout invalid timeout value:" + timeoutStr, nfe);
		}
		return timeout;
	}

	/**
	 * Pulls one message from a named input channel and copies it into a FlatMessage. A receive
	 * timeout yields null rather than an exception.
	 */
	public FlatMessage syncReceive(Properties config)
			throws MessageFabricException {
		if (config == null) {
			throw new IllegalArgumentException("Message Fabric configuration property is null.");
		}
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.syncReceive config:" +Utils.dumpConfig(config));
		}
		FlatMessage fm = new FlatMessage();
		// The presence of TestFileName alone triggers test mode. The message is loaded from that
		// file and the fabric is never contacted.
		String testFileName = config.getProperty("TestFileName");
		if (testFileName != null) {
			try {
				fm.setTestMode("true");
				fm.setTestFileName(testFileName);
				fm.loadFromFile();
				return fm;
			} catch (IOException ioe) {
				logger.logException("MessageFabricServiceImpl.syncReceive caught Exception:",ioe);
				throw new MessageFabricException(ioe);
			}
		}
		ResourceManager rm = ResourceManager.getInstance();
		PullInputChannel inputChannel = null;
		try {
			String passphrase = config.getProperty("passphrase");
			// Receive-side filters pass true as the first ValidationProperties argument and are
			// given the endpoint factory through enableDeliveryToDeadLetterQueue.
			ValidationProperties vProps = new ValidationProperties(true, Utils.getHmacTimeUnit(),
					Utils.getHmacTimeValue());
			ChannelFilterImpl hmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
			EndPointFactory endPointFactory = rm.getFactory(config);
			hmacFilter.enableDeliveryToDeadLetterQueue(endPointFactory);
			EndPoint endPoint = rm.getEndPoint(config);
			// Receive uses DelayWaitingOnIO, not ActionTimeout. A missing or invalid value gives
			// -1 and an untimed receive.
			String timeoutStr = config.getProperty("DelayWaitingOnIO");
			long timeout = parseTimeout(timeoutStr);
			String channelName = config.getProperty("channel.name");
			channelName = (channelName == null) ? "SyncReceiveChannel" : channelName;
			inputChannel = endPoint.createPullInputChannel(channelName);
			inputChannel.addFilter(hmacFilter);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncReceive EndPoint, Channel:" + endPoint.getName() + ", "
						+ inputChannel.getChannelId());
			}
			long startTime = System.currentTimeMillis();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl calling inputChannel.receive at " + startTime);
			}
			Message<?> strMsg = null;
			if (timeout == -1) {
				strMsg = inputChannel.receive();
			} else {
				strMsg = inputChannel.receive(timeout);
			}
			long endTime = System.currentTimeMillis();
			if (logger.debug)
				logger.logDebug("MessageFabricServiceImpl inputChannel.receive returned at " + endTime);
			// If receive returns null, the empty FlatMessage is still returned, so callers can get
			// null (on timeout) or an empty message (on no message).
			if (strMsg != null) {
				fm.addEntrySet(strMsg.getHeaders().entrySet());
				fm.setBody(strMsg.getBodyAsString());
			}
			// The pull channel is closed here on the success path. The exception paths close it
			// in the finally block.
			inputChannel.close();
			// Clearing the reference stops the finally block from closing the channel a second
			// time.
			inputChannel = null;
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncReceive about to return :" + fm.toString());
			}
			return fm;
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught MessageFabricConfigurationException.",e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught EndPointException.",e);
		} catch (ChannelTimeoutException e) {
			// A timeout is logged as a warning and returns null. The finally block still closes
			// the channel.
			logger.logWarn("MessageFabricServiceImpl.syncReceive " +e.getMessage());
			return null;
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught ChannelException.",e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException(e);
		} catch (HmacCFSetupException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught HmacCFSetupException.",e);
		} finally {
			// Only exception paths reach this with a non-null channel, because the success path
			// has already closed it and cleared the reference.
			try {
				if (inputChannel != null)
					inputChannel.close();
			} catch (ChannelException ce) {
				logger.logException("MessageFabricServiceImpl.syncReceive caught exception closing input channel", ce);
			}
		}
	}

	/**
	 * Opens a push channel whose handler delivers incoming messages to the callback, and stores it
	 * in the ResourceManager under a key derived from config. The method returns once the channel
	 * is registered, without waiting for any message.
	 */
	public void asyncReceive(IMessageCallback callback, Properties config)
			throws MessageFabricException {
		if (callback == null) {
			throw new IllegalArgumentException("Callback reference cannot be null.");
		}
		if (config == null) {
			throw new IllegalArgumentException("Message Fabric configuration property cannot be null.");
		}
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.asyncReceive config:" + Utils.dumpConfig(config));
		}
		ResourceManager rm = ResourceManager.getInstance();
		try {
			String passphrase = config.getProperty("passphrase");
			ValidationProperties vProps = new ValidationProperties(true, Utils.getHmacTimeUnit(),
					Utils.getHmacTimeValue());
			ChannelFilterImpl hmacFilter = new ChannelFilterImpl(Utils.getHmacFlag(), passphrase, vProps);
			EndPointFactory endPointFactory = rm.getFactory(config);
			hmacFilter.enableDeliveryToDeadLetterQueue(endPointFactory);
			EndPoint endPoint = rm.getEndPoint(config);
			String target = config.getProperty("TargetKey");
			String oneMessage = config.getProperty("OneMessageHandler");
			// Only "true", in any case, selects the one-message handler. A missing value or any
			// other text gives the normal handler.
			boolean receiveOneMessage = Boolean.parseBoolean(oneMessage);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.asyncReceive receiveOneMessage=" + receiveOneMessage);
			}
			// OneAsyncMessageHandler is assignable to AsyncMessageHandler, which the cast near the
			// end of the method relies on.
			AsyncMessageHandler handler = receiveOneMessage ? new OneAsyncMessageHandler(target, callback)
					: new AsyncMessageHandler(target, callback);
			String channelName = config.getProperty("channel.name");
			channelName = (channelName == null) ? "AsyncReceiveChannel" : channelName;
			// The handler is bound when the channel is created, and the filter is added
			// afterwards.
			PushInputChannel inputChannel = endPoint.createPushInputChannel(channelName, handler);
			inputChannel.addFilter(hmacFilter);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.asyncReceive EndPoint, Channel:" + endPoint.getName() + ", "
						+ inputChannel.getChannelId());
			}
			// Storing the channel in the ResourceManager keeps it alive after this method returns,
			// and it can later be found by the same key.
			String channelKey = rm.getChannelKey(config);
			rm.addChannel(channelKey, inputChannel);
			// The one-message handler is told the key its channel was stored under.
			if (receiveOneMessage)
				((OneAsyncMessageHandler) handler).setChannelKey(channelKey);
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.asyncReceive",e);
			throw new MessageFabricException("asyncReceive caught MessageFabricConfigurationException.",e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.asyncReceive",e);
			throw new MessageFabricException("asyncReceive caught EndPointException.",e);
		} catch (HmacCFSetupException e) {
			logger.logException("MessageFabricServiceImpl.asyncReceive",e);
			throw new MessageFabricException("asyncReceive caught HmacCFSetupException.",e);
		}
	}

	/**
	 * Same as the three-argument form with no bootstrap properties.
	 */
	public void addCallback(String requestorId, Properties props)
			throws MessageFabricException {
		addCallback(requestorId, props, null);
	}

	/**
	 * Records the requestor's connection info, reuses or creates its Dispatcher, then registers
	 * one callback per business process named in each ENDPOINT option group of props.
	 */
	public void addCallback(String requestorId, Properties props, IBootstrapProperties bootstrapProperties)
			throws MessageFabricException {
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.addCallback:");
			logger.logDebug("\trequestorId = " + requestorId);
			logger.logDebug("\tbootstrapProperties = " + bootstrapProperties);
		}
		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid requestorId. Can't be null or an empty string");
		}
		if (props == null || props.size() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid set of properties. Can't be null or empty");
		}

		// A missing passphrase throws IllegalArgumentException here, before either map is changed.
		FabricConnectionInfo info = getConnectionInfo(props);
		// The connection info is replaced on each call. An existing dispatcher below is kept,
		// though, so it keeps the info it was first built with.
		fabricMap.put(requestorId, info);

		// reuse the requestor's dispatcher if one already exists
		Dispatcher dispatcher = dispatcherMap.get(requestorId);
		if (dispatcher == null) {
			dispatcher = new Dispatcher(info);
			dispatcherMap.put(requestorId, dispatcher);
		}
		// create callbacks
		processEndpoints(requestorId, props, dispatcher, bootstrapProperties);
	}

	/**
	 * Removes the callbacks from the requestor's dispatcher but leaves the dispatcher in
	 * dispatcherMap. An unknown requestor id is a no-op.
	 */
	public void clearCallbacks(String requestorId)
			throws MessageFabricException {
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.clearCallbacks:");
			logger.logDebug("\trequestorId = " + requestorId);
		}
		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid requestorId. Can't be null or an empty string");
		}
		Dispatcher dispatcher = dispatcherMap.get(requestorId);
		try {
			if (dispatcher != null) {
				dispatcher.removeCallbacks(requestorId);
			}
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.clearCallbacks", e);
			// The exception is passed on as stack-trace text, not as a chained cause.
			throw new MessageFabricException(Utils.getStackTrace(e));
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.clearCallbacks", e);
			throw new MessageFabricException(Utils.getStackTrace(e));
		}
	}

	/**
	 * Closes the requestor's dispatcher and removes it from dispatcherMap. An unknown id does
	 * nothing. If close throws, the map entry stays.
	 */
	public void close(String requestorId) throws MessageFabricException {
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.close:");
			logger.logDebug("\trequestorId = " + requestorId);
		}
		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid requestorId. Can't be null or an empty string");
		}
		Dispatcher dispatcher = dispatcherMap.get(requestorId);
		try {
			if (dispatcher != null) {
				dispatcher.close();
				if (dispatcherMap != null) {
					dispatcherMap.remove(requestorId);
				}
			}
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.close", e);
			throw new MessageFabricException("close caught EndPointException.",e);
		}
	}

	/**
	 * Picks the connection-info type from ConfigurationType, ignoring case. For example,
	 * "ActiveMQ" with URL set gives ActivemqFabricConnectionInfo with that URL. UserId and
	 * UserPassword default to "" when absent.
	 */
	private FabricConnectionInfo getConnectionInfo(Properties props) {
		// messagefabric adapter config info
		String type = (String) props.get("ConfigurationType");
		String passphrase = props.getProperty("passphrase");
		// Only a missing passphrase is rejected here. checkMEGConnection also rejects an empty
		// one.
		if(passphrase == null){
			throw new IllegalArgumentException("Must pass a passphrase in fabric configuration parameters. Can't be null or empty");
		}
		String userName = (props.get("UserId") == null) ? "" : (String) props.get("UserId");
		String password = (props.get("UserPassword") == null) ? "" : (String) props.get("UserPassword");
		FabricConnectionInfo info = null;
		if (logger.debug){
			logger.logDebug("MessageFabricServiceImpl.getConnectionInfo:");
		}
		if ("activemq".equalsIgnoreCase(type)) {
			String url = (String) props.get("URL");
			info = new ActivemqFabricConnectionInfo(type, url, userName, password);
		} else if ("webspheremq".equalsIgnoreCase(type)) {
			// The WebSphere MQ variant reads its own fields from the whole property set.
			info = WmqFabricConnectionInfo.getConnectionInfo(props);
		} else if ("extremescale".equalsIgnoreCase(type)) {
			String url = (String) props.get("URL");
			String catalogServers = (String) props.get("CatalogServers");
			if (logger.debug){
				logger.logDebug("Creating eXtremeScaleFabricConnectionInfo:");
				logger.logDebug("\ttype = "+ type);
				logger.logDebug("\tcatalogServers = "+ catalogServers);
				logger.logDebug("\turl = " + url);
			}
			// eXtremeScale also takes the catalog servers list from CatalogServers.
			info = new ExtremeScaleFabricConnectionInfo(type, url, catalogServers, userName, password);
		}
		info.setPassphrase(passphrase);
		return info;
	}

	/**
	 * Groups the ENDPOINT properties by endpoint name. For each endpoint it builds the callbacks
	 * and registers every one of them with the dispatcher, using the same endpoint parameters.
	 */
	private void processEndpoints(String requestorId, Properties props, 
			Dispatcher dispatcher, IBootstrapProperties bootstrapProperties) 
	throws MessageFabricException{
		if (logger.debug){
			logger.logDebug("MessageFabricServiceImpl.processEndPoints:");
			logger.logDebug("\trequestorId = " + requestorId);
			logger.logDebug("\tbootstrapProperties = " + bootstrapProperties);
		}
		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid requestorId. Can't be null or an empty string");
		}
		if (props == null || props.size() == 0){
			throw new IllegalArgumentException(
					"Must pass a valid set of properties. Can't be null or empty");
		}

		Map<String, Map<String, String>> endpointOptions = createEndpointOptions(props);
		if (logger.debug)
			logger.logDebug("MessageFabricServiceImpl.processEndPoints: endpointOptions = " + endpointOptions);

		// HashMap key order is unspecified, so endpoints are not registered in the order they
		// appear in the configuration.
		Iterator<String> endpoints = endpointOptions.keySet().iterator();
		while (endpoints.hasNext()){
			String endpointName = endpoints.next();
			Map<String, String> options = endpointOptions.get(endpointName);
			List<IMessageCallback> callbacks = createCallback(requestorId, endpointName, options, 
					bootstrapProperties, props);
			Map<String, String> endpointParameters = getEndpointParameters(options);
			// An endpoint with no BP option gets an empty list, so nothing is registered for it.
			for (int i = 0; i < callbacks.size(); i++) {
				IMessageCallback callback = callbacks.get(i); 
				dispatcher.addCallback(requestorId, endpointName, endpointParameters, callback);
			}
		}
	}
	
	/**
	 * Builds one callback per comma-separated name in the endpoint's BP option. It returns an
	 * empty list when BP is absent.
	 */
	private List<IMessageCallback> createCallback(String requestorId, String endpointName, 
			Map<String, String> options, IBootstrapProperties bootstrapProperties,
			Properties props){

		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");
		}
		
		String processNameList = options.get("BP");
		String processSyncMode = options.get("RunBPInSyncNode");
		boolean syncMode = false;
		// "Yes" or "True", in any case, turns sync mode on. Any other value, such as "1", or no
		// value leaves it off.
		if (processSyncMode != null && processSyncMode.length() != 0) {
			syncMode = processSyncMode.equalsIgnoreCase("Yes") || processSyncMode.equalsIgnoreCase("True");
		}
		// This changes the caller's bootstrap object, which is shared by every endpoint and
		// callback built from it. Outside bootstrap mode 2, the FIFO initialization BP name is
		// cleared.
		if (bootstrapProperties != null && bootstrapProperties.getBootstrapMode() != 2)
			bootstrapProperties.setFifoInitializationBpName(null);
		List<IMessageCallback> callbacks = new ArrayList<IMessageCallback>();

		// Decided once from the whole property set, so every endpoint gets the same callback kind.
		boolean isBD = isBusinessDoc(props);
		if (processNameList != null) {
			// Names are not trimmed. "ProcA, ProcB" yields "ProcA" and " ProcB".
			String[] processNames = processNameList.split(",");
			for (int i = 0; i < processNames.length; i++) {
				IMessageCallback callback;
				if (isBD) {
					callback = new BusinessDocCallback(processNames[i], false, syncMode, requestorId, endpointName,
							bootstrapProperties, props);
				} else {
					callback = new ProcessLauncherCallback(processNames[i], false, syncMode, requestorId, 
							endpointName, bootstrapProperties);
				}
				callbacks.add(callback);
			}
		}

		return callbacks;
	}
	
	// BDO callbacks are used when the produceRawBDO property is present
	private boolean isBusinessDoc(Properties props) {
		// Any value selects BDO callbacks, even "false". Only the absence of produceRawBDO gives
		// process-launcher callbacks.
		boolean result = false;
		String val = props.getProperty("produceRawBDO");
		if (val != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Parses keys of the form ENDPOINT|name|option into per-endpoint option maps. For example,
	 * "ENDPOINT|E1|CONSUMERS"="3" yields {E1={CONSUMERS=3}}. Keys without a second bar, such as
	 * "ENDPOINT|E1", are skipped.
	 */
	private Map<String, Map<String, String>> createEndpointOptions(Properties props) {
		HashMap<String, Map<String, String>> options = new HashMap<String, Map<String, String>>();

		Enumeration optionNames = props.propertyNames();
		while (optionNames.hasMoreElements()) {
			String propertyName = (String) optionNames.nextElement();

			if (!propertyName.startsWith("ENDPOINT|"))
				continue;

			int endpointNameStart = "ENDPOINT|".length();
			int endpointNameEnd = propertyName.indexOf("|", endpointNameStart);
			if (endpointNameEnd < 0)
				continue;

			// The endpoint name is the text between the first two bars. Everything after the
			// second bar, including further bars, is the option name.
			String endpointName = propertyName.substring(endpointNameStart, endpointNameEnd);

			int optionNameStart = endpointNameEnd + 1;
			String optionName = propertyName.substring(optionNameStart);

			// Values are read with get, so only entries stored directly in props are seen, not
			// values from defaults.
			String optionValue = (String) props.get(propertyName);

			Map<String, String> optionMap = options.get(endpointName);
			if (optionMap == null) {
				optionMap = new HashMap<String, String>();
				options.put(endpointName, optionMap);
			}

			// Each "BP|x" key adds one process name, and the x suffix is discarded.
			// "ENDPOINT|E1|BP|a"="ProcA" and "ENDPOINT|E1|BP|b"="ProcB" give BP="ProcA,ProcB" or
			// "ProcB,ProcA", depending on enumeration order.
			if (optionName.startsWith("BP|")) {
				optionName = "BP";
				// special case of BP options existing in the props file
				// as a set of options with a name stored at the endpoint level
				// need to build a list of comma-separated BP names
				String bpList = optionMap.get(optionName);
				if (bpList == null)
					bpList = optionValue;
				else
					bpList = bpList + "," + optionValue;
				optionValue = bpList;
			}

			// A plain option given twice for one endpoint cannot happen because property keys are
			// unique. BP entries are merged above.
			optionMap.put(optionName, optionValue);
		}

		return options;
	}

	/**
	 * Checks the connection of the MEG against the passed in Properties.
	 * @param config
	 *            The properties containing MEG connection parameters.
	 * @return 0 if the MEG connection check succeeds,
	 *         1 if there is a problem with the MEG connection parameters
	 *                     which prevents contact with the MEG,
	 *         2 if the MEG system service status message could not be handled,
	 *         3 if MEG response timed out,
	 *         4 if the passphrase is not set
	 * @throws MessageFabricException
	 */
	public int checkMEGConnection(Properties config) 
	throws MessageFabricException {
		// Stays 0 unless getSystemServiceStatus throws.
		int result = 0;
		if (logger.debug)
			logger.logDebug("MessageFabricServiceImpl.checkMEGConnection config:" + Utils.dumpConfig(config));
		String passphrase = config.getProperty("passphrase");
		// A missing or empty passphrase returns 4 without contacting the fabric.
		if (passphrase==null || passphrase.length()==0) {
			return 4;
		}
		if (logger.debug)
			logger.logDebug("MessageFabricServiceImpl.checkMEGConnection calls getSystemServiceStatus ");
		try {
			// A new manager is created for each check, and it waits for the connection-test
			// timeout from Utils.
			SystemServiceManager ssMgr = new SystemServiceManagerImpl();
			ssMgr.getSystemServiceStatus(config, Utils.getConnectionTestTimeout());
		} catch (MessageException e) {
			logger.logException("getSystemServiceStatus caught MessageException.", e);
			result = 2;
		} catch (MessageFabricConfigurationException e) {
			logger.logException("getSystemServiceStatus caught MessageFabricConfigurationException.", e);
			result = 1;
		} catch (EndPointException e) {
			logger.logException("getSystemServiceStatus caught EndPointException.", e);			
			result = 1;
		} catch (RequestTimeOutException e) {
			logger.logException("getSystemServiceStatus caught RequestTimeOutException.", e);			
			result = 3;
		} catch (InterruptedException e) {
			logger.logException("getSystemServiceStatus caught InterruptedException.", e);
			result = 1;
		} catch (ChannelException e) {
			logger.logException("getSystemServiceStatus caught ChannelException.", e);
			result = 1;
		} catch (HmacCFSetupException e) {
			logger.logException("getSystemServiceStatus caught HmacCFSetupException.", e);
			result = 1;
		}
		if (logger.debug)
			logger.logDebug("MessageFabricServiceImpl.checkMEGConnection calls getSystemServiceStatus return result:" + result);

		return result;
	}

	/**
	 * Asks the session manager whether the requestor has any pending request/reply session.
	 */
	public boolean requestReplyExist(String requestorId) throws MessageFabricException {
		RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
		return rrsm.sessionExist(requestorId);
	}

	/**
	 * Narrows the check to one request message id, as sendReply does before replying.
	 */
	public boolean requestReplyExist(String requestorId, String requestMsgId) throws MessageFabricException {
		RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
		return rrsm.sessionExist(requestorId, requestMsgId);
	}

	/**
	 * Closes the reply endpoint on the requestor's dispatcher. Sessions in
	 * RequestReplySessionManager are not touched, and an unknown id is a no-op.
	 */
	public void clearRequestReplySession(String requestorId) throws MessageFabricException {
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.clearRequestReplySession");
			logger.logDebug("\trequestorId = " + requestorId);
		}
		if (requestorId == null || requestorId.length() == 0){
			throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");
		}
		Dispatcher dispatcher = dispatcherMap.get(requestorId);
		try {
			if (dispatcher != null) {
				dispatcher.closeReplyEndpoint(requestorId);
			}
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.clearRequestReplySession", e);
			throw new MessageFabricException(Utils.getStackTrace(e));
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.clearRequestReplySession", e);
			throw new MessageFabricException(Utils.getStackTrace(e));
		}
	}

	/**
	 * Get the parameters associated with the endpoint from the set of options.
	 * 
	 * @param options
	 *            The map of options.
	 * @return The parameters for the endpoint.
	 */
	private Map<String, String> getEndpointParameters(Map<String, String> options) {
		// Only CONSUMERS is copied, under the lowercase key "consumers". If it is absent, the key
		// is still present with a null value.
		Map<String, String> parms = new HashMap<String, String>();
		String consumers = options.get("CONSUMERS");
		parms.put("consumers", consumers);
		return parms;
	}
	
	/**
	 * Delegates to ResourceManager.releaseFactory for the factory matching this config. It does
	 * not touch dispatcherMap or fabricMap.
	 */
	public void releaseResources(Properties config) throws MessageFabricException {
		if (logger.debug)
			logger.logDebug("MessageFabricServiceImpl.releaseResources config: " + Utils.dumpConfig(config));
		ResourceManager rm = ResourceManager.getInstance();
		rm.releaseFactory(config);
	}

}
