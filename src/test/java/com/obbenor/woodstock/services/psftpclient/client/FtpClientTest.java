package com.obbenor.woodstock.services.psftpclient.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.woodstock.services.psclientcommon.ftp.AsciiToFTPInputStream;
import com.obbenor.woodstock.services.psftpclient.FtpResponse;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The FTP client adapter through a "local" perimeter against an FTP server on 127.0.0.1. */
public class FtpClientTest {
	static FtpServer server;
	static int port;
	static Path home;
	static PerimeterServices ps;

	@BeforeAll
	static void start() throws Exception {
		TestPlatformFactory.select();
		home = Files.createTempDirectory("ftphome");
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
		ps = PerimeterServicesFactory.getPerimeterServices("local", "test");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static WorkFlowContext step(String... parms) {
		WorkFlowContext wfc = new WorkFlowContext();
		for (int i = 0; i < parms.length; i += 2) {
			wfc.setParm(parms[i], parms[i + 1]);
		}
		return wfc;
	}

	static WorkFlowContext login(String password, int serverPort) {
		return step("ServerName", "127.0.0.1", "FtpListenPort", String.valueOf(serverPort), "UserId", "tester",
				"UserPassword", password);
	}

	@Test
	void sessionPutsListsGetsAndDeletesADocument() throws Exception {
		FtpClient client = new FtpClient("FTPClientAdapter", ps, 20);
		WorkFlowContext begin = login("secret", port);
		FtpResponse r = client.handleRequest("CONNECT_CONTROL", begin);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		String token = (String) begin.getWFContent("SessionToken");

		byte[] body = new byte[200000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31 + (i >> 8));
		}
		WorkFlowContext put = step("SessionToken", token, "RemoteFileName", "doc.bin", "Type", "binary");
		Document doc = new Document();
		doc.setBody(body);
		put.putPrimaryDocument(doc);
		r = client.handleRequest("PUT", put);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertArrayEquals(body, Files.readAllBytes(home.resolve("doc.bin")));

		WorkFlowContext list = step("SessionToken", token, "NameList", "true");
		r = client.handleRequest("CONNECT_FOR_LIST", list);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertTrue(new String(list.getPrimaryDocument().getBody(), StandardCharsets.UTF_8).contains("doc.bin"));

		// 550 to RETR: the step fails at once with the server's reply, the session goes on.
		long asked = System.currentTimeMillis();
		WorkFlowContext missing = step("SessionToken", token, "RemoteFileName", "missing.bin", "Type", "binary");
		r = client.handleRequest("GET", missing);
		assertEquals("The server reply indicates a permanent error condition.", r.getErrorMessage());
		assertEquals("550", missing.getWFContent("ServerReasonCode"));
		assertTrue(System.currentTimeMillis() - asked < 10000);

		WorkFlowContext get = step("SessionToken", token, "RemoteFileName", "doc.bin", "Type", "binary");
		r = client.handleRequest("GET", get);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertArrayEquals(body, get.getPrimaryDocument().getBody());
		assertEquals("doc.bin", get.getPrimaryDocument().getDocumentName());

		r = client.handleRequest("DELETE", step("SessionToken", token, "File", "doc.bin"));
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertFalse(new File(home.toFile(), "doc.bin").exists());

		WorkFlowContext end = step("SessionToken", token);
		r = client.handleRequest("QUIT", end);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertEquals("221", end.getWFContent("ServerReasonCode"));
	}

	/** Active mode: the server opens the data connections to the port the client gives (PORT). */
	@Test
	void activeModePutAndGetKeepTheBytes() throws Exception {
		FtpClient client = new FtpClient("FTPClientAdapter", ps, 20);
		WorkFlowContext begin = login("secret", port);
		begin.setParm("ConnectionType", "active");
		assertTrue(client.handleRequest("CONNECT_CONTROL", begin).isSuccess());
		String token = (String) begin.getWFContent("SessionToken");
		byte[] body = "active mode data\n".getBytes(StandardCharsets.US_ASCII);
		WorkFlowContext put = step("SessionToken", token, "RemoteFileName", "active.bin", "Type", "binary");
		Document doc = new Document();
		doc.setBody(body);
		put.putPrimaryDocument(doc);
		FtpResponse r = client.handleRequest("PUT", put);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		WorkFlowContext get = step("SessionToken", token, "RemoteFileName", "active.bin", "Type", "binary");
		r = client.handleRequest("GET", get);
		assertTrue(r.isSuccess(), r.getErrorMessage());
		assertArrayEquals(body, get.getPrimaryDocument().getBody());
		assertTrue(((String) get.getWFContent("Transcript")).contains("> PORT 127,0,0,1,"));
		assertTrue(client.handleRequest("QUIT", step("SessionToken", token)).isSuccess());
	}

	/** TYPE A: local line ends go out as CR LF; a CR LF already there stays one. */
	@Test
	void asciiDataGoesOutWithCrLfLineEnds() throws Exception {
		byte[] text = "one\ntwo\r\nthree\n".getBytes(StandardCharsets.US_ASCII);
		byte[] sent = new AsciiToFTPInputStream(new ByteArrayInputStream(text), 4).readAllBytes();
		assertEquals("one\r\ntwo\r\nthree\r\n", new String(sent, StandardCharsets.US_ASCII));
	}

	@Test
	void badLoginFailsTheSession() throws Exception {
		FtpClient client = new FtpClient("FTPClientAdapter", ps, 20);
		WorkFlowContext begin = login("wrong", port);
		FtpResponse r = client.handleRequest("CONNECT_CONTROL", begin);
		assertFalse(r.isSuccess());
		assertEquals(1, begin.getBasicStatus());
		assertEquals("530", begin.getWFContent("ServerReasonCode"));
		assertEquals(null, begin.getWFContent("SessionToken"));
	}

	@Test
	void commandOutsideItsStateIsRefused() throws Exception {
		FtpClient client = new FtpClient("FTPClientAdapter", ps, 20);
		WorkFlowContext begin = login("secret", port);
		assertTrue(client.handleRequest("CONNECT_CONTROL", begin).isSuccess());
		String token = (String) begin.getWFContent("SessionToken");
		FtpResponse r = client.handleRequest("PASV", step("SessionToken", token));
		assertFalse(r.isSuccess());
		assertEquals("Command [PASV] is not allowed in state [LOGGED_IN].", r.getErrorMessage());
		assertTrue(client.handleRequest("QUIT", step("SessionToken", token)).isSuccess());
	}

	/** A server that greets with a multi-line reply, then does not answer USER. */
	@Test
	void serverThatStopsAnsweringTimesOut() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread peer = new Thread() {
				public void run() {
					try (Socket s = silent.accept()) {
						s.getOutputStream().write("220-first line\r\n220 second line\r\n".getBytes(StandardCharsets.US_ASCII));
						new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
						Thread.sleep(5000);
					} catch (Exception e) {
					}
				}
			};
			peer.start();
			FtpClient client = new FtpClient("FTPClientAdapter", ps, 1);
			WorkFlowContext begin = login("secret", silent.getLocalPort());
			long started = System.currentTimeMillis();
			FtpResponse r = client.handleRequest("CONNECT_CONTROL", begin);
			assertFalse(r.isSuccess());
			assertEquals("Response not received before specified timeout reached. Closing connections.", r.getErrorMessage());
			assertTrue(System.currentTimeMillis() - started < 5000);
			assertEquals("220-first line\n220 second line\n> USER tester\n", begin.getWFContent("Transcript"));
		}
	}
}
