package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when an OFTP command cannot be built from or read into an event.
 */
public class EventException extends GenericException {

    private static final long serialVersionUID = 1L;

    public EventException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
