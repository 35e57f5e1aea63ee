package com.obbenor.woodstock.mailbox.repository;

/**
 * No message of that id.
 */
public class MessageNotFoundException extends MailboxRepositoryException {
    public MessageNotFoundException(long messageId) {
        super("Message not found: " + messageId);
    }
}
