package com.obbenor.woodstock.services.pshttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.TestPlatformFactory;
import com.obbenor.woodstock.services.pshttp.jetty.ext.CustomLineInput;
import com.obbenor.woodstock.services.pshttp.jetty.impl.HttpServer;
import com.obbenor.woodstock.services.pshttp.util.CustomHttpFields;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.WorkFlowEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.mortbay.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/** The HTTP server adapter on a perimeter server in "local" mode, and the rules its requests rest on. */
public class PSHttpAdapterTest {

	@BeforeAll
	static void platform() throws Exception {
		TestPlatformFactory.select();
		Path dir = Files.createTempDirectory("pshttp");
		// visibility events and document tracking write to the database, which this test has not
		Files.write(dir.resolve("http.properties"), "enableDmiVisibility=false\n".getBytes(StandardCharsets.US_ASCII));
		System.setProperty("woodstock.properties.dir", dir.toString());
	}

	static Properties adapterProperties(int port) {
		Properties p = new Properties();
		p.setProperty("HttpListenPort", String.valueOf(port));
		p.setProperty("PServerAndClusterNodeNames", "node1|local");
		p.setProperty("AuthenticateUser", "false");
		p.setProperty("UseSSL", "false");
		p.setProperty("HttpDBOrFS", "fs");
		p.setProperty("URI.1", "/echo");
		p.setProperty("URI.1.Action", "BP");
		p.setProperty("URI.1.Target", "EchoBP");
		return p;
	}

	/** The servlet of the test's web application. */
	public static class HelloServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().print("hello " + req.getPathInfo());
		}
	}

	/** The deployment descriptor of the test's web application. */
	static final byte[] WEB_XML = ("<web-app><servlet><servlet-name>hello</servlet-name><servlet-class>"
			+ HelloServlet.class.getName() + "</servlet-class></servlet><servlet-mapping><servlet-name>hello</servlet-name>"
			+ "<url-pattern>/hi/*</url-pattern></servlet-mapping></web-app>").getBytes(StandardCharsets.US_ASCII);

	static String get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		}
	}

	@Test
	void requestStartsTheProcessAndItsAnswerGoesBackToTheClient() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path war = Files.createTempDirectory("pshttp-war");
		Files.createDirectories(war.resolve("WEB-INF"));
		Files.write(war.resolve("WEB-INF/web.xml"), WEB_XML);
		Properties props = adapterProperties(port);
		props.setProperty("URI.2", "/app");
		props.setProperty("URI.2.Action", "WebApp");
		props.setProperty("URI.2.Target", war.toString());
		PSHttpAdapterImpl adapter = new PSHttpAdapterImpl();
		adapter.setName("HttpServerAdapter_test");
		adapter.setServiceName("HttpServerAdapter_test");
		adapter.startupAdapter(props);
		assertEquals(0, adapter.getLocalState(), "Running");
		try {
			assertEquals("200 hello /there", get("http://127.0.0.1:" + port + "/app/hi/there"));
			HttpURLConnection trace = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/echo").openConnection();
			trace.setRequestMethod("TRACE");
			assertEquals(403, trace.getResponseCode(), "forbiddenMethod.BP.1 of http.properties");
			int known = WorkFlowEngine.getInstance().getProcesses().size();
			CompletableFuture<String> client = CompletableFuture.supplyAsync(() -> {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/echo").openConnection();
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", "text/plain");
					try (OutputStream out = c.getOutputStream()) {
						out.write("ping".getBytes(StandardCharsets.US_ASCII));
					}
					try (InputStream in = c.getInputStream()) {
						return c.getResponseCode() + " " + c.getContentType() + " " + new String(in.readAllBytes(), StandardCharsets.US_ASCII);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			WorkFlowEngine.Process bp = null;
			for (int i = 0; i < 200 && bp == null; i++) {
				for (WorkFlowEngine.Process p : WorkFlowEngine.getInstance().getProcesses().subList(known, WorkFlowEngine.getInstance().getProcesses().size()))
					if (p.name.equals("EchoBP")) bp = p;
				if (bp == null) Thread.sleep(50);
			}
			assertTrue(bp != null, "the request started the process of its URI");
			assertEquals("/echo", bp.context.getWFContent("http-request-uri"));
			String request = new String(bp.context.getPrimaryDocument().getBody(), StandardCharsets.US_ASCII);

			// the process answers as its HTTP respond step does
			WorkFlowContext answer = new WorkFlowContext(bp.workFlowId);
			answer.setWFContent("transport-session-id", (String) bp.context.getWFContent("transport-session-id"));
			Document doc = new Document();
			doc.setContentType("text");
			doc.setContentSubType("plain");
			doc.setBody(("pong:" + request).getBytes(StandardCharsets.US_ASCII));
			answer.putPrimaryDocument(doc);
			assertTrue(adapter.sendResponse(answer));
			assertEquals("200 text/plain pong:ping", client.get(20, TimeUnit.SECONDS));
		} finally {
			adapter.shutdownAdapter();
		}
		assertEquals(4, adapter.getLocalState(), "Shutdown");
	}

	@Test
	void aPreExtractedWarIsServedFromItsExtractionDirectory() throws Exception {
		Path war = Files.createTempDirectory("pshttp-war").resolve("hello.war");
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(war))) {
			jar.putNextEntry(new JarEntry("WEB-INF/web.xml"));
			jar.write(WEB_XML);
		}
		Properties http = Manager.getProperties("http");
		http.setProperty("extractWarFiles", "true");
		http.setProperty("extractWarTempDir", Files.createTempDirectory("pshttp-extract").toString());
		http.setProperty("preExtractWars", "true");
		PSHttpAdapterImpl adapter = newAdapter();
		http.remove("extractWarFiles");
		http.remove("extractWarTempDir");
		http.remove("preExtractWars");
		adapter.setName("HttpServerAdapter_extract");
		adapter.setServiceName("HttpServerAdapter_extract");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties props = adapterProperties(port);
		props.setProperty("URI.2", "/app");
		props.setProperty("URI.2.Action", "WebApp");
		props.setProperty("URI.2.Target", war.toString());
		adapter.startupAdapter(props);
		try {
			assertEquals("200 hello /there", get("http://127.0.0.1:" + port + "/app/hi/there"));
			WebAppContext app = (WebAppContext) ((HttpServer) adapter.getHttpServer()).getServer().getChildHandlerByClass(WebAppContext.class);
			assertTrue(app.getWar().endsWith("webapp"), app.getWar());
		} finally {
			adapter.shutdownAdapter();
		}
	}

	@Test
	void aBadConfigurationLeavesTheAdapterNotAvailable() throws Exception {
		Properties p = adapterProperties(8080);
		p.setProperty("PServerAndClusterNodeNames", "local");
		PSHttpAdapterImpl adapter = newAdapter();
		adapter.startupAdapter(p);
		assertEquals(1, adapter.getLocalState());
		p = adapterProperties(0);
		adapter = newAdapter();
		adapter.startupAdapter(p);
		assertEquals(1, adapter.getLocalState());
		// a port that another socket holds: the bind fails, and a shutdown stops the started server
		try (ServerSocket taken = new ServerSocket(0)) {
			PSHttpAdapterImpl unbound = newAdapter();
			unbound.setName("HttpServerAdapter_taken");
			unbound.setServiceName("HttpServerAdapter_taken");
			unbound.startupAdapter(adapterProperties(taken.getLocalPort()));
			assertEquals(1, unbound.getLocalState());
			unbound.shutdownAdapter();
			assertTrue(((HttpServer) unbound.getHttpServer()).getServer().isStopped());
		}
	}

	private static PSHttpAdapterImpl newAdapter() {
		try {
			return new PSHttpAdapterImpl();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void uriOptionsPreferTheExactThenTheLongestWildcard() throws Exception {
		Properties p = new Properties();
		p.setProperty("URI.1", "/a/*");
		p.setProperty("URI.1.Target", "A");
		p.setProperty("URI.2", "/a/b/*");
		p.setProperty("URI.2.Target", "AB");
		p.setProperty("URI.2.RunBPInSyncMode", "true");
		p.setProperty("URI.3", "/a/b/c");
		p.setProperty("URI.3.Target", "ABC");
		p.setProperty("URI.4", "/app");
		p.setProperty("URI.4.Action", "WebApp");
		p.setProperty("URI.4.Target", "/tmp/app.war");
		p.setProperty("URI.6", "/after/a/gap");
		URIOptionsMap map = new URIOptionsMap(p);
		assertEquals("ABC", map.getOptions("/a/b/c").getTarget());
		assertEquals("AB", map.getOptions("/a/b/d").getTarget());
		assertTrue(map.getOptions("/a/b").getRunBPInSyncMode());
		assertEquals("A", map.getOptions("/a/x").getTarget());
		assertNull(map.getOptions("/ab"));
		assertNull(map.getOptions("/after/a/gap"));
		assertEquals("/app", map.getURIsForWebAppAction().next());
		p.setProperty("URI.1.Action", "FTP");
		assertThrows(PSHttpException.class, () -> new URIOptionsMap(p));
	}

	@Test
	void registrarAnswersOnlyKnownRequestsAndFailsThoseThatWaitTooLong() throws Exception {
		RequestRegistrar rr = new RequestRegistrar();
		assertThrows(NoSuchRegistrationException.class, () -> rr.notifyWaiter("none", null));
		Registration r = rr.register(100, null);
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> r.getResultHolder().get());
		assertTrue(e.getCause() instanceof TimeoutException);
		assertThrows(NoSuchRegistrationException.class, () -> rr.getRegisteration(r.getRegistationId()));
	}

	@Test
	void rawDocumentHeadersAreReadAndTheBodyFollowsThem() throws Exception {
		String doc = "Content-Type: text/plain\r\nX-Long: a\r\n b\r\nx-long: c\r\n\r\nbody";
		CustomLineInput in = new CustomLineInput(new ByteArrayInputStream(doc.getBytes(StandardCharsets.US_ASCII)));
		CustomHttpFields fields = new CustomHttpFields();
		fields.read(in);
		StringBuilder seen = new StringBuilder();
		for (CustomHttpFields.FieldInfo f : fields.getfieldInfosFromMap())
			for (java.util.Enumeration v = fields.getValues(f); v.hasMoreElements();)
				seen.append(f.getName()).append('=').append(v.nextElement()).append(';');
		assertEquals("Content-Type=text/plain;X-Long=a b;X-Long=c;", seen.toString());
		// the handler's body length: document size - (count + CRLF) - CRLF
		assertEquals(4, doc.length() - (in.getBufferCount() + 2) - 2);
		assertEquals("body", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
	}
}
