/*
 * Converts byte messages in both directions between the JMS BytesMessage and the Message Fabric
 * BytesMessage, with the header converter copying headers each way. Going to JMS, it borrows a
 * session from the session manager only to create the outgoing message, then copies the headers
 * and streams the body into it one byte at a time. Going from JMS, it reads the whole body into an
 * array of the reported body length and wraps that array. JMS, resource and I/O failures are
 * rethrown as TypeConversionException.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.TypeConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * Converts between the JMS BytesMessage and the Message Fabric BytesMessage
 */
public final class JMSBytesMessageToBytesMessageConverter implements
	TypeConverter<BytesMessage, com.ibm.b2b.messagefabric.BytesMessage> {

    /**
     * Both directions use this; each copyHeaders method hands it the source and target in that
     * order.
     */
    private final JMSToMessageFabricHeaderConverter headerConverter;
    private final NonTransactionalSessionManager sessionManager;

    public JMSBytesMessageToBytesMessageConverter(
	    JMSToMessageFabricHeaderConverter headerConverter,
	    NonTransactionalSessionManager sessionManager) {
	if (headerConverter == null) {
	    throw new IllegalArgumentException("headerConverter cannot be null");
	}
	this.headerConverter = headerConverter;


	if(sessionManager == null){
	    throw new IllegalArgumentException("sessionManager cannot be null");
	}
	
	this.sessionManager = sessionManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BytesMessage convertFromRHS(com.ibm.b2b.messagefabric.BytesMessage fromMessage, Map<ConversionOption, Object> conversionProperties)
	    throws TypeConversionException {
	
	// Declared outside the try so the finally block can close whatever session was acquired,
	// whichever path is taken.
	Session session = null;
	BytesMessage toMessage;
	
	try{
	    session = sessionManager.acquireResource();

	    toMessage = session.createBytesMessage();

	    // Headers are set before the body is written.
	    this.copyHeadersToLHS(fromMessage, toMessage, conversionProperties);

	    InputStream in = fromMessage.getBody();

	    // read returns 0 to 255, or -1 at end of stream; the cast keeps the low 8 bits, so 200
	    // becomes (byte) -56 and is written as the single byte 0xC8.
	    int b;
	    while ((b = in.read()) != -1) {
		toMessage.writeByte((byte) b);
	    }
	} catch (JMSException e) {
	    throw new TypeConversionException(com.ibm.b2b.messagefabric.BytesMessage.class,
		    BytesMessage.class, e);
	} catch (ResourceManagementException e){
	    throw new TypeConversionException(com.ibm.b2b.messagefabric.BytesMessage.class,
		    BytesMessage.class, e);

	}
	catch (IOException e) {
	    throw new TypeConversionException(com.ibm.b2b.messagefabric.BytesMessage.class,
		    BytesMessage.class, e);
	}
	finally{
	    // The session is still null when acquireResource failed, and then there is nothing to
	    // close.
	    if (session != null){
		try {
		    ResourceUtil.close(session);
		} catch (JMSException e) {
		    throw new TypeConversionException(
			    getFromClass(),
			    getToClass(), e);
		}
	    }
	}
	return toMessage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.ibm.b2b.messagefabric.BytesMessage convertFromLHS(BytesMessage fromMessage, Map<ConversionOption, Object> conversionProperties)
	    throws TypeConversionException {

	if (fromMessage == null) {
	    throw new IllegalArgumentException("Message can not be null");
	}

	try {
	    // The array is sized to the reported body length, so a body of length 0 gives an empty
	    // array.
	    int length = (int) fromMessage.getBodyLength();
	    byte[] bytes = new byte[length];

	    fromMessage.readBytes(bytes);

 
	    com.ibm.b2b.messagefabric.BytesMessage toMessage = new com.ibm.b2b.messagefabric.BytesMessage(bytes);

	    this.copyHeadersToRHS(fromMessage, toMessage, conversionProperties);

	    return toMessage;
	} catch (JMSException e) {
	    throw new TypeConversionException(com.ibm.b2b.messagefabric.BytesMessage.class,
		    BytesMessage.class, e);
	}

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copyHeadersToLHS(com.ibm.b2b.messagefabric.BytesMessage  fromMessage, BytesMessage toMessage,
	    Map<ConversionOption, Object> conversionOptions) throws TypeConversionException {
	headerConverter.convertHeaders((Message) fromMessage, toMessage, conversionOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copyHeadersToRHS(BytesMessage fromMessage, com.ibm.b2b.messagefabric.BytesMessage toMessage,
	    Map<ConversionOption, Object> conversionOptions) throws TypeConversionException {
	headerConverter.convertHeaders(fromMessage, (Message) toMessage, conversionOptions);
    }


    /**
     * These two classes label the failure raised when the session cannot be closed.
     */
    public Class<?> getFromClass() {
	return BytesMessage.class;
    }

    public Class<?> getToClass() {
	return com.ibm.b2b.messagefabric.BytesMessage.class;
    }


}
