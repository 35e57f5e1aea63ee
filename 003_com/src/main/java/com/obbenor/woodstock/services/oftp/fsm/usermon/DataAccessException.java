package com.obbenor.woodstock.services.oftp.fsm.usermon;

import com.obbenor.woodstock.common.GenericException;

/**
 * Thrown when the OFTP tables (objects, partner profiles, certificates) cannot be read or written.
 * The message is a message-class text with its parameters; the object and method that raised it
 * are given by the callers for the log only. A file-store failure carries the OFTP reason code and context
 * that the negative end response reports (reason 0: none, reported as 99), and a status.
 */
public class DataAccessException extends GenericException {

    private static final long serialVersionUID = 1L;

    private String fContext;
    private int fReason;
    private int fStatus;

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(Throwable cause) {
        super(cause);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataAccessException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public DataAccessException(String message, Object source, String method) {
        this(message, null, source, method, null);
    }

    public DataAccessException(String message, Object source, String method, Throwable cause) {
        this(message, null, source, method, cause);
    }

    public DataAccessException(String message, Object[] parameters, Object source, Throwable cause) {
        this(message, parameters, source, null, cause);
    }

    public DataAccessException(String message, Object[] parameters, Object source, String method) {
        this(message, parameters, source, method, null);
    }

    public DataAccessException(String message, Object[] parameters, Object source, String method, Throwable cause) {
        super(message, parameters);
        if (cause != null) {
            initCause(cause);
        }
    }

    public String getContext() {
        return fContext;
    }

    public void setContext(String context) {
        fContext = context;
    }

    public int getReason() {
        return fReason;
    }

    public void setReason(int reason) {
        fReason = reason;
    }

    public void setStatus(int status) {
        fStatus = status;
    }
}
