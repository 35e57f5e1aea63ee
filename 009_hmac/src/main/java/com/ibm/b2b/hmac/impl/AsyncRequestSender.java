/*
 * Sends single messages to a named queue. The constructor opens an endpoint on the queue and an
 * output channel on that endpoint, and both stay open until destroy closes them. Callers may strip
 * a JMS header with deleteJMSHeaderithNamespace, then call doAsyncSend, then call destroy once
 * done; ChannelFilterImpl follows this order for each dead-lettered message.
 */
package com.ibm.b2b.hmac.impl;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.jms.JMSEndPointOptions;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncRequestSender {
	
	private static final Logger LOGGER = Logger.getLogger(AsyncRequestSender.class.getCanonicalName());
	
	private static final String EP_CTX_ID = AsyncRequestSender.class.getSimpleName();
	
	private final OutputChannel outputChannel;
	private final EndPoint senderEp;
	
	public AsyncRequestSender(final EndPointFactory epf, final String queueName, final String channelId) throws EndPointException {
		// The endpoint creator context is keyed by this class's simple name, so every instance
		// uses the same context id.
		senderEp = epf.createEndPoint(queueName, epf.createEndPointCreatorContext(EP_CTX_ID));
		outputChannel = senderEp.createOutputChannel(channelId);
	}
	
	public void destroy() throws ChannelException, EndPointException {
		senderEp.close();
		outputChannel.close();
	}
	
	/**
	Sends the async message {@code message} on the output channel opened to the queue endpoint.*/
	public void doAsyncSend(final Message<?> message) throws Exception {
		if(LOGGER.isLoggable(Level.FINE)){
			LOGGER.log(Level.FINE, "Sending Async message {0}", new Object[]{message});
		}
		outputChannel.send(message);
	}
	
	
	public Message<?> deleteJMSHeaderithNamespace(final Message<?> message)
           throws Exception {
		if(LOGGER.isLoggable(Level.FINE)){
			LOGGER.log(Level.FINE, "Message {0}", new Object[]{message});
		}
		// Falls back to the option's default namespace when the endpoint sets none.
		String namespace = (String) senderEp.getEndPointOptions().get(JMSEndPointOptions.JMS_HEADER_NAMESPACE);
        if (namespace == null) {
            namespace = (String) JMSEndPointOptions.JMS_HEADER_NAMESPACE.getDefaultValue();
        }       
        // Removes JMS_IBM_MsgType under that namespace and returns the same message instance.
        message.getHeaders().remove(namespace,"JMS_IBM_MsgType");
     	return message;
	}
}
