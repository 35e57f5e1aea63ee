package com.obbenor.woodstock.common;

/**
 * Thrown when the framework of a protocol service (its audit server, job engine and settings) is
 * not set up or cannot be set up.
 */
public class ServiceFrameworkException extends GenericException {

    private static final long serialVersionUID = 1L;

    public ServiceFrameworkException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public ServiceFrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
