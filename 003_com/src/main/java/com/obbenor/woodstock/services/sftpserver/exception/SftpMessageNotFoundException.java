package com.obbenor.woodstock.services.sftpserver.exception;

/**
 * No message at the path a client asked for, or none the user may see.
 */
public class SftpMessageNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SftpMessageNotFoundException(String message) {
        super(message);
    }
}
