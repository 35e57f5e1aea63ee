/*
 * Implements the message fabric service: one-way sends, request/reply, pull and push receives,
 * connection checks, and per-requestor callback registration. Each send or receive builds an HMAC
 * channel filter from the config passphrase and helper-supplied time settings, gets an endpoint
 * from the ResourceManager singleton, and opens a channel. That channel is closed afterwards,
 * except push channels, which stay open and are registered with the ResourceManager under a
 * channel key. Two concurrent maps keyed by requestor id hold the shared state: addCallback fills
 * both and creates one Dispatcher per requestor, which sendReply, clearCallbacks,
 * clearRequestReplySession and close later look up. Fabric exceptions are logged and rethrown as
 * MessageFabricException, and channel timeouts as MessageSendTimeoutException, except that
 * syncReceive returns null on a timeout.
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
 * All per-requestor state of this service lives in the two maps below. Connections and push
 * channels are held by the ResourceManager singleton, and request/reply sessions by the
 * RequestReplySessionManager singleton, so separate instances of this class still share those.
 */
public class MessageFabricServiceImpl implements IMessageFabricService {

    /**
     * One Dispatcher per requestor id. It is created on the first addCallback for that id, reused
     * by later addCallback calls, and removed only by close, and only when the dispatcher's close
     * succeeds.
     */
    private ConcurrentHashMap<String, Dispatcher> dispatcherMap = new ConcurrentHashMap<String, Dispatcher>();
    /**
     * Latest connection info per requestor id, replaced on every addCallback call even when the
     * existing Dispatcher, which was built from the earlier info, is kept.
     */
    private ConcurrentHashMap<String, FabricConnectionInfo> fabricMap = new ConcurrentHashMap<String, FabricConnectionInfo>();
        
    /**
     * Debug output below is guarded by logger.debug, so message strings and config dumps are only
     * built when debug logging is on.
     */
    private static Logger logger = Utils.getMsgFabricLogger();
    
	/**
	 * One-way send. It validates arguments, short-circuits in test mode, converts visibility-event
	 * and business-document messages, wraps the result in a StringMessage, and sends it on a newly
	 * created output channel. The finally block closes that channel whenever it was created,
	 * whether the send succeeded or threw.
	 */
	@Override
	public void syncSend(FlatMessage msg, Properties config)
			throws MessageFabricException, MessageSendTimeoutException {
        if (msg == null) {
            throw new IllegalArgumentException("Message cannot be null.");
        }
        if (config == null) {
            throw new IllegalArgumentException("Configuration properties for Message Fabric is null.");
        }
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.syncSend about to send:"+ msg.toString());
			logger.logDebug("MessageFabricServiceImpl.syncSend config:"+ Utils.dumpConfig(config));	
		}
        // In test mode the message is only written to a file and the fabric is never contacted. A
        // write failure becomes a MessageFabricException.
        if (msg.getTestMode()) {
            try {
                msg.persistToFile();
                return;
            }
            catch (IOException ioe) {
                logger.logException("MessageFabricServiceImpl.syncSend caught Exception:", ioe);
                throw new MessageFabricException(ioe);                                            
            }
        }		

		String passphrase = null;
        ValidationProperties vProps = null;
        ChannelFilterImpl hmacFilter = null;
		OutputChannel outputChannel = null;		
        ResourceManager rm = ResourceManager.getInstance();
		try {
            // For a visibility event, every header entry is copied into the body map, overwriting
            // body entries with the same key. The merged map is then rebuilt into a new message,
            // which replaces msg for the rest of the method.
            if (msg instanceof VisEventFlatMessage) {
                
                Map<String, String> headerMap = msg.getHeaderMap();
                Map<String, String> visEveMap = ((VisEventFlatMessage)msg).getBodyMap();
                
                Set<String> keys = headerMap.keySet();
                
                for (String key : keys) {
                    visEveMap.put(key, headerMap.get(key).toString());
                }

                try {
                    // JAXB and parse failures here are rethrown as unchecked RuntimeException, not
                    // MessageFabricException, so they escape the catch clauses below. The message
                    // id in the error text comes from the original msg, because the assignment has
                    // not happened yet.
                    msg = VisEventHelper.createEventMessage(visEveMap);
                } catch (JAXBException e) {
                    logger.logException(
                        "MessageFabricService [VisEventAdapter] caught exception: "
                        + e.getMessage(), e);
                    throw new RuntimeException(
                        "Failed parsing VisEvent with message id: "
                        + msg.getHeaderMessageID(), e);
                } catch (ParseException e) {
                    logger.logException(
                        "MessageFabricService [VisEventAdapter] caught exception: "
                        + e.getMessage(), e);
                    throw new RuntimeException(
                        "Failed parsing VisEvent with message id: "
                        + msg.getHeaderMessageID(), e);
                }
            }

        	// Logged again because msg may have been replaced by the visibility-event conversion
        	// above.
        	if (logger.debug) {
    			logger.logDebug("MessageFabricServiceImpl.syncSend about to send:"+ msg.toString());
    			logger.logDebug("MessageFabricServiceImpl.syncSend config:"+ Utils.dumpConfig(config));	
    		}
		
			passphrase = config.getProperty("passphrase");
            // The first argument is false on this sending path, while syncReceive and asyncReceive
            // pass true.
            vProps = new ValidationProperties(false,
                                              Utils.getHmacTimeUnit(),
                                              Utils.getHmacTimeValue());
			hmacFilter = new ChannelFilterImpl(
										Utils.getHmacFlag(),
                                        passphrase,
                                        vProps);
			// Only the channel created from this endpoint is closed in this method. The endpoint
			// itself stays with the ResourceManager.
			EndPoint endPoint = rm.getEndPoint(config);
            String timeoutStr = config.getProperty("ActionTimeout");
            // A missing or non-numeric ActionTimeout yields -1, which selects the send overload
            // without a timeout below. For example, "3000" yields 3000 and "abc" yields -1.
            long timeout = parseTimeout(timeoutStr);
            String channelName = config.getProperty("channel.name");
            channelName = channelName == null ? "SyncSendChannel" : channelName;
            if (logger.debug) {
                logger.logDebug("MessageFabricServiceImpl.syncSend create channel:" +channelName);
            }
			// The HMAC filter is attached right after creation and before any send, so the
			// outgoing message passes through it.
			outputChannel = endPoint.createOutputChannel(channelName);
            outputChannel.addFilter(hmacFilter);

            // Setup BusinessDocument Messaging
            FlatMessage flatMsg;
            // A business-document message is rebuilt from its body map. The visibility event is
            // reported with the original msg, not flatMsg, and before the send below, so the event
            // goes out even if the send then throws.
            if(msg instanceof BDOFlatMessage) {
                
                BDOFlatMessage bdo = (BDOFlatMessage)msg;
                
                Map<String, String> bodyMap = bdo.getBodyMap();
                flatMsg = BusinessDocHelper.createBusinessDocMessage(bodyMap, msg);
                
                VisEventSender eventSender = new VisEventSender(config);
                if( eventSender.sendVisibilityEvent() ) {
                    // The body's TransactionId is applied to the event sender only when present;
                    // otherwise the sender keeps whatever id it derived from config.
                    String tId = bodyMap.get("TransactionId");
                    if(tId != null) {
                        eventSender.setTransactionId(tId);
                    }
                    eventSender.messageSent(msg);
                }
                
            } else {
                flatMsg = msg;                
            }
            
			// Every path, converted or not, reaches the channel as the StringMessage produced by
			// this wrapper.
			BPStringMessage bpMsg = new BPStringMessage(flatMsg);
            StringMessage strMsg = bpMsg.getStrMsg();
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncSend EndPoint, Channel:"+ endPoint.getName()+", "+outputChannel.getChannelId());
				logger.logDebug("MessageFabricServiceImpl.syncSend about to send msg:"+ strMsg);								
			}
            // The start and end timestamps only feed the debug log of elapsed send time.
            long startTime = System.currentTimeMillis();
		      if (logger.debug) {
		      logger.logDebug("MessageFabricServiceImpl calling OutputChannel.send at "+startTime); 
		      }
            // Only the exact value -1, produced by a missing or unparsable timeout, picks the
            // blocking overload. Zero or other negative values are passed to the timed send
            // unchanged.
            if (timeout == -1) {
                outputChannel.send(strMsg);
            } else {
                outputChannel.send(strMsg,timeout);
            }
            long endTime = System.currentTimeMillis();
		      if (logger.debug) {
			  logger.logDebug("MessageFabricServiceImpl OutputChannel.send returned at "+endTime+" elapsed time:"+(endTime-startTime));
		      }
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught MessageFabricConfigurationException.", e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught EndPointException.", e);
        } catch (ChannelTimeoutException e) {
            logger.logException("MessageFabricServiceImpl.syncSend ",e);
            throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException("syncSend caught ChannelException.", e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.syncSend",e);
			throw new MessageFabricException(e);
        } catch (HmacCFSetupException e) {
            logger.logException("MessageFabricServiceImpl.syncSend",e);
            throw new MessageFabricException("syncSend caught HmacCFSetupException.", e);
        } catch (JAXBException e) {
            logger.logException("MessageFabricServiceImpl.syncSend",e);
            throw new MessageFabricException("syncSend caught JAXBException.", e);
		}finally {
			// A failure while closing is logged and swallowed, so it neither replaces an exception
			// already being thrown nor fails a send that succeeded.
			try {
				if (outputChannel != null) {
					outputChannel.close();
				}
        	} catch (ChannelException ce) {
                logger.logException(
                    "MessageFabricServiceImpl.syncSend caught exception closing output channel",
                    ce);
        	}
		}                
	}


	/**
	 * Sends a request and waits for a single reply through a RequestReplyMessageProcessor built
	 * from config. The reply's body and headers are copied into a new FlatMessage, and the
	 * processor is closed in finally whenever it was created.
	 */
	@Override
	public FlatMessage requestReply(FlatMessage msg, Properties config)
			throws MessageFabricException, MessageSendTimeoutException {
        if (msg == null) {
            throw new IllegalArgumentException("Message cannot be null.");
        }
        if (config == null) {
            throw new IllegalArgumentException("Configuration properties for Message Fabric is null.");
        }
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.requestReply about to send:"+ msg.toString());
			logger.logDebug("MessageFabricServiceImpl.requestReply config:"+ Utils.dumpConfig(config));		
		}
		// In test mode the request is persisted and this empty FlatMessage is returned in place of
		// a reply.
		FlatMessage fm  = new FlatMessage();
        if (msg.getTestMode()) {
            try {
                msg.persistToFile();
                return fm;
            }
            catch (IOException ioe) {
                logger.logException("MessageFabricServiceImpl.requestReply caught Exception:", ioe);
                throw new MessageFabricException(ioe);                                            
            }
        }
        // Unlike syncSend, no visibility-event or business-document conversion happens here; the
        // message is wrapped as it is. The wrapping happens outside the try block, so the
        // exception mapping below does not cover it.
        BPStringMessage bpMsg = new BPStringMessage(msg);
        StringMessage request = bpMsg.getStrMsg();		
		RequestReplyMessageProcessor rrProcessor = null;
		StringMessage responseMessage = null;
		try {
			rrProcessor = new RequestReplyMessageProcessor(config);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.requestReply send request="+ request.getBodyAsString());
			}		
			// 5000 ms is used only when ActionTimeout is absent. A present but non-numeric value
			// goes through parseTimeout and reaches request as -1.
			long timeout = 5000; //if it is not provided use default 5 second.
            if (config.getProperty("ActionTimeout") != null) {
                String timeoutStr = config.getProperty("ActionTimeout");
                timeout = parseTimeout(timeoutStr);
            }
			// The reply is cast to StringMessage, so this code depends on the processor returning
			// that type.
			responseMessage =(StringMessage) rrProcessor.request((Message)request, timeout);			// return Message of StringMessage
            fm.setBody(responseMessage.getBody());
            // Headers are added after the body is set, both taken from the same reply.
            fm.addEntrySet(responseMessage.getHeaders().entrySet());
		    return fm;	
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("requestReply caught MessageFabricConfigurationException.", e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("requestReply caught EndPointException.", e);
        } catch (ChannelTimeoutException e) {
            logger.logException("MessageFabricServiceImpl.requestReply ",e);
            throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException("syncSend caught ChannelException.", e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.requestReply",e);
			throw new MessageFabricException(e);
        } catch (HmacCFSetupException e) {
            logger.logException("MessageFabricServiceImpl.requestReply",e);
            throw new MessageFabricException("requestReply caught HmacCFSetupException.", e);
        } catch (RequestTimeOutException rtoe) {
            logger.logException("MessageFabricServiceImpl.requestReply caught RequestTimeOutException",rtoe);
            throw new MessageFabricException("requestReply caught RequestTimeOutException");
		}finally {
		   try {
		       // Any exception from close is logged and swallowed, so it cannot replace the
		       // returned reply or an exception already thrown.
		       if (rrProcessor != null) {
		           rrProcessor.close();
		       }
        	  }catch (Exception epe) {
        		  logger.logException("MessageFabricServiceImpl.requestReply closing rrProcessor caught exception:", epe);
        	  }
		}				
	}

	/**
	 * Replies to an earlier request through the requestor's Dispatcher. It requires that
	 * addCallback created a dispatcher for requestorId and that the session manager still holds a
	 * session for this requestor and request id. After a successful send the session is
	 * unregistered, so a second reply to the same request id is rejected.
	 */
	@Override
	public void sendReply(String requestorId, String requestMsgId, FlatMessage msg, Properties config) 
            throws MessageFabricException, MessageSendTimeoutException {
        if (msg == null) {
            throw new IllegalArgumentException("Message cannot be null.");
        }
        if (requestMsgId == null) {
            throw new IllegalArgumentException("Request Message cannot be null.");
        }
        if (requestorId == null) {
            throw new IllegalArgumentException("Missing original request receiver in Configuration properties");
        }
        if (logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.sendReply about to send the reply:"+ msg.toString());
            logger.logDebug("MessageFabricServiceImpl.sendReply config:"+ Utils.dumpConfig(config));	
        }
        try {            
            // A dispatcher exists only after addCallback for this requestor and before close
            // removes it.
            Dispatcher dispatcher = dispatcherMap.get(requestorId);            
            if (dispatcher == null) {
                throw new MessageFabricException("This MFSA does not exist or is not enabled.");
                                            
            }            
    		RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
        	if(logger.debug) {
        		logger.logDebug("MessageFabricServiceImpl.sendReply requestorId:"+requestorId);
        	}
        	// no send reply, if no request messages
        	if (!rrsm.sessionExist(requestorId, requestMsgId)) {
                throw new MessageFabricException("The MFSA can't complete the requested reply action.  This may mean that you are trying to reply when no reply is expected");                                    
            }

            // A business-document reply is rebuilt from its body map and sent first. The
            // visibility event, using the original msg, is reported only after the send returned,
            // which is the reverse of the order in syncSend.
            if(msg instanceof BDOFlatMessage) {
                
                BDOFlatMessage bdo = (BDOFlatMessage)msg;
                
                Map<String, String> bodyMap = bdo.getBodyMap();
                
                FlatMessage fmsg = BusinessDocHelper.createBusinessDocMessage(bodyMap, msg);
                
                dispatcher.sendReply(requestorId, fmsg, config);

                VisEventSender eventSender = new VisEventSender(config);
                if( eventSender.sendVisibilityEvent() ) {
                    String tId = bodyMap.get("TransactionId");
                    if(tId != null) {
                        eventSender.setTransactionId(tId);
                    }
                    eventSender.messageReplied(msg);
                }
                
            } else {
            	dispatcher.sendReply(requestorId, msg, config);
            }
            
            // The session is removed only after the send succeeded. If the send throws, the
            // session stays registered and the same request can be replied to again.
            rrsm.unregisterRequesterReplyTo(requestorId, requestMsgId);
            
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught EndPointException.", e);
        } catch (ChannelTimeoutException e) {
            logger.logException("MessageFabricServiceImpl.sendReply ",e);
            throw new MessageSendTimeoutException(e.getMessage());
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException("sendReply caught ChannelException.", e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.sendReply",e);
			throw new MessageFabricException(e);
        } catch (HmacCFSetupException e) {
            logger.logException("MessageFabricServiceImpl.sendReply",e);
            throw new MessageFabricException("sendReply caught HmacCFSetupException.", e);
        } catch (JAXBException e) {
            logger.logException("MessageFabricServiceImpl.sendReply",e);
            throw new MessageFabricException("sendReply caught JAXBException.", e);
		}
	}
    
    
    /**
     * Converts a timeout property to a long. Null and non-numeric text both yield -1, with
     * non-numeric text also logged, and callers treat -1 as "no timeout". Example: "250" yields
     * 250, "2.5" yields -1, and an explicit "-1" is indistinguishable from a missing value.
     */
    private long parseTimeout(String str) {
        if (str == null) {
            return -1;
        }
        long timeout = -1L;
        try {
            timeout = Long.parseLong(str);
        }
        catch (NumberFormatException nfe) {
            logger.logException("MessageFabricServiceImpl.parseTimeout invalid timeout value:" + str, nfe);
        }
        return timeout;
    }
    

	/**
	 * Pulls one message from a pull input channel. The channel's HMAC filter is set for validation
	 * and can route messages to a dead-letter queue through the endpoint factory. The method
	 * returns a FlatMessage, which is empty when receive returned null. It returns null when the
	 * channel timed out.
	 */
	@Override
	public FlatMessage syncReceive(Properties config)
			throws MessageFabricException {
        if (config == null) {
            throw new IllegalArgumentException("Message Fabric configuration property is null.");
        }        
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.syncReceive config:"+Utils.dumpConfig(config));
		}
        FlatMessage fm = new FlatMessage();
        PullInputChannel inputChannel = null;
        // The presence of TestFileName alone switches to test mode: the message is loaded from
        // that file, flagged as a test message, and the fabric is never contacted.
        String testFileName = config.getProperty("TestFileName");
        if (testFileName != null) {
            try {
                fm.setTestMode("true");
                fm.setTestFileName(testFileName);
                fm.loadFromFile();
                return fm;
            }
            catch (IOException ioe) {
                logger.logException("MessageFabricServiceImpl.syncReceive caught Exception:", ioe);
                throw new MessageFabricException(ioe);                                            
            }  
        }
        
		
		String passphrase = null;
        ValidationProperties vProps = null;
        ChannelFilterImpl hmacFilter = null;
        ResourceManager rm = ResourceManager.getInstance();
		try {			
			passphrase = config.getProperty("passphrase");
            // The first argument is true on receiving paths, while syncSend passes false.
            vProps = new ValidationProperties(true,
                                              Utils.getHmacTimeUnit(),
                                              Utils.getHmacTimeValue());
			hmacFilter = new ChannelFilterImpl(
	                                            Utils.getHmacFlag(),
	                                            passphrase,
	                                            vProps);
            // enableDeliveryToDeadLetterQueue will only be used for receiving channels
			EndPointFactory endPointFactory = rm.getFactory(config);
			// The factory comes from the same ResourceManager and config as the endpoint below.
			hmacFilter.enableDeliveryToDeadLetterQueue(endPointFactory);
            
            EndPoint endPoint = rm.getEndPoint(config);
			String timeoutStr = config.getProperty("DelayWaitingOnIO");
			// A missing or non-numeric DelayWaitingOnIO yields -1, which selects the receive call
			// without a timeout.
			long timeout = parseTimeout(timeoutStr);
			String channelName = config.getProperty("channel.name");
			channelName = channelName == null ? "SyncReceiveChannel"	: channelName;
			
			inputChannel = endPoint.createPullInputChannel(channelName);
			inputChannel.addFilter(hmacFilter);
			if(logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.syncReceive EndPoint, Channel:"+ endPoint.getName()+", "+inputChannel.getChannelId());
			}
            long startTime = System.currentTimeMillis();
		      if (logger.debug) {
		      logger.logDebug("MessageFabricServiceImpl calling inputChannel.receive at "+startTime); 
		      }
            Message<?> strMsg;
			if (timeout == -1) {
				strMsg = inputChannel.receive();				
			} else {
				strMsg = inputChannel.receive(timeout);
			}
            long endTime = System.currentTimeMillis();
		      if (logger.debug) {
			  logger.logDebug("MessageFabricServiceImpl inputChannel.receive returned at "+endTime);
		      }
            // A null receive result leaves fm empty, so the caller gets an empty FlatMessage
            // rather than null.
            if (strMsg != null) {
                fm.addEntrySet(strMsg.getHeaders().entrySet());
                fm.setBody(strMsg.getBodyAsString());
            }
            // The channel is closed on the success path and the reference cleared, so the finally
            // block does not close it a second time.
            inputChannel.close();
            inputChannel = null;
            if (logger.debug) {
                logger.logDebug("MessageFabricServiceImpl.syncReceive about to return :" + fm.toString());                
            }
            return fm;
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught MessageFabricConfigurationException.", e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught EndPointException.", e);
        } catch (ChannelTimeoutException e) {
            // A timeout is treated as no message: it is logged as a warning and null is returned
            // instead of an exception. Because this return happens inside the try, the finally
            // block still closes the channel.
            logger.logWarn("MessageFabricServiceImpl.syncReceive " + e.getMessage());
            return null;
		} catch (ChannelException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException("syncReceive caught ChannelException.", e);
		} catch (InterruptedException e) {
			logger.logException("MessageFabricServiceImpl.syncReceive",e);
			throw new MessageFabricException(e);
        } catch (HmacCFSetupException e) {
            logger.logException("MessageFabricServiceImpl.syncReceive",e);
            throw new MessageFabricException("syncReceive caught HmacCFSetupException.", e);
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
            } catch (ChannelException ce) {
                logger.logException(
                    "MessageFabricServiceImpl.syncReceive caught exception closing input channel",
                    ce);
            }
        }        
	}

	/**
	 * Registers a push input channel whose handler passes arriving messages to the callback. The
	 * method returns as soon as the channel is registered. The channel is not closed here; it is
	 * stored in the ResourceManager under the key derived from config.
	 */
	@Override
	public void asyncReceive(IMessageCallback callback, Properties config)
			throws MessageFabricException {
        if(callback == null) {
            throw new IllegalArgumentException("Callback reference cannot be null.");
        }
        if(config == null) {
            throw new IllegalArgumentException("Message Fabric configuration property cannot be null.");
        }		
		if (logger.debug) {
			logger.logDebug("MessageFabricServiceImpl.asyncReceive config:"+Utils.dumpConfig(config));			
		}
       
		String passphrase = null;
        ValidationProperties vProps = null;
        ChannelFilterImpl hmacFilter = null;
        ResourceManager rm = ResourceManager.getInstance();
		try {
			passphrase = config.getProperty("passphrase");
            vProps = new ValidationProperties(true,
                                              Utils.getHmacTimeUnit(),
                                              Utils.getHmacTimeValue());
			hmacFilter = new ChannelFilterImpl(
										Utils.getHmacFlag(),
                                        passphrase,
                                        vProps);
            // enableDeliveryToDeadLetterQueue will only be used for receiving channels
            EndPointFactory endPointFactory = rm.getFactory(config);
            hmacFilter.enableDeliveryToDeadLetterQueue(endPointFactory);
            
			EndPoint endPoint = rm.getEndPoint(config);
			String target = config.getProperty("TargetKey");
			String oneMessage =config.getProperty("OneMessageHandler");
			// Boolean.parseBoolean is true only for "true" in any case. A missing
			// OneMessageHandler or any other text selects the regular handler.
			boolean receiveOneMessage = Boolean.parseBoolean(oneMessage);
			if (logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.asyncReceive receiveOneMessage="+ receiveOneMessage);
			}        
			// The handler is built before the channel because the channel takes it at creation.
			// TargetKey is passed through even when absent.
			AsyncMessageHandler handler = receiveOneMessage ? 
					new OneAsyncMessageHandler(target, callback) : 
						new AsyncMessageHandler(target, callback);
			String channelName = config.getProperty("channel.name");
			channelName = channelName == null ? "AsyncReceiveChannel" : channelName;
			
			PushInputChannel inputChannel = endPoint.createPushInputChannel(channelName, handler);
			inputChannel.addFilter(hmacFilter);
			if(logger.debug) {
				logger.logDebug("MessageFabricServiceImpl.asyncReceive EndPoint, Channel:"+ endPoint.getName()+", "+inputChannel.getChannelId());
			}
            // The channel key is given to the one-message handler only after the channel has been
            // registered under that key.
            String channelKey = rm.getChannelKey(config);
            rm.addChannel(channelKey, inputChannel);
            if (receiveOneMessage) {
                ((OneAsyncMessageHandler)handler).setChannelKey(channelKey);
            }
		} catch (MessageFabricConfigurationException e) {
			logger.logException("MessageFabricServiceImpl.asyncReceive",e);
			throw new MessageFabricException("asyncReceive caught MessageFabricConfigurationException.", e);
		} catch (EndPointException e) {
			logger.logException("MessageFabricServiceImpl.asyncReceive",e);
			throw new MessageFabricException("asyncReceive caught EndPointException.", e);            
        } catch (HmacCFSetupException e) {
            logger.logException("MessageFabricServiceImpl.asyncReceive",e);
            throw new MessageFabricException("asyncReceive caught HmacCFSetupException.", e);
		}
	}

	/**
	 * Delegates with null bootstrap properties, so createCallback skips its FIFO adjustment.
	 */
	@Override
	public void addCallback(String requestorId, Properties props) throws MessageFabricException {
	    addCallback(requestorId, props, null);
	}
	
	/**
	 * Stores connection info, creates or reuses the requestor's Dispatcher, and registers
	 * callbacks for every ENDPOINT| property. Calling it again for the same requestor replaces the
	 * connection info but registers the new callbacks on the existing dispatcher.
	 */
	@Override
    public void addCallback(String requestorId, Properties props, IBootstrapProperties bootstrapProperties) throws MessageFabricException {
	    if(logger.debug) {
	        logger.logDebug("MessageFabricServiceImpl.addCallback:");
	        logger.logDebug("\trequestorId = " + requestorId);
	        logger.logDebug("\tbootstrapProperties = " + bootstrapProperties);
	    }
	    if(requestorId == null || requestorId.length() == 0) {
            throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");	        
	    }
	    if(props == null || props.size() == 0) {
            throw new IllegalArgumentException("Must pass a valid set of properties. Can't be null or empty");          
	    }
	    
	    // getConnectionInfo throws IllegalArgumentException when the passphrase is missing. That
	    // happens before either map is written, so nothing is stored for the requestor.
	    FabricConnectionInfo info = getConnectionInfo(props);
	    fabricMap.put(requestorId, info);
	    Dispatcher dispatcher = dispatcherMap.get(requestorId);
	    // The dispatcher is built from the info of the first call only; later calls keep it.
	    if(dispatcher == null) {
	        dispatcher = new Dispatcher(info);
	        dispatcherMap.put(requestorId, dispatcher);
	    }
	    processEndpoints(requestorId, props, dispatcher, bootstrapProperties);
	}

	/**
	 * Removes a requestor's callbacks through its dispatcher. An unknown requestor is a no-op, and
	 * the dispatcher stays in the map either way. Fabric exceptions are rethrown with their stack
	 * trace text as the message and no cause.
	 */
	@Override
	public void clearCallbacks(String requestorId) throws MessageFabricException {
	    if(logger.debug) {
	        logger.logDebug("MessageFabricServiceImpl.clearCallbacks:");
	        logger.logDebug("\trequestorId = " + requestorId);
	    }
        if(requestorId == null || requestorId.length() == 0) {
            throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");         
        }
        Dispatcher dispatcher = dispatcherMap.get(requestorId);
        
        try {
            if(dispatcher != null) {
                dispatcher.removeCallbacks(requestorId);
    
            }
        } catch (EndPointException e) {
            logger.logException("MessageFabricServiceImpl.clearCallbacks",e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        } catch (ChannelException e) {
            logger.logException("MessageFabricServiceImpl.clearCallbacks",e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
   }
	

   /**
    * Closes the requestor's dispatcher and then removes it from dispatcherMap. If close throws
    * EndPointException, the entry stays in the map. The requestor's fabricMap entry is not removed
    * here.
    */
   @Override
   public void close(String requestorId) throws MessageFabricException {
       if(logger.debug) {
           logger.logDebug("MessageFabricServiceImpl.close:");
           logger.logDebug("\trequestorId = " + requestorId);
       }
       
       if(requestorId == null || requestorId.length() == 0) {
           throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");          
       }
       Dispatcher dispatcher = dispatcherMap.get(requestorId);
       
       try {
           if(dispatcher != null) {
               dispatcher.close();
               if(dispatcherMap != null) {
                   dispatcherMap.remove(requestorId);                   
               }
           }
       } catch (EndPointException e) {
           logger.logException("MessageFabricServiceImpl.close",e);
           throw new MessageFabricException("close caught EndPointException.", e);
       }        
   }	   
	
    /**
     * Selects the connection-info type by ConfigurationType, ignoring case: activemq, webspheremq
     * or extremescale. The passphrase is required, but only a null check is applied, so an empty
     * string is accepted. Missing UserId or UserPassword become empty strings.
     */
    private FabricConnectionInfo getConnectionInfo(Properties props) {
        String type = (String)props.get("ConfigurationType");
        String passphrase = props.getProperty("passphrase");
        if (passphrase == null) {
            throw new IllegalArgumentException("Must pass a passphrase in fabric configuration parameters. Can't be null or empty");
        }

        String userName = props.get("UserId") == null ? "" : (String)props.get("UserId");
        String password = props.get("UserPassword") == null ? "" : (String)props.get("UserPassword");
        FabricConnectionInfo info = null;
        if (logger.debug) logger.logDebug("MessageFabricServiceImpl.getConnectionInfo:");
        if ("activemq".equalsIgnoreCase(type)) {
            String url = (String)props.get("URL");            
            info = new ActivemqFabricConnectionInfo(type, url, userName, password);
        } 
        else if ("webspheremq".equalsIgnoreCase(type)) {
            // WebSphere MQ info is built from the whole property set by its own factory, so the
            // user name and password read above are not passed to it.
            info = WmqFabricConnectionInfo.getConnectionInfo(props);
        } 
        else if ("extremescale".equalsIgnoreCase(type)) {
    	    String url = (String)props.get("URL");
            String catalogServers = (String)props.get("CatalogServers");
            
            if (logger.debug) logger.logDebug("Creating eXtremeScaleFabricConnectionInfo:");
            if (logger.debug) logger.logDebug("\ttype = " + type);                  
            if (logger.debug) logger.logDebug("\tcatalogServers = " + catalogServers);
            if (logger.debug) logger.logDebug("\turl = " + url);            
            
            info = new ExtremeScaleFabricConnectionInfo(type, url, catalogServers, userName, password);
        }

        // The passphrase is set the same way for every connection type.
        info.setPassphrase(passphrase);
        return info;
    }    
	
    /**
     * Groups the ENDPOINT| properties by endpoint, builds callbacks from each endpoint's BP list,
     * and registers each callback with the dispatcher together with the endpoint's consumers
     * parameter. An endpoint without a BP option yields no callbacks and therefore no
     * registration.
     */
    private void processEndpoints(String requestorId, Properties props, Dispatcher dispatcher, IBootstrapProperties bootstrapProperties) 
                throws MessageFabricException {
        if(logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.processEndPoints:");
            logger.logDebug("\trequestorId = " + requestorId);
            logger.logDebug("\tbootstrapProperties = " + bootstrapProperties);
        }
        
        if(requestorId == null || requestorId.length() == 0) {
            throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");          
        }
        if(props == null || props.size() == 0) {
            throw new IllegalArgumentException("Must pass a valid set of properties. Can't be null or empty");          
        }
        
        // The result is a HashMap, so the order in which endpoints are registered is not defined.
        Map<String,Map<String,String>> endpointOptions = createEndpointOptions(props);
        if(logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.processEndPoints: endpointOptions = " + endpointOptions);
        }
        List<IMessageCallback> callbacks;
        Iterator<String> endpoints = endpointOptions.keySet().iterator();
        while(endpoints.hasNext()) {
            String endpointName = endpoints.next();
            Map<String, String> options = endpointOptions.get(endpointName);
            callbacks = createCallback(requestorId, endpointName, options, bootstrapProperties, props);
            // TBD when consumer parm is not present just register the endpoint with one consumer
            Map<String, String> endpointParameters = getEndpointParameters(options);
            for(int i=0; i<callbacks.size(); i++) {
                IMessageCallback callback = callbacks.get(i);
                dispatcher.addCallback(requestorId, endpointName, endpointParameters, callback);
            }
        }
    }    

    
    /**
     * Builds one callback per comma-separated process name in the BP option. The type is
     * BusinessDocCallback when produceRawBDO is set and ProcessLauncherCallback otherwise, and
     * both get false as the second argument. An endpoint without BP returns an empty list.
     */
    private List<IMessageCallback> createCallback(String requestorId, String endpointName, Map<String, String> options, IBootstrapProperties bootstrapProperties, Properties props) {
        
        if(requestorId == null || requestorId.length() == 0) {
            throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");          
        }
        
        String processNameList = options.get("BP");
        String processSyncMode = options.get("RunBPInSyncNode");
        boolean syncMode = false;
        // Sync mode is on only for "Yes" or "True" in any case. For example, "yes" enables it,
        // while "1" or "Y" do not.
        if(processSyncMode != null && processSyncMode.length() != 0) {
            syncMode = processSyncMode.equalsIgnoreCase("Yes") ||
                       processSyncMode.equalsIgnoreCase("True");
        }
        
        // Don't use FIFO unless the bootstrap mode is 2
        if(bootstrapProperties != null && 
           bootstrapProperties.getBootstrapMode() != 2) {
            // This changes the caller's bootstrap object and runs once per endpoint. After the
            // first run the later runs set the same null again.
            bootstrapProperties.setFifoInitializationBpName(null);
        }
        
        ArrayList<IMessageCallback> callbacks = new ArrayList<IMessageCallback>();        
        
        boolean isBD = isBusinessDoc(props);

        if(processNameList != null) {
            // split does not trim, so "P1, P2" yields the name " P2" with a leading space.
            // Trailing empty entries are dropped, so "P1,P2," gives two callbacks.
            String processNames[] = processNameList.split(",");
            for(int i = 0; i < processNames.length; i++) {
                IMessageCallback callback = isBD ?
                        new BusinessDocCallback(processNames[i], false, syncMode, 
                                requestorId, endpointName, bootstrapProperties, props) :
                        new ProcessLauncherCallback(processNames[i], false, syncMode, 
                                requestorId, endpointName, bootstrapProperties);
                callbacks.add(callback);
            }
        }

        return callbacks; 
    }

    // TODO - put this method in a common location
    private boolean isBusinessDoc(Properties props) {
        // Only the presence of produceRawBDO matters: any value, including "false", selects
        // business-document callbacks.
        String val = props.getProperty("produceRawBDO");
        if(val != null) return true;
        return false;
    }
    
    /**
     * Parses keys of the form ENDPOINT|name|option into a map per endpoint. For example,
     * ENDPOINT|E1|CONSUMERS=3 gives options["E1"]["CONSUMERS"]="3". The option part may itself
     * contain "|", and a key such as ENDPOINT||X gives an endpoint with an empty name.
     */
    private Map<String,Map<String,String>> createEndpointOptions(Properties props) {        
        HashMap<String,Map<String,String>> options = new HashMap<String,Map<String,String>>();
        // propertyNames also returns names from the default properties, and each name is cast to
        // String.
        Enumeration optionNames = props.propertyNames();
        while(optionNames.hasMoreElements()) {
            String propertyName = (String)optionNames.nextElement();            
            // extract the options for endpoints
            if(propertyName.startsWith("ENDPOINT|")) {
                int endpointNameStart = "ENDPOINT|".length();
                int endpointNameEnd = propertyName.indexOf("|", endpointNameStart);
                // propertyName not as expected. Don't choke, just ignore it.
                if(endpointNameEnd < 0) continue;                  
                String endpointName = propertyName.substring(endpointNameStart, endpointNameEnd);
                int optionNameStart = endpointNameEnd+1;
                String optionName = propertyName.substring(optionNameStart);
                String optionValue = (String)props.get(propertyName);
                Map<String,String> optionMap = options.get(endpointName);                 
                if(optionMap == null) {
                    optionMap = new HashMap<String, String>();
                    options.put(endpointName, optionMap);
                }
                // Every option beginning with BP| is folded into a single BP entry, and the text
                // after BP| is discarded. ENDPOINT|E1|BP|a=P1 and ENDPOINT|E1|BP|b=P2 yield BP
                // "P1,P2" or "P2,P1", depending on enumeration order.
                if(optionName.startsWith("BP|")) {
                	optionName = "BP";
                	String bpList = optionMap.get(optionName);
                	if(bpList == null) {
                		bpList = optionValue;
                	} else {
                		bpList += ","+optionValue;
                	}
                	optionValue = bpList;
                }
                optionMap.put(optionName, optionValue);
            }
        }
        return options;
    }
    
    
    /**
     * Returns a status code instead of throwing. It returns 0 when the status call completes and 4
     * when the passphrase is missing or empty, which is checked before any connection. It returns
     * 2 for MessageException, 3 for RequestTimeOutException, and 1 for every other caught
     * exception. Only whether the call throws, and which exception it throws, decides the code.
     */
    @Override
    public int checkMEGConnection(Properties config) throws MessageFabricException {
    	int result = 0;
    	if (logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.checkMEGConnection config:"+Utils.dumpConfig(config));            
        }
        String passphrase = config.getProperty("passphrase");
        if (passphrase == null || passphrase.length() == 0) {
            return 4;
        }
        if (logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.checkMEGConnection calls getSystemServiceStatus ");
        }
    	try {    		
    		// A new manager is created on every check, and the timeout comes from Utils instead of
    		// config.
    		SystemServiceManager ssMgr = new SystemServiceManagerImpl();
    		ssMgr.getSystemServiceStatus(config, Utils.getConnectionTestTimeout());
    	}catch (MessageException e) {
    		logger.logException("getSystemServiceStatus caught MessageException.", e);
    		result = 2;
    	}catch(MessageFabricConfigurationException e){
    		logger.logException("getSystemServiceStatus caught MessageFabricConfigurationException.", e);
    		result = 1;
    	}catch (EndPointException e) {
			logger.logException("getSystemServiceStatus caught EndPointException.", e);
			result = 1;
		}catch (RequestTimeOutException e) {
			logger.logException("getSystemServiceStatus caught RequestTimeOutException.", e);
			result = 3;
		}catch (InterruptedException e) {
			logger.logException("getSystemServiceStatus caught InterruptedException.", e);
			result = 1;
		} catch (ChannelException e) {
			logger.logException("getSystemServiceStatus caught ChannelException.", e);
			result = 1;
		} catch (HmacCFSetupException e) {
			logger.logException("getSystemServiceStatus caught HmacCFSetupException.", e);
			result = 1;
		}
    	if (logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.checkMEGConnection calls getSystemServiceStatus return result:"+result);            
        }
    	
		return result;
    }
    
	/**
	 * Delegates directly to the session manager without validating requestorId.
	 */
	@Override
	public boolean requestReplyExist(String requestorId) throws MessageFabricException {
		RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
		return rrsm.sessionExist(requestorId);
	}

	@Override
	public boolean requestReplyExist(String requestorId, String requestMsgId) throws MessageFabricException {
		RequestReplySessionManager rrsm = RequestReplySessionManager.getInstance();
		return rrsm.sessionExist(requestorId, requestMsgId);
	}

	/**
	 * Closes the requestor's reply endpoint through its dispatcher. An unknown requestor is a
	 * no-op. This method does not itself unregister sessions in the session manager.
	 */
	@Override
	public void clearRequestReplySession(String requestorId) throws MessageFabricException {
	    if(logger.debug) {
	        logger.logDebug("MessageFabricServiceImpl.clearRequestReplySession");
	        logger.logDebug("\trequestorId = " + requestorId);
	    }
        if(requestorId == null || requestorId.length() == 0) {
            throw new IllegalArgumentException("Must pass a valid requestorId. Can't be null or an empty string");         
        }
        Dispatcher dispatcher = dispatcherMap.get(requestorId);
        
        try {
            if(dispatcher != null) {
                dispatcher.closeReplyEndpoint(requestorId);
    
            }
        } catch (EndPointException e) {
            logger.logException("MessageFabricServiceImpl.clearRequestReplySession",e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        } catch (ChannelException e) {
            logger.logException("MessageFabricServiceImpl.clearRequestReplySession",e);
            throw new MessageFabricException(Utils.getStackTrace(e));
        }
   }
	
    
    /**
     * Copies CONSUMERS into the lower-case key "consumers". When the option is absent, the key is
     * still added with a null value, which HashMap allows.
     */
    private Map<String, String> getEndpointParameters(Map<String, String> options) {
    	Map<String, String> parms = new HashMap<String, String> ();
    	String consumers = options.get("CONSUMERS");
    	parms.put("consumers", consumers) ;
    	return parms;
    }

    /**
     * Releases only the ResourceManager factory for this config. Dispatchers and both maps are
     * left untouched.
     */
    @Override
    public void releaseResources(Properties config) throws MessageFabricException {
    	if (logger.debug) {
            logger.logDebug("MessageFabricServiceImpl.releaseResources config: "+Utils.dumpConfig(config));            
        }
    	ResourceManager rm = ResourceManager.getInstance();
    	rm.releaseFactory(config);
    }
    
}
