/*
 * Turns a JaxbMessage into a StringMessage by marshalling its body with the injected serializer
 * and then copying its headers across. convertFromLHS drives both steps, and copyHeadersToRHS
 * hands the header copy to the private copyHeaders helper. The reverse conversion and copying
 * headers back both throw UnsupportedOperationException. Conversion options are accepted by each
 * method but never read.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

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
 * Converts from JaxbMessage to the StringMessage format.  Conversion back to JaxbMessage is not supported.
 *
 */
public class JaxbMessageToStringMessageConverter implements
        TypeConverter<JaxbMessage<?>, StringMessage> {

    /**
     * Log text is resolved against the named resource bundle; the converter writes only
     * FINER-level traces of completed conversions.
     */
    private static Logger LOG = Logger.getLogger(JaxbMessageToStringMessageConverter.class.getName(),
            "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

    private final JaxbMessageSerializer serializer;

    /**
     * Constructs an instance that will be used to convert JaxbMessage objects to StringMessage objects.
     * 
     * @param jaxbMessageSerializer The serializer to use to do the conversion
     */
    public JaxbMessageToStringMessageConverter(
            JaxbMessageSerializer jaxbMessageSerializer) {
        if (jaxbMessageSerializer == null) {
            throw new IllegalArgumentException("The manager cannot be null");
        }

        this.serializer = jaxbMessageSerializer;
    }

    /**
     * Walks the plain entrySet() view of the source headers and puts each entry into the target;
     * entries whose key or value is null are skipped, so the target never receives a null from
     * here.
     */
    private void copyHeaders(MessageHeaders fromHeaders, MessageHeaders toHeaders) {
        for (Map.Entry<String, Object> fromEntry : fromHeaders.entrySet()) {
            if (fromEntry.getKey() != null && fromEntry.getValue() != null) {
                toHeaders.put(fromEntry.getKey(), fromEntry.getValue());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.b2b.msgintfmk.core.TypeConverter#getFromClass()
     */
    @Override
    public Class<?> getFromClass() {
        // Raw classes are returned because generic types are erased at run time, so JaxbMessage<?>
        // has no class of its own.
        return JaxbMessage.class;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.b2b.msgintfmk.core.TypeConverter#getToClass()
     */
    @Override
    public Class<?> getToClass() {
        return StringMessage.class;
    }

    /**
     * Converts the JaxbMessage to a StringMessage.
     */
    @Override
    public StringMessage convertFromLHS(JaxbMessage<?> jaxbMessage,
            Map<ConversionOption, Object> conversionOptions)
            throws TypeConversionException {
        String body = null;

        try {
            // With PooledJaxbMessageSerializer, marshal reads message.getBody(), so a message
            // still held as a string is first unmarshalled and then marshalled again rather than
            // reusing its stored text.
            body = serializer.marshal(jaxbMessage);
        } catch (JAXBException e) {
            // The marshalling failure is reported as a failed JaxbMessage to StringMessage
            // conversion, with the JAXB cause attached.
            throw new TypeConversionException(JaxbMessage.class, StringMessage.class, e);
        }

        StringMessage stringMessage = new StringMessage(body);
        // Headers are copied only after the StringMessage exists, because they are written into
        // that message's own header object; the options map is passed along but not read.
        copyHeadersToRHS(jaxbMessage, stringMessage, conversionOptions);

        // The guard avoids building the argument array when FINER is off; formatting {0} calls
        // JaxbMessage.toString, which marshals the body again.
        if (LOG.isLoggable(Level.FINER)) {
            LOG.log(Level.FINER, "Converted message from {0} to {1}", new Object[] { jaxbMessage, stringMessage });
        }
        return stringMessage;

    }

    /**
     * This method is unsupported - do not use.
     */
    @Override
    public JaxbMessage<?> convertFromRHS(StringMessage stringMessage,
            Map<ConversionOption, Object> conversionProperties)
            throws TypeConversionException {
        // Parsing strings back into JAXB form is handled by StringMessageToJaxbMessageConverter,
        // registered next to this converter in the conversion service.
        throw new UnsupportedOperationException(
                "Does not support bi-directional conversion.  Use StringMessageToJaxbConverter.");
    }

    /**
     * This method is unsupported - do not use.
     */
    @Override
    public void copyHeadersToLHS(StringMessage stringMessage,
            JaxbMessage<?> jaxbMessage,
            Map<ConversionOption, Object> conversionProperties)
            throws TypeConversionException {
        throw new UnsupportedOperationException(
                "Does not support bi-directional conversion.  Use StringMessageToJaxbConverter.");

    }

    @Override
    public void copyHeadersToRHS(JaxbMessage<?> jaxbMessage,
            StringMessage stringMessage,
            Map<ConversionOption, Object> conversionProperties)
            throws TypeConversionException {
        copyHeaders(jaxbMessage.getHeaders(), stringMessage.getHeaders());
    }

}
