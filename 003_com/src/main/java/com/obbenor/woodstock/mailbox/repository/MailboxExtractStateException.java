package com.obbenor.woodstock.mailbox.repository;

/**
 * A message whose extract state does not allow the step asked for.
 */
public class MailboxExtractStateException extends MailboxRepositoryException {
    public MailboxExtractStateException(String message) {
        super(message);
    }
}
