package com.obbenor.woodstock.services.soa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The inbound SOAP service as the engine runs it (through the service runner) on a PostgreSQL
 * default pool with the shipped schemas: the group "orders" offers the process OrderBP (request root
 * "order", input checked against the schema ORDER) and the service Lookup, to the user alice only.
 */
class SOARequestHandlerServiceTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/soa.sql", "/sql/sci_user.sql");
	@TempDir
	static Path dir;

	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:shop' elementFormDefault='qualified'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='qty' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>";

	@BeforeAll
	static void database() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=soa\n" + db.pool("soa")).getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO WS_CONFIG VALUES ('orders')");
			st.execute("INSERT INTO WS_CONFIG_COMPONENT VALUES ('orders', 0, 'OrderBP'), ('orders', 1, 'Lookup')");
			st.execute("INSERT INTO WS_CONFIG_USER VALUES ('orders', 'alice')");
			st.execute("INSERT INTO BP_SCHEMA_MAPPING VALUES ('OrderBP', 'order', 'order', 'true')");
			byte[] salt = PasswordUtil.getSalt();
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SCI_USER VALUES ('alice', ?, ?)")) {
				ps.setString(1, PasswordUtil.hashPassword("secret", salt));
				ps.setString(2, PasswordUtil.getEncodedSalt(salt));
				ps.execute();
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO XML_SCHEMA VALUES ('ORDER', 'urn:shop', ?)")) {
				ps.setBytes(1, XSD.getBytes(StandardCharsets.UTF_8));
				ps.execute();
			}
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static String run(String user, String password, String body) throws Exception {
		String soap = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Header>"
				+ "<wsse:Security xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>"
				+ "<wsse:UsernameToken><wsse:Username>" + user + "</wsse:Username><wsse:Password Type='PasswordText'>" + password
				+ "</wsse:Password></wsse:UsernameToken></wsse:Security></soap:Header><soap:Body>" + body + "</soap:Body></soap:Envelope>";
		Path in = dir.resolve("request.xml");
		Files.write(in, soap.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(new String[] { SOARequestHandlerService.class.getName(), "service=orders", in.toString() }, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	void requestOfAProcessGoesCheckedIntoProcessData() throws Exception {
		String out = run("alice", "secret", "<order xmlns='urn:shop'><qty>3</qty></order>");
		assertTrue(out.contains("Basic status: 0"), out);
		assertTrue(out.contains("<typeName>OrderBP</typeName>") && out.contains("<serviceMode>0</serviceMode>"), out);
		assertTrue(out.contains("<qty>3</qty>"), out);

		out = run("alice", "secret", "<order xmlns='urn:shop'><qty>many</qty></order>");
		assertTrue(out.contains("Service failed") && out.contains("many"), out);
	}

	@Test
	void serviceRequestGivesParametersAndCallersAreChecked() throws Exception {
		String out = run("alice", "secret", "<Lookup><id>42</id></Lookup>");
		assertTrue(out.contains("Basic status: 0") && out.contains("<id>42</id>") && out.contains("<serviceMode>1</serviceMode>"), out);

		for (String[] caller : new String[][] { { "alice", "wrong" }, { "bob", "secret" } }) {
			out = run(caller[0], caller[1], "<Lookup><id>42</id></Lookup>");
			assertTrue(out.contains("principal not authorized"), out);
		}
		out = run("alice", "secret", "<Cancel/>");
		assertTrue(out.contains("Requested Operation Type=Cancel not valid for Service=orders"), out);
		assertEquals(-1, out.indexOf("Basic status: 0"));
	}
}
