package com.obbenor.woodstock.mailbox.repository;

/**
 * An upload that a user exit restricted.
 */
public class MailboxRepositoryUploadException extends MailboxRepositoryException {
    public MailboxRepositoryUploadException(String message) {
        super(message);
    }
}
