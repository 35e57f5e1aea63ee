package com.obbenor.woodstock.cdinterop.impl.serverImpl.copy;

import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.CDConnection;
import com.obbenor.woodstock.cdinterop.util.CDInteropMailboxExtractionPolicy;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryImpl;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The local end of an SNode copy: a file name is a mailbox path and a message name
 * ("/users/bob/Inbox/order.edi"). A copy from the remote node adds a message to the mailbox, with
 * the extractability of the adapter's policy; a copy to it extracts the newest message of that
 * name, as the signed-on user, as the mailbox permits and the message's extractability allows.
 */
public class MailboxCopyHandler extends CopyHandlerBase {
	private final String userName;
	private final CDInteropMailboxExtractionPolicy policy;
	private String mailboxPath;
	private String messageName;

	public MailboxCopyHandler(CDConnection connection, String userName, CDInteropMailboxExtractionPolicy policy) {
		super(connection);
		this.userName = userName;
		this.policy = policy;
	}

	private void split(String name) throws CopyException {
		int slash = name == null ? -1 : name.lastIndexOf('/');
		if (slash <= 0 || slash == name.length() - 1) {
			throw new CopyException("Not a mailbox path and message name: " + name);
		}
		mailboxPath = name.substring(0, slash);
		messageName = name.substring(slash + 1);
	}

	public InputStream openInput(String name) throws CopyException {
		split(name);
		try {
			MessageQuery query = new MessageQuery(new ArrayList(Collections.singletonList(mailboxPath)), messageName);
			query.setEscapeNeeded(true);
			Message found = null;
			for (Message m : new RepositoryImpl().getMessages(query)) {
				if (m.getMessageName().equals(messageName) && (found == null || m.getMessageId() > found.getMessageId())) {
					found = m;
				}
			}
			if (found == null) {
				throw new CopyException("No message " + messageName + " in mailbox " + mailboxPath);
			}
			Message extracted = new RepositoryDB().extractBegin(found.getMessageId(), userName, -1L,
					connection.getSessionId(), true, false);
			document = new Document(extracted.getDocumentId());
		} catch (CopyException e) {
			throw e;
		} catch (Exception e) {
			throw new CopyException("Cannot extract " + name + ": " + e.getMessage());
		}
		begin(false, name, name);
		return counted(document.getInputStream(), false);
	}

	public OutputStream openOutput(String name, String disp) throws CopyException {
		split(name);
		document = new Document();
		document.setDocumentName(messageName);
		begin(true, name, name);
		return counted(document.getOutputStream(), true);
	}

	/** The received document is stored and becomes a message of the mailbox. */
	protected void written() throws IOException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			document.persist(con, -1L, null);
		} catch (SQLException e) {
			throw new IOException("Cannot store " + messageName + ": " + e.getMessage(), e);
		} finally {
			JDBCService.freeConnection(con);
		}
		Message message = new Message(messageName, 0L, null, document.getSize(), mailboxPath, document.getDocumentId(),
				policy.getExtractability());
		message.setUserId(userName);
		try {
			new RepositoryDB().addMessage(message, userName);
		} catch (Exception e) {
			throw new IOException("Cannot add " + messageName + " to mailbox " + mailboxPath + ": " + e.getMessage(), e);
		}
	}

	public boolean isFilesysPersist() {
		return true;
	}
}
