package com.obbenor.woodstock.profile.ie.resource.pservers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.perimeter.api.PsServerInfoDbSQLTest;
import com.obbenor.woodstock.profile.ie.ExportTarget;
import com.obbenor.woodstock.profile.ie.IEReport;
import com.obbenor.woodstock.profile.ie.resource.ResourceImporter;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Perimeter server definitions exported by PServersExporter, read back by PServersImporter into
 * the definitions store (PS_SERVER on PostgreSQL), and enabled through the ops server (here a
 * 127.0.0.1 HTTP listener).
 */
public class PServersExportImportTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/ps_server.sql");

	@Test
	void exportThenImportEnablesThroughOps(@TempDir Path dir) throws Exception {
		PsServerInfoDbSQLTest.useDatabase(dir, db);
		List<String> opsCalls = new ArrayList<String>();
		AtomicReference<String> enabled = new AtomicReference<String>("true");
		HttpServer ops = opsServer(dir, opsCalls, uri -> "<SETPERIMETERCLIENTSTATUS>" + enabled.get() + "</SETPERIMETERCLIENTSTATUS>");
		try {
			PsServerInfoDb.add(new PsServerInfo("exp1", "dmz.example", 30900, "127.0.0.1", 0, "node1"));
			IEReport report = new IEReport();
			PServersExporter exporter = new PServersExporter();
			exporter.setReport(report);
			StringWriter xml = new StringWriter();
			ExportTarget target = new ExportTarget(xml);
			HashMap<String, Object> selected = new HashMap<String, Object>();
			selected.put("PSERVERS", new ArrayList<Object>(List.of("exp1")));
			assertEquals(0, exporter.exportResources(target, selected, false));
			target.close();
			assertTrue(xml.toString().contains("<MetaData key=\"PS_SVR_HOST\">dmz.example</MetaData>"), xml.toString());

			// The definition is gone; the import brings it back and enables it on its node.
			PsServerInfoDb.delete("exp1");
			PServersImporter importer = new PServersImporter();
			importer.setReport(report);
			read(xml.toString(), importer);
			assertEquals(List.of("exp1"), importer.getResourceNames());
			assertEquals(0, importer.importResources(importer.getResourceNames(), false), report.toString());
			assertEquals(30900, PsServerInfoDb.lookup("exp1").getPsPort());
			assertEquals(List.of("exp1"), importer.getImportedResourceNames());
			assertEquals(1, opsCalls.size());
			assertTrue(opsCalls.get(0).startsWith("/ops/SETPERIMETERCLIENTSTATUS?"), opsCalls.get(0));
			assertTrue(opsCalls.get(0).contains("perimeterstatus=enable"));
			assertFalse(report.hasErrors(), report.toString());

			// Imported over a changed, disabled definition it is written back; a node that refuses
			// the enable fails the import, though the definition is written.
			try (Connection c = db.connect()) {
				c.createStatement().execute("UPDATE PS_SERVER SET PS_SVR_PORT = 1, PS_SVR_FLAG = 0");
			}
			enabled.set("false");
			assertEquals(1, importer.importResources(importer.getResourceNames(), true));
			assertTrue(report.hasErrors());
			assertEquals(30900, PsServerInfoDb.lookup("exp1").getPsPort());
			assertTrue(PsServerInfoDb.lookup("exp1").getEnabledFlag());

			// Without update a server that is there is left alone, not enabled again; one that is not
			// there is imported, though a server whose name holds its name is there.
			PServersImporter again = new PServersImporter();
			again.setReport(new IEReport());
			read(xml.toString(), again);
			enabled.set("true");
			int calls = opsCalls.size();
			assertEquals(0, again.importResources(again.getResourceNames(), false));
			assertEquals(calls, opsCalls.size());
			PsServerInfoDb.add(new PsServerInfo("exp10", "dmz.example", 30910, "127.0.0.1", 0, "node1"));
			PsServerInfoDb.delete("exp1");
			assertEquals(0, again.importResources(again.getResourceNames(), false));
			assertEquals(30900, PsServerInfoDb.lookup("exp1").getPsPort());
		} finally {
			ops.stop(0);
			PsServerInfoDb.delete("exp1");
			PsServerInfoDb.delete("exp10");
			System.clearProperty(Manager.PROPERTIES_DIR);
			Manager.getPropertiesFromDisk("jndiService", true);
			Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		}
	}

	/**
	 * An ops server on 127.0.0.1 that notes each command and answers it, named in the jndiService
	 * settings (opservertxt) that the ops callers read.
	 */
	public static HttpServer opsServer(Path dir, List<String> calls, Function<String, String> reply) throws Exception {
		HttpServer ops = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ops.createContext("/ops/", x -> {
			calls.add(x.getRequestURI().toString());
			byte[] body = reply.apply(x.getRequestURI().toString()).getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		ops.start();
		Path opsTxt = dir.resolve("opserver.txt");
		Files.write(opsTxt, ("http://127.0.0.1:" + ops.getAddress().getPort() + "/ops/\n").getBytes());
		Files.write(dir.resolve("jndiService.properties"), ("opservertxt=" + opsTxt.toString().replace("\\", "/") + "\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk("jndiService", true);
		return ops;
	}

	/** Hands an export document's resources to an importer, as the import reader does. */
	private static void read(String xml, ResourceImporter importer) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		for (Node type = root.getFirstChild(); type != null; type = type.getNextSibling())
			for (Node res = type.getFirstChild(); res != null; res = res.getNextSibling()) {
				importer.beginResource(((Element) res).getAttribute("name"));
				for (Node sub = res.getFirstChild(); sub != null; sub = sub.getNextSibling()) {
					importer.beginSubResource(((Element) sub).getAttribute("name"));
					for (Node md = sub.getFirstChild(); md != null; md = md.getNextSibling())
						importer.setData(((Element) md).getAttribute("key"), md.getTextContent());
					importer.endSubResource();
				}
				importer.endResource();
			}
	}
}
