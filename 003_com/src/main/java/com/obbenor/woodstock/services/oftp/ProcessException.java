package com.obbenor.woodstock.services.oftp;

import com.obbenor.woodstock.services.oftp.queuehandler.OdetteFTPQueueHandlerMessages;

/**
 * Thrown when the documents of a workflow cannot be read while the OFTP service processes it; the
 * workflow's advanced status becomes the process error status.
 */
public class ProcessException extends ExRemoteException {

    private static final long serialVersionUID = 1L;

    public ProcessException(String message, Throwable cause) {
        super(message, OdetteFTPQueueHandlerMessages.WorkflowStatus_ProcessError, cause);
    }
}
