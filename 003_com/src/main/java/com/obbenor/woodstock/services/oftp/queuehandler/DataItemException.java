package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when the data item of a workflow lacks a mandatory field or has one in a wrong form.
 */
public class DataItemException extends GenericException {

    private static final long serialVersionUID = 1L;

    public DataItemException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
