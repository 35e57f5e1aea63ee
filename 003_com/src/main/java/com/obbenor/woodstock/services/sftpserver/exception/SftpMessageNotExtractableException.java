package com.obbenor.woodstock.services.sftpserver.exception;

/**
 * The message at the path may no longer be extracted (count used up, date passed, or switched off).
 */
public class SftpMessageNotExtractableException extends Exception {
    private static final long serialVersionUID = 1L;

    public SftpMessageNotExtractableException(String message) {
        super(message);
    }
}
