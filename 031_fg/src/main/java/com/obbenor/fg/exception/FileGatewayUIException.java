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

    public static FileGatewayUIException nullUserInSessionException() {
        return new FileGatewayUIException(new FileGatewayError(ErrorCode.NULL_USER_IN_SESSION, new Object[0]));
    }

    public static FileGatewayUIException nullDataSourceObject() {
        return new FileGatewayUIException(new FileGatewayError(ErrorCode.NULL_DATASOURCE_OBJECT, new Object[0]));
    }

    public static FileGatewayUIException failedSmartClientCheckError(Throwable cause) {
        return withCause(ErrorCode.SMARTCLIENT_CHECK_FAILED, cause);
    }

    public static FileGatewayUIException csrpFailureToGetSecurityMapping(ClassCastException cause) {
        return withCause(ErrorCode.CSRP_SECURITY_MAPPING_ERROR, cause);
    }

    private static FileGatewayUIException withCause(ErrorCode code, Throwable cause) {
        FileGatewayUIException e = new FileGatewayUIException(new FileGatewayError(code, new Object[0]));
        e.initCause(cause);
        return e;
    }
}
