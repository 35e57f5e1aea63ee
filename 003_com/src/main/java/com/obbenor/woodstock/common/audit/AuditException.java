package com.obbenor.woodstock.common.audit;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when an audit group cannot be opened or closed.
 */
public class AuditException extends GenericException {

    private static final long serialVersionUID = 1L;

    public AuditException(String message, Object[] parameters) {
        super(message, parameters);
    }
}
