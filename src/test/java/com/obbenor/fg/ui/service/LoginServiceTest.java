package com.obbenor.fg.ui.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.ui.beans.LoginResponseBean;
import com.obbenor.fg.ui.servlets.FGServletInitializer;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/** The File Gateway login steps over the platform's users (sql/sci_user.sql) and partners (YFS_USER, fg_routing.sql) on PostgreSQL. */
class LoginServiceTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase("/sql/sci_user.sql", "/sql/fg_routing.sql");

    @TempDir
    static Path dir;

    @BeforeAll
    static void users() throws Exception {
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=fglogin\n" + db.pool("fglogin")).getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        try (Connection c = db.connect(); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE YFS_USER (USER_KEY VARCHAR(24), LOGINID VARCHAR(40), ORGANIZATION_KEY VARCHAR(24))");
            st.execute("INSERT INTO YFS_ORGANIZATION VALUES ('P1', 'ACME', 'Acme'), ('P2', 'BETA', 'Beta')");
            st.execute("INSERT INTO YFS_USER VALUES ('1', 'partner1', 'P1'), ('2', 'noTabs', 'P1'), ('3', 'operatorPartner', 'P2'), ('4', 'noPartner', 'NONE')");
            add(st, "partner1", 0, "", "MYFG_LOGIN,MYFG_VIEW_FILE_UPLOAD_MODULE");
            add(st, "noTabs", 0, "", "MYFG_LOGIN");
            add(st, "noPartner", 0, "", "MYFG_LOGIN,MYFG_VIEW_REPORTS_MODULE");
            add(st, "operator", 600, "fg_operators", "");
            add(st, "operatorPartner", 600, "fg_operators", "");
            add(st, "archAdmin", 600, "fg_architects,fg_sysadmins", "");
            add(st, "architect", 600, "fg_architects", "");
        }
    }

    @AfterAll
    static void clear() {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    /** A platform user with its session timeout, groups and permissions (comma separated). */
    private static void add(Statement st, String id, int timeout, String groups, String perms) throws Exception {
        st.execute("INSERT INTO SCI_USER (USER_ID) VALUES ('" + id + "')");
        st.execute("INSERT INTO SCI_USER_EXT (USER_ID, SESSION_TIMEOUT) VALUES ('" + id + "', " + timeout + ")");
        for (String g : groups.split(",", -1))
            if (!g.isEmpty())
                st.execute("INSERT INTO SCI_USER_GROUP VALUES ('" + id + "', '" + g + "')");
        for (String p : perms.split(",", -1))
            if (!p.isEmpty())
                st.execute("INSERT INTO SCI_USER_PERM VALUES ('" + id + "', '" + p + "')");
    }

    private static FGUser user(String id) throws FileGatewayException {
        return LoginService.getUser(id);
    }

    /** The login datasource's steps, as the web application runs them in a request. */
    public static class LoginServlet extends HttpServlet {
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            try {
                HttpSession before = req.getSession(true);
                before.setAttribute("RequestedModule", req.getParameter("module"));
                String oldId = before.getId();
                FGUser user = LoginService.getUser(req.getParameter("user"));
                if (!LoginService.isAuthorized(FGServletInitializer.getWebApplicationType(), user)) {
                    resp.sendError(401, "locked=" + LoginService.hasExceededMaxLoginAttempts(FGServletInitializer.getWebApplicationType(), user));
                    return;
                }
                LoginService.removeLoginFailures(user);
                LoginService.addCsrfUniqueIdToUserObj(user, true);
                LoginResponseBean bean = new LoginResponseBean();
                LoginService.setFormBeanData(bean, user, before, false);
                LoginService.addSessionData(req, resp, user, bean);
                LoginService.cleanupSessionData(req);
                HttpSession after = req.getSession(false);
                resp.getWriter().print(oldId + "|" + after.getId() + "|" + (after.getAttribute("FGSessionUserObj") == user) + "|"
                        + after.getAttribute("RequestedModule") + "|" + bean);
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }
    }

    @Test
    void partnerLogsInToTheExternalApplication() throws Exception {
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        Context context = new Context(server, "/", Context.SESSIONS);
        ServletHolder init = new ServletHolder(new FGServletInitializer());
        init.setInitParameter("webApplicationType", "EXTERNAL");
        init.setInitOrder(0);
        context.addServlet(init, "/init");
        context.addServlet(new ServletHolder(new LoginServlet()), "/login");
        server.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort()
                    + "/login?user=partner1&module=arrivedFiles").openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
            String[] body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\\|");
            assertNotEquals(body[0], body[1], "a new session id against session fixation");
            assertEquals("true", body[2]);
            assertEquals("null", body[3]);
            assertTrue(body[4].contains("initialModule=myFilegateway") && body[4].contains("requestedModule=arrivedFiles")
                    && body[4].contains("sessionTimeout=1800"), body[4]);
            assertTrue(body[4].contains("MYFG_VIEW_FILE_UPLOAD_MODULE") && body[4].contains("externalUser=true, myFgUser=true"), body[4]);
            assertTrue(String.join(";", c.getHeaderFields().get("Set-Cookie")).contains("DLSSOToken="));

            assertNull(user("nobody"));
            c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/login?user=noTabs").openConnection();
            c.setRequestMethod("POST");
            assertEquals(401, c.getResponseCode());
        } finally {
            server.stop();
        }
    }

    private static void webApplicationType(String type) throws ServletException {
        new FGServletInitializer().init((ServletConfig) Proxy.newProxyInstance(ServletConfig.class.getClassLoader(),
                new Class<?>[] { ServletConfig.class }, (p, m, a) -> m.getName().equals("getInitParameter")
                        ? ("webApplicationType".equals(a[0]) ? type : null)
                        : m.getName().equals("getInitParameterNames") ? Collections.enumeration(List.of()) : null));
    }

    @Test
    void authorizationFollowsTheWebApplicationType() throws Exception {
        assertFalse(LoginService.isAuthorized("EXTERNAL", user("noTabs")));
        FileGatewayException e = assertThrows(FileGatewayException.class, () -> LoginService.isAuthorized("external", user("noPartner")));
        assertEquals(ErrorCode.MYFG_USER_MISSING_PARTNER, e.getError().getCode());
        assertTrue(LoginService.isAuthorized("INTERNAL", user("operator")));
        assertFalse(LoginService.isAuthorized("INTERNAL", user("operatorPartner")));
        assertFalse(LoginService.isAuthorized("INTERNAL", user("partner1")));
        assertTrue(LoginService.isAuthorized("@AGNOSTIC@", user("partner1")));
        assertFalse(LoginService.isAuthorized(null, user("operator")));
    }

    @Test
    void initialModuleIsTheFirstAdminGroupsModule() throws Exception {
        webApplicationType("INTERNAL");
        assertEquals("route", LoginService.getInitialUIModule(user("archAdmin")));
        assertEquals("routeChannelTemplate", LoginService.getInitialUIModule(user("architect")));
        webApplicationType("@AGNOSTIC@");
        assertEquals("myFilegateway", LoginService.getInitialUIModule(user("partner1")));
        webApplicationType("other");
        assertThrows(NullPointerException.class, () -> LoginService.getInitialUIModule(user("operator")));
    }

    @Test
    void thirdConsecutiveFailureLocksTheAccount() throws Exception {
        FGUser user = user("operator");
        assertFalse(LoginService.hasExceededMaxLoginAttempts("INTERNAL", user));
        LoginService.removeLoginFailures(user);
        assertFalse(LoginService.hasExceededMaxLoginAttempts("INTERNAL", user));
        assertFalse(LoginService.hasExceededMaxLoginAttempts("INTERNAL", user));
        assertFalse(LockManager.isLocked("operator"));
        assertTrue(LoginService.hasExceededMaxLoginAttempts("INTERNAL", user));
        assertTrue(LockManager.isLocked("operator"));
        assertFalse(LoginService.hasExceededMaxLoginAttempts("INTERNAL", user), "counting restarts after the lock");
    }
}
