package com.obbenor.woodstock.mailbox.repository;

/**
 * A user without the permission a mailbox operation needs.
 */
public class InsufficientMailboxPermissionException extends MailboxRepositoryException {
    public InsufficientMailboxPermissionException(String path, String user) {
        super("User " + user + " lacks permission on mailbox " + path);
    }
}
