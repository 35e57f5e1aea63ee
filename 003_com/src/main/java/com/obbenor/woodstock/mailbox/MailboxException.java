package com.obbenor.woodstock.mailbox;

/**
 * A failure of a mailbox operation.
 */
public class MailboxException extends Exception {
    public MailboxException(String message) {
        super(message);
    }

    public MailboxException(String message, Throwable cause) {
        super(message, cause);
    }

    public MailboxException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /** The failure this one stands for, if any. */
    public Throwable getTargetException() {
        return getCause();
    }
}
