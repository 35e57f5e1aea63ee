package com.obbenor.woodstock.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.InvalidMailboxException;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageNotFoundException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBC mailbox repository on a PostgreSQL database holding the shipped schemas
 * (sql/mailbox.sql, sql/document.sql, sql/sci_user.sql), through the default pool of the jdbcService properties.
 */
public class RepositoryDBTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/document.sql", "/sql/sci_user.sql");
	static Connection keep;
	static RepositoryDB repository;

	@BeforeAll
	static void database(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=mailboxPool\n" + db.pool("mailboxPool") + "mailboxPool.maxConn=4\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		keep = db.connect();
		repository = new RepositoryDB();
		repository.createMailbox("Inbox", "/Inbox", 1L, "orders in", "admin", false);
	}

	@AfterAll
	static void clear() throws Exception {
		keep.close();
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	/** A document in the store, with its DOCUMENT row not yet in a process. */
	static String document() throws Exception {
		Document doc = new Document();
		doc.setBody("ISA*00*".getBytes());
		doc.persist(keep, -1L, null);
		return doc.getDocumentId();
	}

	static Message message(String name, String path, String docId) {
		return new Message(name, 0L, null, 42L, path, docId, new ExtractableCount(2));
	}

	static MessageQuery inbox() {
		MessageQuery q = new MessageQuery();
		q.setMailboxPaths(new ArrayList(Collections.singletonList("/Inbox")));
		return q;
	}

	@Test
	void storesReadsListsAndDeletesAMessage() throws Exception {
		String docId = document();
		Message added = repository.addMessage(message("order1.edi", "/Inbox", docId), "admin");
		assertTrue(added.getMessageId() > 0);

		Message read = repository.readMessage(added.getMessageId());
		assertEquals("order1.edi", read.getMessageName());
		assertEquals("/Inbox", read.getMailboxPath());
		assertEquals(docId, read.getDocumentId());
		assertEquals(42L, read.getSize());
		assertEquals(2, ((ExtractableCount) read.getExtractability()).getCount());

		ArrayList listed = repository.getMessages(inbox());
		assertEquals(1, listed.size());
		assertEquals(added.getMessageId(), ((Message) listed.get(0)).getMessageId());

		long[] deleted = repository.deleteMessages(inbox(), "admin");
		assertEquals(1, deleted.length);
		assertThrows(MessageNotFoundException.class, () -> repository.readMessage(added.getMessageId()));
		assertEquals(0, repository.getMessages(inbox()).size());
		// the document is released to no process, so the purge may take it
		try (PreparedStatement ps = keep.prepareStatement("SELECT WORKFLOW_ID FROM DOCUMENT WHERE DOC_ID = ?")) {
			ps.setString(1, docId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(0L, rs.getLong(1));
		}
	}

	@Test
	void rejectsAMessageForAMailboxThatDoesNotExist() throws Exception {
		assertThrows(InvalidMailboxException.class,
				() -> repository.addMessage(message("x.edi", "/Nowhere", document()), "admin"));
	}

	@Test
	void givesAnInvalidNameItsMessageId() throws Exception {
		Message added = repository.addMessage(message(new String("Invalid"), "/Inbox", document()), "admin");
		assertEquals("Invalid_MBXMSG#" + added.getMessageId(), repository.readMessage(added.getMessageId()).getMessageName());
		repository.deleteMessages(inbox(), "admin");
	}

	/** A held message fills a whole round of the delete, which then ends. */
	@Test
	void deletingNonExtractableMessagesEndsAtAFullRoundOfHeldOnes() throws Exception {
		Message held = repository.addMessage(new Message("held.edi", 0L, null, 42L, "/Inbox", document(), new ExtractableCount(0)), "admin");
		try (PreparedStatement ps = keep.prepareStatement("INSERT INTO MBX_MESSAGE_HOLD VALUES (?, 1, '0')")) {
			ps.setLong(1, held.getMessageId());
			ps.execute();
		}
		String batch = Manager.getProperties("mailbox").getProperty("messageDeleteBatchSize");
		Manager.getProperties("mailbox").setProperty("messageDeleteBatchSize", "1");
		RepositoryDB.loadMailboxProperties();
		try {
			MessageQuery q = inbox();
			q.setExtractable(Boolean.FALSE);
			assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> repository.deleteMessages(q, "admin")).length);
			assertEquals(held.getMessageId(), repository.readMessage(held.getMessageId()).getMessageId());
		} finally {
			Manager.getProperties("mailbox").setProperty("messageDeleteBatchSize", batch);
			RepositoryDB.loadMailboxProperties();
			keep.createStatement().execute("DELETE FROM MBX_MESSAGE_HOLD");
			repository.deleteMessages(inbox(), "admin");
		}
	}

	static int count(String sql) throws Exception {
		try (ResultSet rs = keep.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void keepsMailboxNamesUniqueAndDeletesAMailboxWithItsChildren() throws Exception {
		Mailbox out = repository.createMailbox("Outbox", "/Outbox", 1L, null, "admin", false);
		Mailbox sent = repository.createMailbox("Sent", "/Outbox/Sent", out.getId(), null, "admin", false);
		assertNotNull(repository.getMailbox("/outbox"));
		assertThrows(MailboxRepositoryException.class,
				() -> repository.createMailbox("Outbox", "/Outbox", 1L, null, "admin", false));
		Mailbox[] children = repository.getChildMailboxes(out.getId());
		assertEquals(1, children.length);
		assertEquals(sent.getId(), children[0].getId());
		repository.deleteMailboxes(Arrays.asList("/Outbox"), true, "admin");
		assertEquals(null, repository.getMailbox("/Outbox"));
		assertEquals(null, repository.getMailbox("/Outbox/Sent"));
		assertEquals(null, repository.getMailbox(out.getId()).getPath());
		assertEquals(0, count("SELECT COUNT(*) FROM SCI_USER_PERM WHERE PERMISSION_ID LIKE '/Outbox%'"));
	}

	/** Grants live in SCI_USER_PERM, so a new process (here: rows it did not write) finds them. */
	@Test
	void grantsOfTheCreatorUsersAndGroupsComeFromTheDatabase() throws Exception {
		repository.createMailbox("Reports", "/Reports", 1L, null, "carol", false);
		assertEquals(1, count("SELECT COUNT(*) FROM SCI_USER_PERM WHERE USER_ID = 'carol' AND PERMISSION_ID = '/Reports.mbx'"));
		try (Statement st = keep.createStatement()) {
			st.execute("INSERT INTO SCI_USER_PERM (USER_ID, PERMISSION_ID) VALUES ('dave', '/Inbox.mbx'), ('auditors', '/Reports.mbx')");
			st.execute("INSERT INTO SCI_USER_GROUP (USER_ID, GROUP_ID) VALUES ('erin', 'auditors')");
		}
		IPermissionManager permissions = MailboxImplFactory.getPermissionManager();
		assertTrue(permissions.haveMailboxPermission("/Reports", "carol", 31));
		assertTrue(permissions.haveMailboxPermission("/Inbox", "dave", 4));
		assertTrue(permissions.haveMailboxPermission("/Reports", "erin", 4));
		assertFalse(permissions.haveMailboxPermission("/Reports", "dave", 4));
		assertFalse(permissions.haveMailboxPermission("/Inbox", "erin", 4));
	}
}
