package com.obbenor.woodstock.ui.servlet.pserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.api.PsServerInfoDb;
import com.obbenor.perimeter.api.PsServerInfoDbSQLTest;
import com.obbenor.woodstock.profile.ie.resource.pservers.PServersExportImportTest;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.pserver.POpsBean;
import com.obbenor.woodstock.ui.jspbean.pserver.PServerBean;
import com.obbenor.woodstock.ui.pserver.PServerMonitor;
import com.obbenor.woodstock.ui.pserver.PServerStatusObject;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The perimeter server admin pages: the status page and enable/disable through the ops server, and the wizard that adds, edits and removes a server. */
public class PServerAdminTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/ps_server.sql");

	/**
	 * A request with the parameters and session given, noting the page it is forwarded to and,
	 * after it, the message the request carried.
	 */
	public static HttpServletRequest request(Map<String, String> params, HttpSession session, List<String> forwards) {
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": return attributes.put(a[0], a[1]);
					case "getParameter": return params.get(a[0]);
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getParameterValues": return new String[] { params.get(a[0]) };
					case "getSession": return session;
					case "getMethod": return "GET";
					case "getProtocol": return "HTTP/1.1";
					case "getRequestDispatcher":
						return (RequestDispatcher) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(), new Class[] { RequestDispatcher.class },
								(p2, m2, a2) -> forwards.add(a[0] + (attributes.get("msg") == null ? "" : " " + attributes.get("msg"))));
					default: return null;
					}
				});
	}

	/** A session of the user (none when null) with the UI's texts. */
	public static HttpSession session(String user) {
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		if (user != null) {
			UserAutho autho = new UserAutho();
			autho.setDisplayname(user);
			attributes.put("SessionInfo", new SessionInfo(autho, null));
		}
		attributes.put("langbean", new LangBean());
		return (HttpSession) Proxy.newProxyInstance(PServerAdminTest.class.getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": return attributes.put(a[0], a[1]);
					case "removeAttribute": return attributes.remove(a[0]);
					default: return null;
					}
				});
	}

	@Test
	void statusIsSetAndListedThroughTheOpsServer(@TempDir Path dir) throws Exception {
		List<String> calls = new ArrayList<String>();
		HttpServer ops = PServersExportImportTest.opsServer(dir, calls, uri -> uri.contains("LISTPERIMETERCLIENTS")
				? "<OPS><PERIMETER_SERVICES><ENTRY><NODE>node1</NODE><NAME>dmz1</NAME><HOST>10.1.1.1</HOST>"
						+ "<ISCONNECTED>true</ISCONNECTED><ISENABLED>false</ISENABLED><LASTCOMMUNICATION>0</LASTCOMMUNICATION></ENTRY></PERIMETER_SERVICES></OPS>"
				: "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>");
		try {
			List<String> forwards = new ArrayList<String>();
			HttpSession session = session("admin");
			// The status page's disable link, a GET, back to the status page.
			new PServerOpsCmd().service(request(Map.of("node", "node1", "name", "dmz1", "status", PServerMonitor.PSERVER_DISABLE,
					"next", "page.pserverstatus"), session, forwards), (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("sendError") ? forwards.add("error " + a[0]) : null));
			assertEquals(List.of("/jsp/pserver/PServerStatus.jsp"), forwards);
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

			// The status page shows it disabled, with the link that enables it through PServerOpsCmd.
			String html = new POpsBean().getPServerStatus(new LangBean(), request(Map.of("aserver", "node1"), session, forwards));
			assertTrue(html.contains(">dmz1</a>") && html.contains(">disabled&nbsp;") && html.contains(">Never<"), html);
			assertTrue(html.contains("./PServerOpsCmd?node=node1&name=dmz1&host=10.1.1.1&status=enable&aserver=node1"), html);
		} finally {
			ops.stop(0);
			Manager.getPropertiesFromDisk("jndiService", true);
		}
	}

	/** Posts the parameters to the servlet in the session; the page it forwards to, with the request's message. */
	public static String post(HttpServlet servlet, HttpSession session, String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		List<String> forwards = new ArrayList<String>();
		Method doPost = servlet.getClass().getMethod("doPost", HttpServletRequest.class, HttpServletResponse.class);
		doPost.invoke(servlet, request(map, session, forwards), null);
		return forwards.get(0);
	}

	/** The page the bean renders for the wizard's current step. */
	static String render(Wizard wiz) {
		PServerBean bean = new PServerBean();
		bean.init(wiz, wiz.getStep(), "1", new LangBean());
		return bean.getInputs();
	}

	@Test
	void theWizardAddsEditsAndRemovesAServer(@TempDir Path dir) throws Exception {
		PsServerInfoDbSQLTest.useDatabase(dir, db);
		List<String> calls = new ArrayList<String>();
		HttpServer ops = PServersExportImportTest.opsServer(dir, calls, uri -> "<SETPERIMETERCLIENTSTATUS>true</SETPERIMETERCLIENTSTATUS>");
		try {
			HttpSession admin = session("admin");
			String page = "/jsp/pserver/PServerWizard.jsp";
			assertEquals(page, post(new GetPServerConfig(), admin));
			Wizard wiz = (Wizard) admin.getAttribute("wizard");
			assertEquals("PSERVER_INFO", wiz.getStep().pageType);
			assertTrue(render(wiz).contains("name='pServerName'"));

			PServerManager manager = new PServerManager();
			post(manager, admin, "activity", "1", "pServerName", "dmz7", "farEndLessSecure0", "0", "host", "", "port", "",
					"neHost", "127.0.0.1", "nePort", "30900", "node", "node1");
			assertEquals("PSERVER_WATER", wiz.getStep().pageType);
			post(manager, admin, "activity", "1", "highInConn", "2", "highInConnUnit", "KB");
			assertEquals("CONFIRM", wiz.getStep().pageType);
			String confirm = render(wiz);
			assertTrue(confirm.contains(">dmz7<") && confirm.contains("30900") && confirm.contains("2 KB"), confirm);
			assertEquals(page, post(manager, admin, "activity", "5"));
			wiz.commitObj().join();

			PsServerInfo saved = PsServerInfoDb.lookup("dmz7");
			// An empty port is stored as 0; watermarks given in KB are stored in bytes.
			assertEquals(0, saved.getPsPort());
			assertEquals(30900, saved.getLocalPort());
			assertEquals(2048, saved.getInboundConnectionHighWater());
			assertTrue(calls.get(0).contains("perimeterclient=dmz7") && calls.get(0).endsWith("perimeterstatus=enable"), calls.get(0));
			String info = new PServerBean().displayPServerInfo(admin, request(Map.of("pServerName", "dmz7"), admin, calls));
			assertTrue(info.contains("Local port: 30900") && info.contains("2 KB") && info.contains(">node1<"), info);

			// A second new server of the same name stays on its first page with the message.
			post(new GetPServerConfig(), admin);
			assertTrue(post(manager, admin, "activity", "1", "pServerName", "dmz7", "farEndLessSecure0", "0", "nePort", "30901")
					.endsWith("A perimeter server of this name exists already."));
			assertEquals("PSERVER_INFO", ((Wizard) admin.getAttribute("wizard")).getStep().pageType);

			// Editing checks the server out: another user is refused until the edit is committed.
			post(new GetPServerConfig(), admin, "action", "2", "PServerName", "dmz7");
			Wizard edit = (Wizard) admin.getAttribute("wizard");
			assertTrue(render(edit).contains(">dmz7</td>"));
			HttpSession bob = session("bob");
			assertEquals("/pserver/list.jsp <img src=\"/images/error.gif\" alt=\"Error\"/>&nbsp;dmz7 is being edited by admin.",
					post(new GetPServerConfig(), bob, "action", "2", "PServerName", "dmz7", "bad", "/pserver/list.jsp"));
			post(manager, admin, "activity", "1", "nePort", "30901");
			post(manager, admin, "activity", "5");
			edit.commitObj().join();
			assertEquals(30901, PsServerInfoDb.lookup("dmz7").getLocalPort());

			// Removing it, now free, deletes it and disables it at the ops server.
			post(new GetPServerConfig(), bob, "action", "1", "PServerName", "dmz7");
			Wizard remove = (Wizard) bob.getAttribute("wizard");
			assertEquals("CONFIRM", remove.getStep().pageType);
			post(manager, bob, "activity", "5");
			remove.commitObj().join();
			assertEquals(null, PsServerInfoDb.lookup("dmz7"));
			assertTrue(calls.get(calls.size() - 1).endsWith("perimeterstatus=disable"), calls.get(calls.size() - 1));
		} finally {
			ops.stop(0);
			System.clearProperty(Manager.PROPERTIES_DIR);
			Manager.getPropertiesFromDisk("jndiService", true);
			Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		}
	}
}
