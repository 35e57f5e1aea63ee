package com.obbenor.woodstock.mailbox.repository;

import com.obbenor.woodstock.mailbox.MailboxException;

import java.util.List;

/**
 * The mailbox repository as its clients use it: mailboxes by path, messages by query.
 */
public interface IRepository {
    /** The mailbox at that path, or null. */
    Mailbox getMailbox(String mailboxPath) throws MailboxRepositoryException;

    Message[] getMessages(MessageQuery query) throws MailboxException;

    /** Creates the mailbox of that name under the mailbox at the parent path. */
    Mailbox createMailbox(String mailboxName, String parentPath, String description, String principal)
        throws MailboxRepositoryException;

    /** All mailboxes, sorted on the column. */
    Mailbox[] getMailboxes(boolean sortAscending, String sortColumn) throws MailboxRepositoryException;

    /** The mailboxes whose column contains the text, sorted on the column. */
    Mailbox[] getMailboxesWithColumnContaining(String selectSubString, boolean sortAscending, String sortColumn)
        throws MailboxRepositoryException;

    DeleteReport deleteMailboxes(List mailboxPaths, boolean force, String principal) throws MailboxException;
}
