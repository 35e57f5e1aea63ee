package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when a data item cannot be queued as an OFTP object: no contract, a contract that cannot
 * carry it, or a certificate or key missing for the enveloping.
 */
public class QueueHandlerException extends GenericException {

    private static final long serialVersionUID = 1L;

    public QueueHandlerException(String message) {
        super(message);
    }

    public QueueHandlerException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public QueueHandlerException(Throwable cause) {
        super(cause);
    }
}
