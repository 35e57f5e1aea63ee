package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

/**
 * Thrown when an event or one of its fields does not exist in the OFTP version asked for.
 */
public class UnknownEventVersionException extends EventException {

    private static final long serialVersionUID = 1L;

    public UnknownEventVersionException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
