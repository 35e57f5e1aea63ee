package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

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

    public static FileGatewayException newUploadMailboxFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_MAILBOX_FAILURE, method, cause);
    }

    public static FileGatewayException newRestrictedUploadMailboxFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_RESTRICTED_MAILBOX_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadIOFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_IO_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadDatabaseFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_DATABASE_FAILURE, method, cause);
    }

    public static FileGatewayException newUploadMessagingFailure(String method, Throwable cause) {
        return withCause(ErrorCode.UPLOAD_MESSAGING_FAILURE, method, cause);
    }

    /** The error of that code for the failing method and its cause's message. */
    private static FileGatewayException withCause(ErrorCode code, String method, Throwable cause) {
        FileGatewayException e = new FileGatewayException(new FileGatewayError(code, new Object[] { method, cause.getMessage() }));
        e.initCause(cause);
        return e;
    }
}
