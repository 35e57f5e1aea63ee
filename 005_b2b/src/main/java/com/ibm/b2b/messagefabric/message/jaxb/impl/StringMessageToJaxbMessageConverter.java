/*
 * Turns a StringMessage into a JaxbMessage by having the JaxbMessageSerializer unmarshal it into
 * an XMessage payload, wrapping that payload in a new JaxbMessage built with the same serializer,
 * and then copying the headers across. Conversion runs one way only: the reverse conversion and
 * reverse header copy throw UnsupportedOperationException. A JAXBException from either the
 * unmarshal or the wrapping step is rethrown as a TypeConversionException that names both message
 * classes.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.core.TypeConverter;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

/**
 * Convert from a {@link StringMessage} to a {@link JaxbMessage}.
 *
 */
public class StringMessageToJaxbMessageConverter implements TypeConverter<StringMessage, JaxbMessage<?>>
{

    private static Logger LOG = Logger.getLogger(StringMessageToJaxbMessageConverter.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    /**
     * One serializer serves every conversion: it unmarshals the text and is also handed to each
     * JaxbMessage this converter creates.
     */
    private final JaxbMessageSerializer serializer;

    public StringMessageToJaxbMessageConverter(JaxbMessageSerializer serializer)
    {
        super();
        // Rejecting null here lets convertFromLHS use the serializer without checking it.
        if (serializer==null)
        {
            throw new IllegalArgumentException("The manager cannot be null");
        }
        this.serializer = serializer;
    }


    /**
     * Copy header values from <code>fromHeaders</code> to
     * <code>toHeaders</code>.
     * 
     * @param fromHeaders
     *            The {@link MessageHeaders} instance to copy header values
     *            from.
     * @param toHeaders
     *            The {@link MessageHeaders} instance to copy header values to.
     */
    private void copyHeaders(MessageHeaders fromHeaders, MessageHeaders toHeaders)
    {
        // Entries with a null key or a null value are skipped, so this copy never puts a null into
        // the target headers.
        for (Map.Entry<String, Object> fromEntry : fromHeaders.entrySet())
        {
            if (fromEntry.getKey() != null && fromEntry.getValue() != null)
            {
                toHeaders.put(fromEntry.getKey(), fromEntry.getValue());
            }
        }
    }
 

    /**
     * Together with getToClass, reports the source and target types this converter handles.
     */
    public Class<?> getFromClass()
    {
        return StringMessage.class;
    }

    public Class<?> getToClass()
    {
        return JaxbMessage.class;
    }

    @Override
    public JaxbMessage<?> convertFromLHS(StringMessage message, Map<ConversionOption, Object> options) throws TypeConversionException
    {
        XMessage payload = null;
        JAXBException caughtException = null;
        try
        {
            // The result of unmarshal is cast to XMessage, so the payload handed to JaxbMessage
            // below is always typed as XMessage.
            payload = (XMessage) serializer.unmarshal((Message) message);
        } catch (JAXBException je)
        {
            caughtException = je;
        }
        // A failed unmarshal stops here, before any JaxbMessage is built or any header is copied.
        if (caughtException != null)
        {
            throw new TypeConversionException(JaxbMessage.class, StringMessage.class, caughtException);
        }
        JaxbMessage<?> jaxbMessage = null;
        try
        {
            // Building the JaxbMessage can raise its own JAXBException, which is wrapped the same
            // way as an unmarshal failure.
            jaxbMessage = new JaxbMessage<XMessage>(payload,serializer);
        } catch (JAXBException je)
        {
            throw new TypeConversionException(JaxbMessage.class, StringMessage.class, je);
        }
        // Headers are copied only after the payload has been built, so a conversion that fails
        // leaves no partially filled message.
        copyHeadersToRHS(message, jaxbMessage, options);
        // The level check skips building the argument array when FINER logging is off.
        if(LOG.isLoggable(Level.FINER))
        {
           LOG.log(Level.FINER, "Converted RHS from {0} to {1}", new Object[]{message,jaxbMessage});
        }
        return jaxbMessage;
        
    }

    /**
     *This converter is __not__ bi-directional, this will throw
     * {@link UnsupportedOperationException}
     */
    @Override
    public StringMessage convertFromRHS(JaxbMessage<?> message, Map<ConversionOption, Object> options)
	    throws TypeConversionException {
	throw new UnsupportedOperationException(
		"Does not support bi-directional conversion.  Use JaxbToStringMessageConverter.");
    }

    /**
     *This converter is __not__ bi-directional, this will throw
     * {@link UnsupportedOperationException}
     */
    @Override
    public void copyHeadersToLHS(JaxbMessage<?> fromMessage, StringMessage toMessage,Map<ConversionOption, Object> options)
	    throws TypeConversionException {
	throw new UnsupportedOperationException(
		"Does not support bi-directional conversion.  Use JaxbToStringMessageConverter.");

    }

    @Override
    public void copyHeadersToRHS(StringMessage fromMessage, JaxbMessage<?> toMessage,Map<ConversionOption, Object> options)
	    throws TypeConversionException {
      	// The options map is not consulted; every non-null header entry of the string message is
      	// copied.
      	copyHeaders(fromMessage.getHeaders(), toMessage.getHeaders());
    }

}
