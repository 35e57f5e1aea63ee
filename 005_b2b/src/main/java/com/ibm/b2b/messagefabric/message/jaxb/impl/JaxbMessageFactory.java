/*
 * Wraps JAXB message bodies in JaxbMessage instances that share one serializer, refusing any body
 * that is not an XMessage.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.exception.MessageException;

import javax.xml.bind.JAXBException;

public class JaxbMessageFactory implements MessageFactory {

    private JaxbMessageSerializer serializer;

    public JaxbMessageFactory(JaxbMessageSerializer serializer) {
        if (serializer == null) {
            throw new IllegalArgumentException("The serializer cannot be null");
        }
        this.serializer = serializer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.b2b.messagefabric.message.MessageFactory#createMessage(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> Message<T> createMessage(T body) throws MessageException {

        // provides gates the cast to XMessage below, so only XMessage bodies reach the JaxbMessage
        // constructor.
        if (!provides(body)) {
            throw new IllegalStateException("This message factory does not support the specified body type " + body.getClass());
        }
        try {
            // JaxbMessage is typed on XMessage, so the result is cast back to the caller's
            // Message<T>; that constructor fills in missing headers, message type and message
            // version.
            return (Message<T>) new JaxbMessage<XMessage>((XMessage) body, serializer);
        } catch (JAXBException e) {
            // The JAXB failure declared by the JaxbMessage constructor is rewrapped as the
            // factory's checked MessageException.
            throw new MessageException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.b2b.messagefabric.message.MessageFactory#provides(java.lang.Object)
     */
    @Override
    public boolean provides(Object body) {
        return (body instanceof XMessage);
    }

}
