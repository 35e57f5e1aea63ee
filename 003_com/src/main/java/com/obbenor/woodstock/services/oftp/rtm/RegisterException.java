package com.obbenor.woodstock.services.oftp.rtm;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when a value cannot go into the OFTP register of a session.
 */
public class RegisterException extends GenericException {

    private static final long serialVersionUID = 1L;

    public RegisterException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
