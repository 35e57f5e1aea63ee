package com.obbenor.fg.util;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.workflow.Document;
import com.pelmevel.ycp.core.YCPContext;

/**
 * The File Gateway's access to the mailbox repository.
 */
public final class Mailboxing {
    private Mailboxing() {
    }

    /**
     * Adds a persisted document as a message of the mailbox at that path, under the document's name
     * and size, for the user of that login id; the repository sets its id and create time, checks the
     * mailbox's duplicate policy and user exit, and routes it when routingEligible is set. The
     * session id and the process id (-1: none) name who added it; the repository records neither.
     */
    public static Message addMessage(YCPContext context, Document document, String mailboxPath,
            Extractability extractability, String sessionId, String loginId, int workFlowId,
            boolean routingEligible) throws MailboxException {
        Message message = new Message(document.getDocumentName(), 0L, null, document.getSize(), mailboxPath,
                document.getDocumentId(), extractability);
        message.setUserId(loginId);
        message.setRoutingEligible(routingEligible);
        return new RepositoryDB().addMessage(message, loginId);
    }
}
