package com.obbenor.fg;

import java.text.MessageFormat;

/**
 * File Gateway error codes; each carries the text of its message, with {n} place holders for the
 * arguments the error is raised with.
 */
public enum ErrorCode {
    MYFG_USER_MISSING_PARTNER("User {0} is not associated with a File Gateway partner.");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage(Object... args) {
        return MessageFormat.format(message, args);
    }
}
