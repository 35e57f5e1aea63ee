package com.obbenor.fg.exception;

/**
 * A File Gateway failure, described by its error.
 */
public class FileGatewayException extends Exception {
    private final FileGatewayError error;

    public FileGatewayException(FileGatewayError error) {
        super(error.getMessage());
        this.error = error;
    }

    public FileGatewayError getError() {
        return error;
    }
}
