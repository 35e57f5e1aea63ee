package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.woodstock.cdinterop.CDInteropException;
import com.obbenor.woodstock.cdinterop.NetmapInfo;
import com.obbenor.woodstock.cdinterop.CDInteropPnodeLimitExhaustedException;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.SessionNotFoundException;
import com.obbenor.woodstock.cdinterop.server.CDInteropRemoteNodeException;
import com.obbenor.woodstock.cdinterop.server.CDServerCopyRequest;
import com.obbenor.woodstock.cdinterop.server.CDServerCopyResponse;
import com.obbenor.woodstock.cdinterop.server.CDServerRunRequest;
import com.obbenor.woodstock.cdinterop.server.CDServerRunResponse;
import com.obbenor.woodstock.cdinterop.server.CDServerSecurePlusPolicy;
import com.obbenor.woodstock.cdinterop.server.CDServerSubmitResponse;
import com.obbenor.woodstock.cdinterop.server.CDSessionToken;
import com.obbenor.woodstock.cdinterop.server.NetMapCheckException;
import com.obbenor.woodstock.cdinterop.util.CDInteropMailboxExtractionPolicy;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryImpl;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The C:D server adapter of node NODEA on Perimeter Services in this process, listening on
 * 127.0.0.1 at a port the test picks; its netmap names NODEA itself at that address, so its PNode
 * sessions go to its own listener and are served there as SNode sessions. User bob (password
 * "secret") owns the mailbox /users/bob/Inbox; processes NODEA submits start CDInboundSubmit, its run jobs
 * CDRunJob and its run tasks CDRunTask. Mailbox, documents, users and the adapter's
 * repository are in a PostgreSQL database with the shipped schemas.
 */
class CDServerTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/mailbox.sql", "/sql/document.sql", "/sql/sci_user.sql", "/sql/cd_server.sql");
	private static Connection keep;

	@BeforeAll
	static void setUp(@TempDir Path dir) throws Exception {
		TestPlatformFactory.select();
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=cdPool\n" + db.pool("cdPool") + "cdPool.maxConn=8\n").getBytes());
		Files.write(dir.resolve("cdserveradapterBPMapping.properties"), "NODEA=CDInboundSubmit\n".getBytes());
		Files.write(dir.resolve(Manager.DEFAULT_SET + ".properties"), "node_name=node1\n".getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		keep = db.connect();
		byte[] salt = "pepper".getBytes();
		try (Statement st = keep.createStatement()) {
			st.execute("INSERT INTO SCI_USER (USER_ID, PASSWORD, SALT) VALUES ('bob', '" + PasswordUtil.hashPassword("secret", salt)
					+ "', '" + Base64.getEncoder().encodeToString(salt) + "')");
		}
		RepositoryDB repository = new RepositoryDB();
		long users = repository.createMailbox("users", "/users", 1L, null, "admin", false).getId();
		long bob = repository.createMailbox("bob", "/users/bob", users, null, "bob", false).getId();
		repository.createMailbox("Inbox", "/users/bob/Inbox", bob, null, "bob", false);
	}

	@AfterAll
	static void tearDown() throws Exception {
		keep.close();
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
	}

	private static CDServer server(int pnodeLimit, CDInteropMailboxExtractionPolicy extraction) throws Exception {
		Properties nonSecure = new Properties();
		nonSecure.load(new StringReader("SecurePlusOption=NONE\nNodeOverride=N\n"));
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		NetmapInfo netmap = new NetmapInfo("loop");
		netmap.addSnodeRecord(new NetmapNodeRecord("NODEA", "127.0.0.1", port, -1, -1, null));
		return new CDServer("NODEA_CDSERVER_ADAPTER", "NODEA", "127.0.0.1", port, null, false, "Y", netmap,
				pnodeLimit, 4, 4096, "local", CDServerSecurePlusPolicy.parseSecurityPolicy("CDServer", nonSecure), 1, 10,
				-1, -1, "CDRunTask", "CDRunJob", "COLD", 0, 0, 0, 0, 20, extraction, false);
	}

	private static CDServerCopyRequest copy(CDSessionToken token, String remoteFile) {
		CDServerCopyRequest request = new CDServerCopyRequest();
		request.setSessionToken(token);
		request.setRemoteFileName(remoteFile);
		request.setBinaryMode(true);
		return request;
	}

	private static WorkFlowEngine.Process lastProcess() {
		List<WorkFlowEngine.Process> processes = WorkFlowEngine.getInstance().getProcesses();
		return processes.get(processes.size() - 1);
	}

	private static Message[] inbox(String name) throws Exception {
		return new RepositoryImpl().getMessages(new MessageQuery(new ArrayList(Collections.singletonList("/users/bob/Inbox")), name));
	}

	@Test
	void sessionCopiesADocumentIntoAMailboxAndBackOut() throws Exception {
		CDServer server = server(2, new CDInteropMailboxExtractionPolicy());
		server.startup();
		assertEquals(1, server.getStatus());
		try {
			byte[] body = "ISA*00*order~GS*PO~IEA*1~".getBytes(StandardCharsets.US_ASCII);
			Document doc = new Document();
			doc.setBody(body);
			doc.persist(-1L);

			CDSessionToken token = server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B12", -1, -1, -1, -1);
			assertEquals(1, server.getConnectionManager().getPnodeTotal());

			CDServerCopyRequest put = copy(token, "/users/bob/Inbox/order.edi");
			put.setLocalDocumentId(doc.getDocumentId());
			CDServerCopyResponse sent = server.copyTo(put);
			assertEquals("SUCCESS", sent.getStatus());
			assertEquals(body.length, sent.getBytesSent());
			assertEquals("NODEA", sent.getSNodeName());
			Message[] messages = inbox("order.edi");
			assertEquals(1, messages.length);
			assertEquals("order.edi", messages[0].getMessageName());
			assertArrayEquals(body, new Document(messages[0].getDocumentId()).getBody());

			CDServerCopyRequest get = copy(token, "/users/bob/Inbox/order.edi");
			get.setLocalDocumentName("order-back.edi");
			CDServerCopyResponse received = server.copyFrom(get);
			assertEquals("SUCCESS", received.getStatus());
			assertEquals(body.length, received.getBytesReceived());
			assertArrayEquals(body, new Document(received.getDocumentId()).getBody());

			server.endSession(token.getSessionID());
			assertEquals(0, server.getConnectionManager().getPnodeTotal());
			assertThrows(SessionNotFoundException.class, () -> server.copyTo(put));
		} finally {
			server.shutdown();
		}
		assertEquals(2, server.getStatus());
	}

	@Test
	void sessionsAreRefusedByTheRemoteSignOnTheNetmapAndThePnodeLimit() throws Exception {
		CDServer server = server(1, new CDInteropMailboxExtractionPolicy());
		server.startup();
		try {
			CDInteropException refused = assertThrows(CDInteropRemoteNodeException.class,
					() -> server.beginSession("bob", "NODEA", "bob", "wrong", false, null, "B1", -1, -1, -1, -1));
			assertTrue(refused.isRetryable());
			CDInteropException unknown = assertThrows(NetMapCheckException.class,
					() -> server.beginSession("bob", "NODEZ", "bob", "secret", false, null, "B1", -1, -1, -1, -1));
			assertFalse(unknown.isRetryable());
			assertEquals(0, server.getConnectionManager().getPnodeTotal());

			CDSessionToken first = server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B2", -1, -1, -1, -1);
			assertThrows(CDInteropPnodeLimitExhaustedException.class,
					() -> server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B3", -1, -1, -1, -1));
			server.endSession(first.getSessionID());
		} finally {
			server.shutdown();
		}
	}

	@Test
	void aMessageCountedOnceIsExtractedOnlyOnce() throws Exception {
		CDServer server = server(2, new CDInteropMailboxExtractionPolicy(CDInteropMailboxExtractionPolicy.MODE_COUNT, 1, true));
		server.startup();
		try {
			Document doc = new Document();
			doc.setBody("once".getBytes(StandardCharsets.US_ASCII));
			doc.persist(-1L);
			CDSessionToken token = server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B4", -1, -1, -1, -1);
			CDServerCopyRequest put = copy(token, "/users/bob/Inbox/once.txt");
			put.setLocalDocumentId(doc.getDocumentId());
			server.copyTo(put);
			CDServerCopyRequest get = copy(token, "/users/bob/Inbox/once.txt");
			get.setLocalDocumentName("once.txt");
			assertEquals("SUCCESS", server.copyFrom(get).getStatus());
			assertThrows(CDInteropRemoteNodeException.class, () -> server.copyFrom(get));
			server.endSession(token.getSessionID());
		} finally {
			server.shutdown();
		}
	}

	@Test
	void submittedProcessStartsTheBusinessProcessOfTheNodeAsItsUser() throws Exception {
		CDServer server = server(2, new CDInteropMailboxExtractionPolicy());
		server.startup();
		try {
			CDSessionToken token = server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B5", -1, -1, -1, -1);
			CDServerSubmitResponse submitted = server.submit(token, "bob", "secret", "order.cdp", "&DSN=order.edi");
			assertEquals("SUCCESS", submitted.getStatus());
			List<WorkFlowEngine.Process> processes = WorkFlowEngine.getInstance().getProcesses();
			WorkFlowEngine.Process started = processes.get(processes.size() - 1);
			assertEquals("CDInboundSubmit", started.name);
			assertEquals("bob", started.initiator);
			assertThrows(CDInteropRemoteNodeException.class, () -> server.submit(token, "bob", "wrong", "order.cdp", null));
			server.endSession(token.getSessionID());
		} finally {
			server.shutdown();
		}
	}

	@Test
	void runJobAndRunTaskOfARemoteNodeStartTheirProcessesAsItsUser() throws Exception {
		CDServer server = server(2, new CDInteropMailboxExtractionPolicy());
		server.startup();
		try {
			CDSessionToken token = server.beginSession("bob", "NODEA", "bob", "secret", false, null, "B6", -1, -1, -1, -1);
			CDServerRunResponse job = server.runJob(new CDServerRunRequest(token, null, "nightly.sh", null));
			assertEquals(0, job.getReturnCount());
			assertEquals("CDRunJob", lastProcess().name);
			assertEquals("bob", lastProcess().initiator);

			// The run task process hands its process data back to the waiting session when it ends.
			Thread taskProcess = new Thread(() -> {
				try {
					while (!"CDRunTask".equals(lastProcess().name)) {
						Thread.sleep(20);
					}
					org.w3c.dom.Document data = lastProcess().context.getProcessData();
					org.w3c.dom.Node nodeData = data.getElementsByTagName("CDServerNodeData").item(0);
					nodeData.appendChild(data.createElement("MessageId")).setTextContent("TASK_ENDED");
					server.notifyBPInvokerAgent(data.getElementsByTagName("SessionId").item(0).getTextContent(), data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			taskProcess.start();
			CDServerRunResponse task = server.runTask(new CDServerRunRequest(token, "report", "", null));
			taskProcess.join();
			assertEquals(0, task.getReturnCount());
			assertEquals("TASK_ENDED", task.getMessageId());
			assertEquals("bob", lastProcess().initiator);

			int started = WorkFlowEngine.getInstance().getProcesses().size();
			assertEquals(8, server.sNodeRunJob("bob", "wrong", "NODEA", "NODEA", "B6", 1, "nightly.sh", null).getRc());
			assertEquals(started, WorkFlowEngine.getInstance().getProcesses().size());
			assertEquals(1, server.getConnectionManager().getSnodeTotal());
			server.endSession(token.getSessionID());
		} finally {
			server.shutdown();
		}
	}
}
