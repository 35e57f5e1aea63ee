package com.obbenor.woodstock.mailbox.repository;

import com.obbenor.woodstock.mailbox.MailboxException;

/**
 * A failure of the mailbox repository.
 */
public class MailboxRepositoryException extends MailboxException {
    public MailboxRepositoryException(String message) {
        super(message);
    }

    public MailboxRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public MailboxRepositoryException(Throwable cause) {
        super(cause);
    }
}
