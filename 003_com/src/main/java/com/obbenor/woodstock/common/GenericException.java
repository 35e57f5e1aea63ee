package com.obbenor.woodstock.common;

import java.text.MessageFormat;

/**
 * Base of the services' checked exceptions: a message text (often a message-class field with
 * {0}, {1} ... places) and the values for those places, formatted on demand.
 */
public class GenericException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Object[] fParameters;

    public GenericException(String message) {
        this(message, (Object[]) null);
    }

    public GenericException(String message, Object[] parameters) {
        super(message);
        fParameters = parameters;
    }

    public GenericException(String message, Throwable cause) {
        super(message, cause);
        fParameters = null;
    }

    public GenericException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        fParameters = null;
    }

    /** The message with its parameters put into their places. */
    public String getFormatedMessage() {
        String message = getMessage();
        if (message == null || fParameters == null || fParameters.length == 0) {
            return message;
        }
        return MessageFormat.format(message.replace("'", "''"), fParameters);
    }

    /**
     * The class name and the message with its parameters in their places, followed by the stack
     * trace (with its causes) when withStackTrace is set.
     */
    public String toString(boolean withStackTrace) {
        String text = getClass().getName() + ": " + getFormatedMessage();
        if (!withStackTrace) {
            return text;
        }
        java.io.StringWriter trace = new java.io.StringWriter();
        printStackTrace(new java.io.PrintWriter(trace));
        return trace.toString();
    }
}
