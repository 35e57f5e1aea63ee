package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

/**
 * A mailbox pattern that names a fact the fact map does not hold.
 */
public class UnknownFactException extends FileGatewayException {
    public UnknownFactException(String factName, String pattern) {
        super(new FileGatewayError(ErrorCode.UNKNOWN_FACT, new Object[] { factName, pattern }));
    }
}
