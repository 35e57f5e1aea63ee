/*
 * Converts between the framework's StringMessage and JMS TextMessage in both directions: the body
 * is carried as the message text, and headers are copied by the header converter in the matching
 * direction. Creating a TextMessage needs a JMS session. It is taken from the LOCAL_SESSION
 * conversion option when the caller supplies one, and is otherwise borrowed from the session
 * manager for a single conversion.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.msgintfmk.core.ConversionOption;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.TypeConverter;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;

public final class JMSTextMessageToStringMessageConverter implements
    TypeConverter<TextMessage, StringMessage> {

    private final JMSToMessageFabricHeaderConverter headerConverter;
    private final NonTransactionalSessionManager sessionManager;

    public JMSTextMessageToStringMessageConverter(
                                                  JMSToMessageFabricHeaderConverter headerConverter,
                                                  NonTransactionalSessionManager sessionManager) {
        super();
        if (headerConverter == null) {
            throw new IllegalArgumentException("headerConverter cannot be null");
        }
        this.headerConverter = headerConverter;
        if (sessionManager == null) {
            throw new IllegalArgumentException("sessionManager cannot be null");
        }
        this.sessionManager = sessionManager;
    }

    /**
     * A session supplied by the caller is left open. A borrowed session is closed in the finally
     * block whether or not the conversion succeeded, and a failure to close it is thrown as a
     * TypeConversionException.
     */
    public TextMessage convertFromRHS(StringMessage msg,
                                      Map<ConversionOption, Object> conversionOptions)
                                                                                throws TypeConversionException {
        Session session = null;
        // True means the session came from conversionOptions; it becomes false only when a session
        // is acquired here.
        boolean localSession = true;
        TextMessage tmsg;
        try {
            session =
                (Session)conversionOptions.get(JMSConversionOptions.LOCAL_SESSION);
            // If acquireResource throws, session stays null and the finally block skips the close.
            if (session == null) {
                localSession = false;
                session = sessionManager.acquireResource();
            }
            tmsg = session.createTextMessage();
            tmsg.setText(msg.getBody());
            // Headers are copied after the body is set, onto the same TextMessage that is
            // returned.
            copyHeadersToLHS(msg, tmsg, conversionOptions);
        } catch (JMSException e) {
            throw new TypeConversionException(StringMessage.class, TextMessage.class, e);
        } catch (ResourceManagementException e) {
            throw new TypeConversionException(StringMessage.class, TextMessage.class, e);
        } finally {
            if (!localSession && session != null) {
                try {
                    ResourceUtil.close(session);
                } catch (JMSException e) {
                    throw new TypeConversionException(getFromClass(), getToClass(), e);
                }
            }
        }
        return tmsg;

    }

    /**
     * Reads the text into a new StringMessage and copies the JMS headers onto it; the options map
     * is only passed on to the header converter.
     */
    public StringMessage convertFromLHS(TextMessage message,
                                        Map<ConversionOption, Object> conversionOptions)
                                                                                  throws TypeConversionException {

        if (message == null) {
            throw new IllegalArgumentException("Message can not be null");
        }
        StringMessage msg;
        try {
            msg = new StringMessage(message.getText());
            copyHeadersToRHS(message, msg, conversionOptions);
        } catch (JMSException e) {
            throw new TypeConversionException(TextMessage.class, StringMessage.class, e);
        }
        return msg;

    }

    public void copyHeadersToLHS(StringMessage fromMessage, TextMessage toMessage,
                                        Map<ConversionOption, Object> conversionOptions)
                                                                                  throws TypeConversionException {
        // The cast changes only the static type, so it decides which convertHeaders overload
        // receives the two messages.
        headerConverter.convertHeaders((Message)fromMessage, toMessage,
                                       conversionOptions
        );

    }

    public void copyHeadersToRHS(TextMessage fromMessage, StringMessage toMessage,
                                        Map<ConversionOption, Object> conversionOptions)
                                                                                  throws TypeConversionException {
        headerConverter.convertHeaders(fromMessage, (Message)toMessage,
                                       conversionOptions
        );

    }

    /**
     * Reports TextMessage as the source type; this is also used when a borrowed session fails to
     * close.
     */
    public Class<?> getFromClass() {
        return TextMessage.class;
    }

    public Class<?> getToClass() {
        return StringMessage.class;
    }

}
