package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

import java.io.Serializable;

/**
 * An error code with the arguments it was raised with.
 */
public class FileGatewayError implements Serializable {
    private final ErrorCode code;
    private final Object[] args;

    public FileGatewayError(ErrorCode code, Object[] args) {
        this.code = code;
        this.args = args;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return code.getMessage(args);
    }
}
