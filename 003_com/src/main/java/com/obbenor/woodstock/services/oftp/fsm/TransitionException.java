package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when a transition of the OFTP state machine cannot be carried out.
 */
public class TransitionException extends GenericException {

    private static final long serialVersionUID = 1L;

    public TransitionException(GenericException cause) {
        super(cause.getFormatedMessage(), cause);
    }

    public TransitionException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public TransitionException(String message, Exception cause) {
        super(message, cause);
    }

    /** @param source the object that failed, for the log only */
    public TransitionException(String message, Object[] parameters, Object source, Exception cause) {
        super(message, parameters);
        initCause(cause);
    }
}
