package com.obbenor.woodstock.mailbox.router;

import com.obbenor.woodstock.mailbox.MailboxException;

/**
 * A failure of the mailbox router.
 */
public class MailboxRouterException extends MailboxException {
    public MailboxRouterException(String message) {
        super(message);
    }

    public MailboxRouterException(String message, Throwable cause) {
        super(message, cause);
    }
}
