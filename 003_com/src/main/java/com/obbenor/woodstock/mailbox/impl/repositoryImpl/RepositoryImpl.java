package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.DeleteReport;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;

import java.util.List;

/**
 * The mailbox repository on the database tables of RepositoryDB.
 */
public class RepositoryImpl implements IRepository {
    public Mailbox getMailbox(String mailboxPath) throws MailboxRepositoryException {
        return new RepositoryDB().getMailbox(mailboxPath);
    }

    public Message[] getMessages(MessageQuery query) throws MailboxException {
        List messages = new RepositoryDB().getMessages(query);
        return (Message[]) messages.toArray(new Message[messages.size()]);
    }

    public Mailbox createMailbox(String mailboxName, String parentPath, String description, String principal)
        throws MailboxRepositoryException {
        RepositoryDB db = new RepositoryDB();
        Mailbox parent = db.getMailbox(parentPath);
        if (parent == null)
            throw new MailboxRepositoryException("No parent mailbox " + parentPath + " for " + mailboxName);
        String path = ("/".equals(parent.getPath()) ? "" : parent.getPath()) + "/" + mailboxName;
        return db.createMailbox(mailboxName, path, parent.getId(), description, principal, true);
    }

    public DeleteReport deleteMailboxes(List mailboxPaths, boolean force, String principal) throws MailboxException {
        return new RepositoryDB().deleteMailboxes(mailboxPaths, force, principal);
    }
}
