package com.obbenor.woodstock.ui.servlet.pserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.woodstock.profile.ie.resource.pservers.PServersExportImportTest;
import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.pserver.PServerMonitor;
import com.obbenor.woodstock.ui.pserver.PServerStatusObject;
import com.obbenor.woodstock.util.frame.Manager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The perimeter server admin pages talking to the ops server: status listing and enable/disable. */
class PServerAdminTest {

	/** A request with the parameters and session given, noting the page it is forwarded to. */
	static HttpServletRequest request(Map<String, String> params, HttpSession session, List<String> forwards) {
		return (HttpServletRequest) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getParameter": return params.get(a[0]);
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getParameterValues": return new String[] { params.get(a[0]) };
					case "getSession": return session;
					case "getRequestDispatcher":
						return (RequestDispatcher) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(), new Class[] { RequestDispatcher.class },
								(p2, m2, a2) -> forwards.add((String) a[0]));
					default: return null;
					}
				});
	}

	static HttpSession session(Object sessionInfo) {
		return (HttpSession) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getAttribute") && "SessionInfo".equals(a[0]) ? sessionInfo : null);
	}

	@Test
	void statusIsSetAndListedThroughTheOpsServer(@TempDir Path dir) throws Exception {
		List<String> calls = new ArrayList<String>();
		HttpServer ops = PServersExportImportTest.opsServer(dir, calls, uri -> uri.contains("LISTPERIMETERCLIENTS")
				? "<OPS><PERIMETER_SERVICES><ENTRY><NODE>node1</NODE><NAME>dmz1</NAME><HOST>10.1.1.1</HOST>"
						+ "<ISCONNECTED>true</ISCONNECTED><ISENABLED>false</ISENABLED></ENTRY></PERIMETER_SERVICES></OPS>"
				: "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>");
		try {
			List<String> forwards = new ArrayList<String>();
			HttpSession session = session(new SessionInfo(new UserAutho(), null));
			new PServerOpsCmd().doPost(request(Map.of("node", "node1", "name", "dmz1", "status", PServerMonitor.PSERVER_DISABLE,
					"next", "/pserver/list.jsp"), session, forwards), null);
			assertEquals(List.of("/pserver/list.jsp"), forwards);
			assertEquals(1, calls.size());
			// A missing host is sent as "unknown".
			assertTrue(calls.get(0).endsWith("SETPERIMETERCLIENTSTATUS?name=node1&perimeterclient=dmz1&perimeterhost=unknown&perimeterstatus=disable"),
					calls.get(0));

			// Without a logged-in session nothing is sent and the login page comes next.
			new PServerOpsCmd().doPost(request(Map.of("node", "node1", "name", "dmz1", "status", "enable"), session(null), forwards), null);
			assertEquals("/jsp/login.jsp", forwards.get(1));
			assertEquals(1, calls.size());

			Vector stats = PServerMonitor.getPServerStats("node1");
			assertEquals(1, stats.size());
			PServerStatusObject s = (PServerStatusObject) stats.get(0);
			assertEquals("dmz1", s.pServerName);
			assertTrue(s.connection && !s.status);
			assertTrue(calls.get(1).endsWith("LISTPERIMETERCLIENTS?name=node1"), calls.get(1));
		} finally {
			ops.stop(0);
			Manager.getPropertiesFromDisk("jndiService", true);
		}
	}

	@Test
	void theCommitThreadSavesTheEditedServer(@TempDir Path dir) throws Exception {
		TestPlatformFactory.select();
		List<String> calls = new ArrayList<String>();
		HttpServer ops = PServersExportImportTest.opsServer(dir, calls, uri -> "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>");
		try {
			PServerEditor editor = new PServerEditor(PServerEditor.ADD);
			editor.setPServerName("dmz7");
			editor.setHost("127.0.0.1");
			editor.setPort("");
			editor.setNEHost("127.0.0.1");
			editor.setNEPort("30900");
			editor.setNodeName("node1");
			editor.setHighInConn("2");
			new SavePServer(new Wizard(null, editor, "PSERVER_INFO")).run();

			PsServerInfo saved = PsServerInfoDb.lookup("dmz7");
			// An empty port is stored as 0; watermarks given in KB are stored in bytes.
			assertEquals(0, saved.getPsPort());
			assertEquals(30900, saved.getLocalPort());
			assertEquals(2048, saved.getInboundConnectionHighWater());
			assertTrue(calls.get(0).contains("perimeterclient=dmz7") && calls.get(0).endsWith("perimeterstatus=enable"), calls.get(0));

			// Editing it back shows the port as empty again; deleting disables it at the ops server.
			PServerEditor again = new PServerEditor(PServerEditor.DELETE, "dmz7");
			assertEquals("", again.getPort());
			new SavePServer(new Wizard(null, again, "PSERVER_INFO")).run();
			assertEquals(null, PsServerInfoDb.lookup("dmz7"));
			assertTrue(calls.get(1).endsWith("perimeterstatus=disable"), calls.get(1));
		} finally {
			ops.stop(0);
			Manager.getPropertiesFromDisk("jndiService", true);
		}
	}
}
