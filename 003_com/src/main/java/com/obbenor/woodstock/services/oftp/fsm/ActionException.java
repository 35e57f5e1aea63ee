package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when an action of the OFTP state machine fails.
 */
public class ActionException extends GenericException {

    private static final long serialVersionUID = 1L;

    public ActionException(GenericException cause) {
        super(cause.getFormatedMessage(), cause);
    }

    public ActionException(String message, Exception cause) {
        super(message, cause);
    }
}
