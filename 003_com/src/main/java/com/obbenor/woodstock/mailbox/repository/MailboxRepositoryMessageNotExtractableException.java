package com.obbenor.woodstock.mailbox.repository;

/**
 * A message that may not be extracted now.
 */
public class MailboxRepositoryMessageNotExtractableException extends MailboxRepositoryException {
    public MailboxRepositoryMessageNotExtractableException(long messageId) {
        super("Message not extractable: " + messageId);
    }
}
