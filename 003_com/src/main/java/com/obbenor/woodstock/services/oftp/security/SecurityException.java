package com.obbenor.woodstock.services.oftp.security;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when an OFTP certificate or key cannot be found or used, or a CMS envelope or signature
 * cannot be made or read. The message is a message-class text with its parameters; the object and
 * method that raised it are given by the callers for the log only.
 */
public class SecurityException extends GenericException {

    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public SecurityException(String message, Object source, String method, Throwable cause) {
        this(message, null, source, method, cause);
    }

    public SecurityException(String message, Object[] parameters, Object source, String method, Throwable cause) {
        super(message, parameters);
        initCause(cause);
    }
}
