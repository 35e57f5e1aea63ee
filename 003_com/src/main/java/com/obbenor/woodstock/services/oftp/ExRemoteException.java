package com.obbenor.woodstock.services.oftp;

/**
 * A failure of an OFTP service call that carries the advanced status the workflow gets for it.
 */
public class ExRemoteException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String fWfStatus;

    public ExRemoteException(String message, String wfStatus, Throwable cause) {
        super(message, cause);
        fWfStatus = wfStatus;
    }

    public String getWfStatus() {
        return fWfStatus;
    }
}
