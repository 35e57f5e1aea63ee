package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

/**
 * A file upload that could not be taken, such as a form without a mailbox path or a file.
 */
public class UploadException extends FileGatewayException {
    public UploadException(FileGatewayError error) {
        super(error);
    }

    public static UploadException internalError(String reason) {
        return new UploadException(new FileGatewayError(ErrorCode.UPLOAD_INTERNAL_ERROR, new Object[] { reason }));
    }
}
