package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;

import java.util.ArrayList;

/**
 * The mailbox repository on a database: message searches, deletes and size updates.
 */
public interface IRepositoryDB {
    ArrayList getMessages(MessageQuery msgQuery) throws MailboxException;

    ArrayList getMessages(MessageQuery msgQuery, int maxRowsRetrieved) throws MailboxException;

    long[] deleteMessages(MessageQuery msgQuery, String user) throws MailboxRepositoryException;

    long[] deleteMessages(MessageQuery msgQuery, String user, boolean deleteBeforeAdding) throws MailboxRepositoryException;

    void updateMessageSize(long msgID, long size) throws MailboxRepositoryException;
}
