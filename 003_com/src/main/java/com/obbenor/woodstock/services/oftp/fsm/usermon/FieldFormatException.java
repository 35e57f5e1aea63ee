package com.obbenor.woodstock.services.oftp.fsm.usermon;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when a field of an OFTP transfer object description does not fit its OFTP command field
 * (too long, or a value the field does not allow).
 */
public class FieldFormatException extends GenericException {

    private static final long serialVersionUID = 1L;

    public FieldFormatException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
