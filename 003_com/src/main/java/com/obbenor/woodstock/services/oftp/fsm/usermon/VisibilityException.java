package com.obbenor.woodstock.services.oftp.fsm.usermon;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when the progress of a session or transfer cannot be recorded for the visibility of the
 * service (begin and end of transfers and sessions, progress).
 */
public class VisibilityException extends GenericException {

    private static final long serialVersionUID = 1L;

    public VisibilityException(String message, Throwable cause) {
        super(message, cause);
    }
}
