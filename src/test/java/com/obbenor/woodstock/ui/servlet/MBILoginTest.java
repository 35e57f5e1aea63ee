package com.obbenor.woodstock.ui.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.util.PasswordUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mailbox browser login as the servlet container drives it, on an H2 default pool with the
 * shipped user schema: carol has no password policy; dave's policy keeps passwords 90 days and two
 * earlier ones, and his was last changed 100 days ago. Three failed logins lock an account (the
 * shipped woodstock.properties).
 */
public class MBILoginTest {
	@TempDir
	static Path dir;

	/** Makes an H2 database of that name the default pool, with the user schema. */
	public static Connection database(Path dir, String name) throws Exception {
		Files.write(dir.resolve("jdbcService.properties"),
				("defaultPool=" + name + "\n" + name + ".url=jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1\n" + name + ".driver=org.h2.Driver\n").getBytes());
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement(); InputStream in = MBILoginTest.class.getClassLoader().getResourceAsStream("sql/sci_user.sql")) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";"))
				if (!sql.isBlank())
					st.execute(sql);
		}
		return c;
	}

	@BeforeAll
	static void users() throws Exception {
		Connection c = database(dir, "mbilogin");
		try {
			for (String[] u : new String[][] { { "carol", "Secret1" }, { "dave", "Secret2" } }) {
				byte[] salt = PasswordUtil.getSalt();
				try (PreparedStatement ps = c.prepareStatement("INSERT INTO SCI_USER VALUES (?, ?, ?)")) {
					ps.setString(1, u[0]);
					ps.setString(2, PasswordUtil.hashPassword(u[1], salt));
					ps.setString(3, PasswordUtil.getEncodedSalt(salt));
					ps.execute();
				}
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO SCI_USER_EXT (USER_ID, POLICY_ID, PWD_MOD_DATE) VALUES ('dave', 'p90', ?)")) {
				ps.setDate(1, new Date(System.currentTimeMillis() - 100L * 24 * 60 * 60 * 1000));
				ps.execute();
			}
			c.createStatement().execute("INSERT INTO SCI_PWD_POLICY VALUES ('p90', 6, 20, 90, 2)");
		} finally {
			JDBCService.freeConnection(c);
		}
	}

	@AfterAll
	static void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	/** A servlet container's objects as proxies: the answer of the method by name, else null (0 or false for primitives). */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Map<String, java.util.function.Function<Object[], Object>> answers) {
		return (T) Proxy.newProxyInstance(MBILoginTest.class.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			if (answers.containsKey(m.getName()))
				return answers.get(m.getName()).apply(a);
			return m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null;
		});
	}

	static HttpSession session(String id) {
		Map<Object, Object> attributes = new HashMap<Object, Object>();
		return proxy(HttpSession.class, Map.of("getId", a -> id, "getAttribute", a -> attributes.get(a[0]),
				"setAttribute", a -> attributes.put(a[0], a[1]), "removeAttribute", a -> attributes.remove(a[0]),
				"invalidate", a -> { attributes.clear(); return null; }));
	}

	HttpSession session;
	final Map<Object, Object> requestAttributes = new HashMap<Object, Object>();
	String forward;
	final StringWriter page = new StringWriter();

	/** Posts the parameters to the login servlet in the current session; the page it forwards to. */
	String post(String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		requestAttributes.clear();
		forward = null;
		HttpServletRequest request = proxy(HttpServletRequest.class, Map.of("getParameter", a -> map.get(a[0]),
				"getParameterNames", a -> java.util.Collections.enumeration(map.keySet()),
				"getSession", a -> {
					if (a != null && a.length == 1 && !(Boolean) a[0])
						return session;
					return session == null ? session = session("S" + System.nanoTime()) : session;
				},
				"getAttribute", a -> requestAttributes.get(a[0]), "setAttribute", a -> requestAttributes.put(a[0], a[1]),
				"getRequestDispatcher", a -> proxy(javax.servlet.RequestDispatcher.class, Map.of("forward", f -> forward = (String) a[0]))));
		HttpServletResponse response = proxy(HttpServletResponse.class, Map.of("getWriter", a -> new PrintWriter(page, true)));
		MBILogin servlet = new MBILogin();
		ServletContext context = proxy(ServletContext.class, Map.of());
		servlet.init(proxy(ServletConfig.class, Map.of("getServletContext", a -> context)));
		servlet.doPost(request, response);
		return forward;
	}

	@Test
	void theRightPasswordLogsInAndWrongOnesLockTheAccount() throws Exception {
		assertEquals("/jsp/redirect.jsp", post("userid", "carol", "password", "Secret1"));
		SessionInfo info = (SessionInfo) session.getAttribute("SessionInfo");
		assertTrue(info.getId().startsWith("carol[mbi]:"), info.getId());
		assertEquals("carol", info.getAutho().getUserName());
		assertEquals("carol", session.getAttribute("username"));
		assertEquals("false", session.getAttribute("sso_requested"));

		// A login always opens a new session: the logged-in one is ended.
		HttpSession first = session;
		assertEquals("/jsp/login.jsp", post("userid", "carol", "password", "wrong"));
		assertNull(first.getAttribute("SessionInfo"));
		assertEquals("LoginBadAutho", session.getAttribute("message"));
		assertNull(session.getAttribute("SessionInfo"));
		post("userid", "carol", "password", "wrong");
		assertNull(session.getAttribute("AccountLocked"));
		post("userid", "carol", "password", "wrong");
		assertEquals("AccountLocked", session.getAttribute("AccountLocked"));
		// Locked, even the right password is refused until the lock runs out.
		assertEquals("/jsp/login.jsp", post("userid", "carol", "password", "Secret1"));
		assertEquals("AccountLocked", session.getAttribute("AccountLocked"));
		assertNull(session.getAttribute("SessionInfo"));
		LockManager.unlock("carol");
		assertEquals("/jsp/redirect.jsp", post("userid", "carol", "password", "Secret1"));

		// No user id: the error page, no forward.
		assertNull(post("password", "x"));
		assertTrue(page.toString().contains("Login incorrect"));
	}

	@Test
	void anExpiredPasswordMustBeChangedPerThePolicy() throws Exception {
		assertEquals("/jsp/pwdchange.jsp", post("userid", "dave", "password", "Secret2"));
		assertEquals("PasswordExpired", requestAttributes.get("changepassword"));
		assertNull(session.getAttribute("SessionInfo"));

		// The new password must pass the policy: long enough, and typed twice the same.
		assertEquals("/jsp/pwdchange.jsp", post("userid", "dave", "password", "Secret2", "changePassword", "true",
				"newPassword", "abc", "retypedPassword", "abc"));
		assertEquals("InvalidPwdLength", requestAttributes.get("changepassword"));
		assertEquals("6", session.getAttribute("pwd.minLength"));
		post("userid", "dave", "password", "Secret2", "changePassword", "true", "newPassword", "Fresh1x", "retypedPassword", "Fresh1y");
		assertEquals("NewPasswordMismatch", requestAttributes.get("changepassword"));

		assertEquals("/jsp/redirect.jsp", post("userid", "dave", "password", "Secret2", "changePassword", "true",
				"newPassword", "Fresh1x", "retypedPassword", "Fresh1x"));
		assertEquals("/jsp/redirect.jsp", post("userid", "dave", "password", "Fresh1x"));
		assertEquals("/jsp/login.jsp", post("userid", "dave", "password", "Secret2"));
		// The old password is kept and may not come back.
		post("userid", "dave", "password", "Fresh1x", "changePassword", "true", "newPassword", "Secret2", "retypedPassword", "Secret2");
		assertEquals("PwdInHistory", requestAttributes.get("changepassword"));
	}
}
