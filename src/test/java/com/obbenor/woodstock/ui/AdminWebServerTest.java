package com.obbenor.woodstock.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.profile.ie.resource.pservers.PServersExportImportTest;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The admin web application as AdminWebServer serves it, driven over HTTP on 127.0.0.1 with its
 * node settings on PostgreSQL: the mailbox login, the perimeter server wizard and status page
 * (the node's ops server a listener of the test), the SQL tool, the OFTP physical partner contract
 * and CLID wizards, the File Gateway's Struts actions, and a start on a port already taken.
 * Users: admin (may use the SQL tool), bob and carol (no password policy) and dave, whose policy keeps
 * passwords 90 days and two earlier ones and whose password was changed 100 days ago.
 */
class AdminWebServerTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/sci_user.sql", "/sql/ps_server.sql", "/sql/oftp_partner.sql",
			"/sql/oftp_certificate_mapping.sql");

	@TempDir
	static Path dir;

	static Tomcat tomcat;
	static HttpServer ops;
	/** The commands the ops server got, and the perimeter servers it has enabled (true) or disabled. */
	static final List<String> opsCalls = new ArrayList<String>();
	static final Map<String, Boolean> enabled = new ConcurrentHashMap<String, Boolean>();

	@BeforeAll
	static void start() throws Exception {
		// The OFTP tables' proxies keep the node's dbPool for the life of the JVM: the OFTP tests all name it oftp.
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=oftp\n" + db.pool("oftp") + db.pool("dbNoTransPool")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), "EngineServername=node1\ndbPool=oftp\nCONSEC_FAILED_ATTEMPTS=3\n".getBytes());
		ops = PServersExportImportTest.opsServer(dir, opsCalls, AdminWebServerTest::ops);
		Manager.getPropertiesFromDisk(Manager.DEFAULT_SET, true);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		try (Connection c = db.connect()) {
			for (String[] u : new String[][] { { "admin", "Secret0" }, { "bob", "Secret3" }, { "carol", "Secret1" }, { "dave", "Secret2" } }) {
				byte[] salt = PasswordUtil.getSalt();
				try (PreparedStatement ps = c.prepareStatement("INSERT INTO SCI_USER VALUES (?, ?, ?)")) {
					ps.setString(1, u[0]);
					ps.setString(2, PasswordUtil.hashPassword(u[1], salt));
					ps.setString(3, PasswordUtil.getEncodedSalt(salt));
					ps.execute();
				}
			}
			c.createStatement().execute("INSERT INTO SCI_USER_PERM VALUES ('admin', 'SQLMANAGER')");
			c.createStatement().execute("INSERT INTO SCI_PWD_POLICY VALUES ('p90', 6, 20, 90, 2)");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SCI_USER_EXT (USER_ID, POLICY_ID, PWD_MOD_DATE) VALUES ('dave', 'p90', ?)")) {
				ps.setDate(1, new Date(System.currentTimeMillis() - 100L * 24 * 60 * 60 * 1000));
				ps.execute();
			}
		}
		tomcat = AdminWebServer.start(0, dir.resolve("work"));
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		ops.stop(0);
		System.clearProperty(Manager.PROPERTIES_DIR);
		for (String set : new String[] { Manager.DEFAULT_SET, JDBCService.PROPERTIES, "jndiService" })
			Manager.getPropertiesFromDisk(set, true);
	}

	/** The node's ops server: lists the perimeter servers it knows with their state (and last activity, but for "quiet"), and sets a state. */
	static String ops(String uri) {
		if (uri.contains("LISTPERIMETERCLIENTS")) {
			StringBuilder list = new StringBuilder("<OPS><PERIMETER_SERVICES>");
			enabled.forEach((name, on) -> list.append("<ENTRY><NODE>node1</NODE><NAME>").append(name).append("</NAME><HOST>127.0.0.1</HOST>")
					.append("<ISCONNECTED>true</ISCONNECTED><ISENABLED>").append(on).append("</ISENABLED>")
					.append(name.equals("quiet") ? "" : "<LASTCOMMUNICATION>0</LASTCOMMUNICATION>").append("</ENTRY>"));
			return list.append("</PERIMETER_SERVICES></OPS>").toString();
		}
		Matcher m = Pattern.compile("perimeterclient=([^&]*).*perimeterstatus=(\\w+)").matcher(uri);
		if (m.find())
			enabled.put(m.group(1), m.group(2).equals("enable"));
		return "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>";
	}

	/** A browser: its own session cookie, forms posted as a browser posts them. */
	static class Browser {
		final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		int status;

		String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(url(path)).GET());
		}

		String post(String path, String... params) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2)
				form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
			return send(HttpRequest.newBuilder(url(path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		private static URI url(String path) {
			return URI.create("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + path);
		}

		private String send(HttpRequest.Builder request) throws Exception {
			HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
			status = response.statusCode();
			return response.body();
		}

		Browser login(String user, String password) throws Exception {
			assertTrue(post("/MBILogin", "userid", user, "password", password).contains("Logged in: " + user));
			return this;
		}
	}

	static Object value(String sql) throws Exception {
		try (Connection c = db.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Test
	void loginGoodBadLockedAndExpired() throws Exception {
		Browser b = new Browser();
		assertTrue(b.get("/").contains("name=\"userid\""));
		b.login("carol", "Secret1");

		// Three wrong passwords lock the account; then even the right one is refused.
		String page = b.post("/MBILogin", "userid", "carol", "password", "wrong");
		assertTrue(page.contains("id=\"message\">LoginBadAutho") && !page.contains("id=\"locked\""), page);
		b.post("/MBILogin", "userid", "carol", "password", "wrong");
		assertTrue(b.post("/MBILogin", "userid", "carol", "password", "wrong").contains("id=\"locked\">AccountLocked"));
		assertTrue(b.post("/MBILogin", "userid", "carol", "password", "Secret1").contains("id=\"locked\">AccountLocked"));
		// The login was ended with the first failure: the admin pages send to the login page.
		assertTrue(b.post("/GetPServerConfig").contains("name=\"userid\""));
		assertTrue(b.post("/MBILogin", "password", "x").contains("Login incorrect"));

		// dave's password is past the policy's 90 days: a new one of 6 to 20 characters, not one of the last ones.
		page = b.post("/MBILogin", "userid", "dave", "password", "Secret2");
		assertTrue(page.contains("id=\"changepassword\">PasswordExpired"), page);
		page = b.post("/MBILogin", "changePassword", "true", "userid", "dave", "password", "Secret2", "newPassword", "abc", "retypedPassword", "abc");
		assertTrue(page.contains("InvalidPwdLength") && page.contains("6 to 20 characters"), page);
		page = b.post("/MBILogin", "changePassword", "true", "userid", "dave", "password", "Secret2", "newPassword", "Fresh1x", "retypedPassword", "Fresh1y");
		assertTrue(page.contains("NewPasswordMismatch"), page);
		assertTrue(b.post("/MBILogin", "changePassword", "true", "userid", "dave", "password", "Secret2", "newPassword", "Fresh1x",
				"retypedPassword", "Fresh1x").contains("Logged in: dave"));
		assertTrue(b.post("/MBILogin", "userid", "dave", "password", "Secret2").contains("LoginBadAutho"));
		b.login("dave", "Fresh1x");
		assertTrue(b.post("/MBILogin", "changePassword", "true", "userid", "dave", "password", "Fresh1x", "newPassword", "Secret2",
				"retypedPassword", "Secret2").contains("PwdInHistory"));
	}

	/** The wizard's step after posting the fields with the activity (1 next, 5 finish). */
	static String step(Browser b, String... params) throws Exception {
		return b.post("/PServerManager", params);
	}

	@Test
	void perimeterServerAddedEditedDisabledAndRemoved() throws Exception {
		Browser admin = new Browser().login("admin", "Secret0");
		assertTrue(admin.post("/GetPServerConfig").contains("name='pServerName'"));
		step(admin, "activity", "1", "pServerName", "dmz7", "farEndLessSecure0", "0", "host", "", "port", "", "neHost", "127.0.0.1",
				"nePort", "30900", "node", "node1");
		String confirm = step(admin, "activity", "1", "highInConn", "2", "highInConnUnit", "KB");
		assertTrue(confirm.contains(">dmz7<") && confirm.contains("30900") && confirm.contains("2 KB"), confirm);
		assertTrue(step(admin, "activity", "5").contains("Saved."));
		// An empty port is stored as 0, watermarks given in KB in bytes; the new server is enabled at its node.
		assertEquals(0, value("SELECT PS_SVR_PORT FROM PS_SERVER WHERE PS_SVR_NAME = 'dmz7'"));
		assertEquals(30900, value("SELECT GIS_PORT FROM PS_SERVER WHERE PS_SVR_NAME = 'dmz7'"));
		assertEquals(2048L, value("SELECT PS_IB_HIGHWATER FROM PS_SERVER WHERE PS_SVR_NAME = 'dmz7'"));
		assertEquals(Boolean.TRUE, enabled.get("dmz7"));

		admin.post("/GetPServerConfig");
		assertTrue(step(admin, "activity", "1", "pServerName", "dmz7", "farEndLessSecure0", "0", "nePort", "30901")
				.contains("A perimeter server of this name exists already."));

		// An edit checks the server out: another user is refused until it is committed.
		assertTrue(admin.post("/GetPServerConfig", "action", "2", "PServerName", "dmz7").contains("<td>dmz7</td>"));
		Browser bob = new Browser().login("bob", "Secret3");
		assertTrue(bob.post("/GetPServerConfig", "action", "2", "PServerName", "dmz7", "bad", "/jsp/pserver/PServerStatus.jsp")
				.contains("dmz7 is being edited by admin."));
		step(admin, "activity", "1", "nePort", "30901");
		step(admin, "activity", "1");
		assertTrue(step(admin, "activity", "5").contains("Saved."));
		assertEquals(30901, value("SELECT GIS_PORT FROM PS_SERVER WHERE PS_SVR_NAME = 'dmz7'"));
		String info = bob.get("/Page?next=page.pserverinfo&pServerName=dmz7");
		assertTrue(info.contains("Local port: 30901") && info.contains("2 KB") && info.contains(">node1<"), info);

		// The status page disables it through its link, and then offers to enable it.
		String status = bob.get("/jsp/pserver/PServerStatus.jsp");
		assertTrue(status.contains(">dmz7</a>") && status.contains(">enabled&nbsp;"), status);
		status = bob.get("/" + link(status, "disable"));
		assertEquals(Boolean.FALSE, enabled.get("dmz7"));
		assertTrue(status.contains(">disabled&nbsp;"), status);
		status = bob.get("/" + link(status, "enable"));
		assertTrue(status.contains(">enabled&nbsp;"), status);
		assertEquals(Boolean.TRUE, enabled.get("dmz7"));
		// Without a login nothing is sent.
		int calls = opsCalls.size();
		assertTrue(new Browser().get("/" + link(status, "disable")).contains("name=\"userid\""));
		assertEquals(calls, opsCalls.size());

		// Removing it deletes it and disables it at its node.
		assertTrue(bob.post("/GetPServerConfig", "action", "1", "PServerName", "dmz7").contains(">dmz7<"));
		assertTrue(step(bob, "activity", "5").contains("Saved."));
		assertEquals(null, value("SELECT GIS_PORT FROM PS_SERVER WHERE PS_SVR_NAME = 'dmz7'"));
		assertEquals(Boolean.FALSE, enabled.get("dmz7"));
	}

	/** The status page's link that sets the state (enable or disable), as the page writes it. */
	static String link(String page, String state) {
		Matcher m = Pattern.compile("href=\"\\./(PServerOpsCmd\\?[^\"]*status=" + state + "[^\"]*)\"").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}

	@Test
	void fileGatewayLogoutEndsTheSessionAndActionsAskForALogin() throws Exception {
		Browser b = new Browser();
		b.get("/SmartClientRPC.do");
		assertEquals(403, b.status);

		b.login("bob", "Secret3");
		String tx = URLEncoder.encode("{\"operations\":[{\"data\":{}}]}", StandardCharsets.UTF_8);
		// The session has no File Gateway user, so its logout fails, but it is ended all the same.
		assertEquals("[{\"status\":-1,\"data\":\"Logout failed.\"}]", b.post("/logout.do?_transaction=" + tx, "logoutReason", "logoutRequested"));
		assertTrue(b.post("/GetPServerConfig").contains("name=\"userid\""));
	}

	/** The page's link (a path below the root) that the pattern's group 1 finds. */
	static String href(String page, String pattern) {
		Matcher m = Pattern.compile(pattern).matcher(page);
		assertTrue(m.find(), page);
		return "/" + m.group(1);
	}

	@Test
	void sqlQueryPagedAndExported() throws Exception {
		Browser admin = new Browser().login("admin", "Secret0");
		assertTrue(admin.post("/SQLManager", "query", "CREATE TABLE T (ID INT, NAME VARCHAR(20))").contains("Rows Affected:0"));
		admin.post("/SQLManager", "query", "INSERT INTO T SELECT I, 'n<' || I || '>' FROM generate_series(1, 60) I");
		admin.post("/SQLManager", "query", "UPDATE T SET NAME = 'Globex & Co' WHERE ID = 60");
		admin.post("/SQLManager", "query", "UPDATE T SET NAME = 'say \"hi\", o''k' WHERE ID = 59");
		String page = admin.post("/SQLManager", "query", "SELECT ID, NAME FROM T ORDER BY ID");
		assertTrue(page.contains("Results 1 to 50 of 60") && page.contains("n&lt;50&gt;") && !page.contains("n&lt;51&gt;"), page);
		page = admin.get(href(page, "href='\\./(SQLManager\\?pos=50)'"));
		assertTrue(page.contains("Results 51 to 60 of 60") && page.contains("Globex &amp; Co") && !page.contains("n&lt;50&gt;"), page);

		String csv = admin.get(href(page, "href='\\./(getsqlresults\\?[^']*format=csv[^']*)'"));
		List<CSVRecord> rows = CSVParser.parse(csv, CSVFormat.DEFAULT).getRecords();
		assertEquals(Arrays.asList("id", "name"), rows.get(0).toList(), csv);
		assertEquals(Arrays.asList("50", "n<50>"), rows.get(50).toList());
		assertEquals(Arrays.asList("59", "say \"hi\", o'k"), rows.get(59).toList());
		assertEquals(Arrays.asList("60", "Globex & Co"), rows.get(60).toList());
		byte[] xml = admin.get(href(page, "href='\\./(getsqlresults\\?[^']*format=xml[^']*)'")).getBytes(StandardCharsets.UTF_8);
		assertEquals("Globex & Co", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
				.getElementsByTagName("name").item(59).getTextContent());

		// Only a user holding SQLMANAGER runs a query.
		assertTrue(new Browser().login("bob", "Secret3").post("/SQLManager", "query", "DROP TABLE T").contains("You have no permission to use this page."));
		assertEquals(60L, value("SELECT COUNT(*) FROM T"));
	}

	@Test
	void exportAfterAnInsertDoesNotRunItAgain() throws Exception {
		Browser admin = new Browser().login("admin", "Secret0");
		admin.post("/SQLManager", "query", "CREATE TABLE E (ID INT)");
		assertTrue(admin.post("/SQLManager", "query", "INSERT INTO E VALUES (1)").contains("Rows Affected:1"));
		admin.get("/getsqlresults?next=page.sqltool&type=checkout&format=csv&username=name");
		assertEquals(1L, value("SELECT COUNT(*) FROM E"));
	}

	@Test
	void startOnATakenPortSaysWhyAndExitsWithStatusOne() throws Exception {
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Path log = dir.resolve("taken.log");
			Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), AdminWebServer.class.getName(), String.valueOf(taken.getLocalPort()))
					.redirectErrorStream(true).redirectOutput(log.toFile()).start();
			boolean ended = start.waitFor(60, TimeUnit.SECONDS);
			start.destroyForcibly().waitFor();
			String output = Files.readString(log);
			assertTrue(ended, output);
			assertEquals(1, start.exitValue(), output);
			assertTrue(output.contains("BindException: Address already in use") && !output.contains("Serving"), output);
		}
	}

	/** Posts the contract wizard's first page. */
	static String details1(Browser b, String name, String local, String remote) throws Exception {
		return b.post("/OdetteFtpPhysicalPartnerContractWizard", "activity", "1", "PPCProfileName", name, "Description", "to " + remote,
				"LocalPhysicalPartner", local, "RemotePhysicalPartner", remote, "OdetteFTPAPILevel", "5", "SecureAuthentication_checkbox", "1",
				"PPCCipherSuite", "2", "CreditWindowSize", "9", "DuplicateFileChecking", "1", "DuplicateFilePeriod", "30");
	}

	@Test
	void oftpPartnerContractOpenedSavedListedEditedAndRemoved() throws Exception {
		IAudit audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
		for (String[] pp : new String[][] { { "LOCALPP", "IP" }, { "REMOTEPP", "IP" }, { "OTHERPP", "IP" }, { "ISDNPP", "ISDN" } })
			assertEquals(1, PPPhysicalPartner.createPPPhysicalPartner(audit, "g", new PhysicalPartner(pp[0], pp[1])).insert(null, 0));
		Browser admin = new Browser().login("admin", "Secret0");
		String page = admin.get(href(admin.get("/jsp/odette/OdettePartnerContractProfile.jsp"), "href=\"(GetOdetteFtpPhysicalPartnerContract)\""));
		assertTrue(page.contains("name='PPCProfileName'") && page.contains("<option value='REMOTEPP'>REMOTEPP</option>"), page);
		assertTrue(details1(admin, "PPC7", "LOCALPP", "REMOTEPP").contains("name='ExchangeBufferSize' value='128'"));
		String confirm = admin.post("/OdetteFtpPhysicalPartnerContractWizard", "activity", "1", "ExchangeBufferSize", "4096", "LogLevel", "64",
				"PPCGroups", "north, south", "SendReceiveCapabilities", "S", "InitiatorBusinessProcess", "", "MultipleLoginSessions", "2");
		assertTrue(confirm.contains(">PPC7<") && confirm.contains("AES_256_CBC") && confirm.contains(">Debug<"), confirm);
		assertTrue(admin.post("/OdetteFtpPhysicalPartnerContractWizard", "activity", "5").contains("Saved."));
		PhysicalPartnerContract saved = PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC7", false);
		assertEquals("REMOTEPP", saved.getRemotePhysicalPartnerName());
		assertArrayEquals(new String[] { "north", "south" }, saved.getPPCGroup());
		assertEquals(4096, saved.getExchangeBufferSize());
		assertEquals(64, saved.getSessionLogLevel());
		assertEquals(2, saved.getCipherSuite());
		assertTrue(saved.hasSecureAuthentication());

		// A contract that cannot be stored stays on its first page with the reason.
		admin.get("/GetOdetteFtpPhysicalPartnerContract");
		assertTrue(details1(admin, "PPCNEW", "LOCALPP", "NOSUCHPP").contains("must exist and use the same communication type."));
		assertTrue(details1(admin, "PPCNEW", "LOCALPP", "ISDNPP").contains("must exist and use the same communication type."));
		assertTrue(details1(admin, "PPCNEW", "LOCALPP", "REMOTEPP").contains("A contract of these local and remote partners exists already: PPC7"));
		page = details1(admin, "PPC7", "LOCALPP", "OTHERPP");
		assertTrue(page.contains("A physical partner contract of this name exists already.") && page.contains("name='PPCProfileName'"), page);

		String list = admin.get("/jsp/odette/OdettePartnerContractProfileList.jsp?name=PPC");
		assertTrue(list.contains(">PPC7</a>") && list.contains("to REMOTEPP"), list);
		String info = admin.get(href(list, "href='/(jsp/odette/OdettePartnerContractProfileInfo.jsp\\?keyid=PPC7)'"));
		assertTrue(info.contains(">north,south<") && info.contains(">4096<") && info.contains("AES_256_CBC"), info);
		// Its edit link checks it out for the user; its delete link shows it to confirm.
		assertTrue(admin.get(href(list, "href='(GetOdetteFtpPhysicalPartnerContract\\?action=2&keyid=PPC7)'")).contains(">PPC7</td>"));
		assertTrue(new Browser().login("bob", "Secret3").get("/GetOdetteFtpPhysicalPartnerContract?action=2&keyid=PPC7")
				.contains("PPC7 is being edited by admin."));
		assertTrue(admin.get(href(list, "href='(GetOdetteFtpPhysicalPartnerContract\\?action=1&keyid=PPC7)'")).contains(">PPC7<"));
		assertTrue(admin.post("/OdetteFtpPhysicalPartnerContractWizard", "activity", "5").contains("Saved."));
		assertEquals(null, PPPhysicalPartnerContract.getPhysicalPartnerContractByName(audit, "g", "PPC7", false));
	}

	@Test
	void oftpClidCheckedThenStored() throws Exception {
		Browser admin = new Browser().login("admin", "Secret0");
		assertTrue(admin.get("/GetOdetteFtpClid").contains("name=\"OFTPClidName\""));
		String[] peer = { "activity", "1", "OFTPClidName", "CLID1", "certTypes", "S", "ClidSubject", "CN=PEER,O=OBB", "ClidIssuer", "CN=CA,O=OBB" };
		assertTrue(admin.post("/OdetteFtpClidWizard", peer).contains("Select Either Key Usage or Extended Key Usage for CLID Data"));
		assertTrue(admin.post("/OdetteFtpClidWizard", "activity", "1", "OFTPClidName", "CLID1", "certTypes", "S", "ClidSubject", "CN= PEER",
				"ClidIssuer", "CN=CA", "assignlist", "DigitalSignature").contains("Space present before or after &quot;=&quot; in subject Attribute"));
		assertTrue(admin.post("/OdetteFtpClidWizard", "activity", "1", "OFTPClidName", "CLID1", "certTypes", "I", "ClidSubject", "10.1.1.300",
				"assignlist", "DigitalSignature").contains("Invalid IP Address"));

		String[] all = Arrays.copyOf(peer, peer.length + 8);
		System.arraycopy(new String[] { "assignlist", "DigitalSignature", "toList", "ClientAuth", "ImportCertificateToRepository", "TRUSTED",
				"AssociateClid", "" }, 0, all, peer.length, 8);
		assertTrue(admin.post("/OdetteFtpClidWizard", all).contains("<td>CN=PEER,O=OBB</td>"));
		assertTrue(admin.post("/OdetteFtpClidWizard", "activity", "5").contains("Saved."));
		// A certificate of that subject and issuer with digital signature and client authentication is now the partner's.
		IAudit audit = ServiceFrameworkManager.getAuditServer("OdetteFTP");
		assertTrue(KeyManager.getInstance().getClidDataToCompare(audit, "g", "CN=PEER,O=OBB", "CN=CA,O=OBB", null, null, 1, 4));
		assertFalse(KeyManager.getInstance().getClidDataToCompare(audit, "g", "CN=OTHER,O=OBB", "CN=CA,O=OBB", null, null, 1, 4));

		admin.get("/GetOdetteFtpClid");
		assertTrue(admin.post("/OdetteFtpClidWizard", all).contains("A Clid Name exists with the same name. Choose a different name."));
	}

	@Test
	void statusPageListsAServerWhoseNodeGivesNoLastActivity() throws Exception {
		enabled.put("quiet", true);
		try {
			String status = new Browser().login("bob", "Secret3").get("/jsp/pserver/PServerStatus.jsp");
			assertTrue(status.contains(">quiet</a>") && status.contains("' >Never</td>"), status);
		} finally {
			enabled.remove("quiet");
		}
	}
}
