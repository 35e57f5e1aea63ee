package com.obbenor.woodstock.services.oftp.protocolEngine;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * Thrown when an event cannot be passed between a protocol engine and its driver. It may carry
 * the event that the engine is to process instead (e.g. a disconnect indication).
 */
public class TransferException extends GenericException {

    private static final long serialVersionUID = 1L;

    private Event fResultEvent;

    public TransferException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public TransferException(GenericException cause) {
        super(cause.getFormatedMessage(), cause);
    }

    public void setResultEvent(Event event) {
        fResultEvent = event;
    }

    /** The event the engine is to process in place of the failed one, or null. */
    public Event getResultEvent() {
        return fResultEvent;
    }
}
