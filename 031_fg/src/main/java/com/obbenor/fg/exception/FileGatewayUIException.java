package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

/**
 * A failure of the File Gateway web UI.
 */
public class FileGatewayUIException extends FileGatewayException {
    public FileGatewayUIException(FileGatewayError error) {
        super(error);
    }

    public static FileGatewayUIException nullSessionException() {
        return new FileGatewayUIException(new FileGatewayError(ErrorCode.NULL_SESSION, new Object[0]));
    }

    public static FileGatewayUIException nullRPCRequest() {
        return new FileGatewayUIException(new FileGatewayError(ErrorCode.NULL_RPC_REQUEST, new Object[0]));
    }
}
