package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageHeaders;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.msgintfmk.core.StandardMessageHeaders;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

/**
 * A JaxbMessage is a message that is fully marshaled using JAXB to a
 * String form.
 */
public class JaxbMessage<T extends XMessage> implements Message<T> {

    private static final long serialVersionUID = 8866326805494997010L;

    private static final Logger LOG = Logger.getLogger(JaxbMessage.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
    private static final String BODY_CONVERSION_FAILURE_STR = "TO_STRING_CONVERSION_FAILURE";
    private static final String DEFAULT_MESSAGE_VERSION = "1.0.0";

    private final MessageHeaders headers;
    private final transient JaxbMessageSerializer serializer;

    // Always either body or bodyAsString is not null.
    // if body is null, the message is still in string form and hasn't
    // been deserialized.
    private volatile T body;
    // bodyAsString is null once the body has been deserialized.
    private volatile String bodyAsString;

    /**
     * The given body is changed in place: missing headers, message type and version are filled in
     * on it. For example, a blank message type becomes the body's canonical class name, and a
     * blank version becomes 1.0.0.
     */
    public JaxbMessage(T body, JaxbMessageSerializer serializer) throws JAXBException {
        if (body == null) {
            throw new IllegalArgumentException("The body cannot be null");
        }
        if (serializer == null) {
            throw new IllegalArgumentException("The serializer cannot be null");
        }
        this.body = body;
        this.serializer = serializer;
        XMessageHeaders xHeaders = body.getHeaders();
        if (xHeaders == null) {
            // The {0} argument renders this message through toString, which marshals the body.
            // This is why body and serializer are assigned before this point.
            if (LOG.isLoggable(Level.FINER)) {
                try {
                    LOG.log(Level.FINER, "No xHeaders supplied.  Generating empty headers for {0}", this);
                } catch (RuntimeMessageException rme) {
                    LOG.finer("Failure marshalling during XHeader copy");
                }
            }
            xHeaders = new XMessageHeaders();
            body.setHeaders(xHeaders);
        }
        headers = xHeaders.getHeaders();
        if (headers.getMessageType() == null || headers.getMessageType().trim().isEmpty()) {
            headers.setMessageType(body.getClass().getCanonicalName());
        }
        if (headers.getMessageVersion() == null || headers.getMessageVersion().trim().isEmpty()) {
            headers.setMessageVersion(DEFAULT_MESSAGE_VERSION);
        }
    }

    /**
     * Creates a copy of this message using the given headers.
     * 
     * @param copyBodyAsString
     *            The body of the message as a string.
     * @param copyHeaders
     *            The headers to provide in the copy.
     * @param serializer
     *            The serializer to be used to deserialize the message body if
     *            necessary
     */
    private JaxbMessage(String copyBodyAsString, MessageHeaders copyHeaders, JaxbMessageSerializer serializer) {
        if (copyBodyAsString == null) {
            throw new IllegalArgumentException("The body cannot be null");
        }
        this.bodyAsString = copyBodyAsString;
        if (serializer == null) {
            throw new IllegalArgumentException("The serializer cannot be null");
        }
        this.serializer = serializer;
        // The copy gets its own header map, filled namespace by namespace. The header values
        // themselves are the same object references as in copyHeaders.
        headers = new StandardMessageHeaders();
        for (String namespace : copyHeaders.getNamespaces()) {
            for (Map.Entry<String, Object> entry : copyHeaders.entrySet(namespace)) {
                headers.put(namespace, entry.getKey(), entry.getValue());
            }
        }
        // body stays null until getBody unmarshals bodyAsString.
        this.body = null;
    }

    /**
     * @throws RuntimeMessageException
     *             If the body cannot be unmarshalled.
     */
    public T getBody() {
        // serializer.unmarshal reads getBodyAsString on this message, which returns the stored
        // string while bodyAsString is set, so there is no recursion. body is assigned before
        // bodyAsString is cleared, so one of them is always non-null. The body's headers are
        // replaced with this message's headers.
        if (body == null && bodyAsString != null) {
            try {
                // body is not unmarshalled yet. Unmarshalling the
                // bodyAsString and getting the body.
                body = (T) serializer.unmarshal(this);
            } catch (JAXBException jaxbe) {
                throw new RuntimeMessageException("Failed to unmarshal the body", jaxbe, this);
            }

            body.setHeaders(new XMessageHeaders(headers));
            bodyAsString = null;
        }
        return body;
    }

    /**
     * @throws RuntimeMessageException
     *             If the body cannot be serialized.
     */
    public String getBodyAsString() {
        try {
            // In object form the string is not cached, so every call marshals the body again.
            if (bodyAsString != null) {
                return bodyAsString;
            } else {
                return serializer.marshal(this);
            }
        } catch (JAXBException jaxbe) {
            throw new RuntimeMessageException("Failed to marshal the body of the message", jaxbe, this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.b2b.messagefabric.Message#getHeaders()
     */
    @Override
    public MessageHeaders getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        // Never throws for a body that cannot be marshalled. It returns the fixed failure string
        // instead, because toString also feeds log records.
        String bodyValue = null;

        try {
            bodyValue = getBodyAsString();
        } catch (RuntimeMessageException rme) {
            return BODY_CONVERSION_FAILURE_STR;
        }

        return bodyValue;
    }

    /**
     * The clone starts in string form and unmarshals its own body on first getBody, so it never
     * shares the body object. A marshalling failure surfaces as RuntimeMessageException, not
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Perform a deep copy of the message so that the clone is unaffected if
        // the original is modified.
        return new JaxbMessage<T>(getBodyAsString(), headers, serializer);
    }

}
