package com.obbenor.woodstock.mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.InvalidMailboxException;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageNotFoundException;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBC mailbox repository on an in-memory H2 database holding the shipped schemas
 * (sql/mailbox.sql, sql/document.sql), through the default pool of the jdbcService properties.
 */
public class RepositoryDBTest {
	static final String URL = "jdbc:h2:mem:mailbox;DB_CLOSE_DELAY=-1";
	static Connection keep;
	static RepositoryDB repository;

	@BeforeAll
	static void database(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=mailboxPool\nmailboxPool.url=" + URL + "\nmailboxPool.maxConn=4\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		keep = DriverManager.getConnection(URL);
		for (String schema : new String[] { "/sql/mailbox.sql", "/sql/document.sql" }) {
			try (InputStream in = RepositoryDBTest.class.getResourceAsStream(schema); Statement st = keep.createStatement()) {
				st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", ""));
			}
		}
		repository = new RepositoryDB();
		repository.createMailbox("Inbox", "/Inbox", 1L, "orders in", "admin", false);
	}

	@AfterAll
	static void clear() throws Exception {
		keep.createStatement().execute("DROP ALL OBJECTS");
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

	@Test
	void keepsMailboxNamesUniqueUnderTheirParent() throws Exception {
		Mailbox out = repository.createMailbox("Outbox", "/Outbox", 1L, null, "admin", false);
		assertNotNull(repository.getMailbox("/outbox"));
		assertThrows(MailboxRepositoryException.class,
				() -> repository.createMailbox("Outbox", "/Outbox", 1L, null, "admin", false));
		repository.deleteMailboxes(Arrays.asList("/Outbox"), true, "admin");
		assertEquals(null, repository.getMailbox("/Outbox"));
		assertEquals(null, repository.getMailbox(out.getId()).getPath());
	}
}
