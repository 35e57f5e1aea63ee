package com.obbenor.fg.exception;

import com.obbenor.fg.ErrorCode;

/**
 * A partner mailbox path that runs through a linked mailbox, which holds no mailboxes of its own.
 */
public class FileGatewayLinkedMailboxException extends FileGatewayException {
    public FileGatewayLinkedMailboxException(String mailboxPath) {
        super(new FileGatewayError(ErrorCode.MAILBOX_LINKED, new Object[] { mailboxPath }));
    }
}
