package com.obbenor.woodstock.common;

/**
 * Thrown when a required setting of a service is missing or has a value it cannot take.
 */
public class PropertyException extends GenericException {

    private static final long serialVersionUID = 1L;

    public PropertyException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
