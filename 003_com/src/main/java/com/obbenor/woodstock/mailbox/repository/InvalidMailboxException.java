package com.obbenor.woodstock.mailbox.repository;

/**
 * A mailbox path that names no mailbox.
 */
public class InvalidMailboxException extends MailboxRepositoryException {
    public InvalidMailboxException(String path) {
        super("Invalid mailbox: " + path);
    }

    public InvalidMailboxException(String path, Throwable cause) {
        super("Invalid mailbox: " + path, cause);
    }
}
