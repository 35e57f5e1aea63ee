package com.obbenor.perimeter.xapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDbSQL;
import com.obbenor.perimeter.api.PsServerInfoDbSQLTest;
import com.obbenor.perimeter.util.PlatformFactoryPLAT;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.obbenor.woodstock.profile.ie.resource.pservers.PServersExportImportTest;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The perimeter server XAPI calls through PERApiImpl and the PerimeterServer entity API over the
 * PS_SERVER table (PostgreSQL), read back by the admin side's PsServerInfoDbSQL.
 */
class PERApiImplTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/ps_server.sql");

	private final YFSEnvironment env = new YFSEnvironment() {
	};

	@BeforeAll
	static void platform() {
		TestPlatformFactory.select();
	}

	@AfterEach
	void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	@Test
	void createGetListModifyDelete(@TempDir Path dir) throws Exception {
		PsServerInfoDbSQLTest.useDatabase(dir, db);
		// On the platform PERApiImpl's PlatformFactory.instance() builds this factory, which registers
		// the entity API; here the tests' own factory is the instance, so it is built directly.
		new PlatformFactoryPLAT();
		PERApiImpl api = new PERApiImpl();

		Element created = api.createPerimeterServer(env, doc("<PerimeterServer PsSvrName='x1' PsSvrHost='dmz.example'"
				+ " PsSvrPort='30900' PsSvrNode='node1' PsSvrFlag='1' GisInterface='127.0.0.1' GisPort='0'"
				+ " ReverseConnect='0' RemoteDns='0' PsObLowwater='1' PsObHighwater='9' PsIbLowwater='1' PsIbHighwater='9'/>"))
				.getDocumentElement();
		assertEquals("30900", created.getAttribute("PsSvrPort"));

		PsServerInfo stored = new PsServerInfoDbSQL().lookup("x1");
		assertEquals("dmz.example", stored.getPsHost());
		assertEquals(9, stored.getInboundConnectionHighWater());

		api.modifyPerimeterServer(env, doc("<PerimeterServer PsSvrName='x1' PsSvrPort='30901'/>"));
		assertEquals("30901", api.getPerimeterServerDetails(env, doc("<PerimeterServer PsSvrName='x1'/>"))
				.getDocumentElement().getAttribute("PsSvrPort"));
		Element list = api.getPerimeterServerList(env, doc("<PerimeterServer PsSvrNode='node1'/>")).getDocumentElement();
		assertEquals("PerimeterServerList", list.getTagName());
		assertEquals(1, list.getElementsByTagName("PerimeterServer").getLength());

		api.deletePerimeterServer(env, doc("<PerimeterServer PsSvrName='x1'/>"));
		assertNull(new PsServerInfoDbSQL().lookup("x1"));
		// A missing entity is an error, not an empty answer.
		assertThrows(YFCException.class, () -> api.getPerimeterServerDetails(env, doc("<PerimeterServer PsSvrName='x1'/>")));
	}

	@Test
	void statusAndEnableGoThroughTheOpsServer(@TempDir Path dir) throws Exception {
		List<String> calls = new ArrayList<String>();
		HttpServer ops = PServersExportImportTest.opsServer(dir, calls, uri -> uri.contains("LISTPERIMETERCLIENTS")
				? "<PERIMETER_SERVICES><ENTRY><NODE>node1</NODE><NAME>dmz1</NAME><HOST>10.1.1.1</HOST><PORT>30900</PORT>"
						+ "<ISCONNECTED>true</ISCONNECTED><ISENABLED>true</ISENABLED></ENTRY></PERIMETER_SERVICES>"
				: "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>");
		try {
			PERApiImpl api = new PERApiImpl();

			// Ops tags are renamed for the XAPI's output, and the peer's host and port left out.
			Element status = api.getPerimeterClientStatus(env, doc("<PerimeterClientStatus/>")).getDocumentElement();
			assertEquals("PerimeterClientStatus", status.getTagName());
			Element client = (Element) status.getElementsByTagName("client").item(0);
			assertEquals("dmz1", client.getElementsByTagName("clientName").item(0).getTextContent());
			assertEquals("true", client.getElementsByTagName("connected").item(0).getTextContent());
			assertEquals(0, client.getElementsByTagName("HOST").getLength());

			// A named cluster node is enabled through the ops server; the server name is required.
			assertEquals("enabled", api.enablePerimeterServer(env, doc("<x ClusterNode='node2' ServerName='dmz1'/>"))
					.getDocumentElement().getTagName());
			assertTrue(calls.get(1).contains("perimeterclient=dmz1") && calls.get(1).contains("perimeterstatus=enable"), calls.get(1));
			assertThrows(YFCException.class, () -> api.disablePerimeterServer(env, doc("<x ClusterNode='node2'/>")));
			assertEquals(2, calls.size());
		} finally {
			ops.stop(0);
			Manager.getPropertiesFromDisk("jndiService", true);
		}
	}
}
