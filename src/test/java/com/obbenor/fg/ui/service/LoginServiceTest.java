package com.obbenor.fg.ui.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.ui.beans.LoginResponseBean;
import com.obbenor.fg.ui.servlets.FGServletInitializer;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

class LoginServiceTest {
    private static final Map<String, FGUser> USERS = new HashMap<>();

    @BeforeAll
    static void users() {
        add(new FGUser("partner1", 0, List.of(), List.of("MYFG_LOGIN", "MYFG_VIEW_FILE_UPLOAD_MODULE"), 1, "p@example.org", "en", true));
        add(new FGUser("noTabs", 0, List.of(), List.of("MYFG_LOGIN"), 1, null, null, true));
        add(new FGUser("noPartner", 0, List.of(), List.of("MYFG_LOGIN", "MYFG_VIEW_REPORTS_MODULE"), 0, null, null, true));
        add(new FGUser("operator", 600, List.of("fg_operators"), List.of(), 0, null, null, false));
        add(new FGUser("operatorPartner", 600, List.of("fg_operators"), List.of(), 2, null, null, false));
        add(new FGUser("archAdmin", 600, List.of("fg_architects", "fg_sysadmins"), List.of(), 0, null, null, false));
        add(new FGUser("architect", 600, List.of("fg_architects"), List.of(), 0, null, null, false));
        UserServiceManager.setService(USERS::get);
    }

    private static void add(FGUser user) {
        USERS.put(user.getLoginId(), user);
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
            assertTrue(String.join(";", c.getHeaderFields().get("Set-Cookie")).contains("DLSSOToken="));
            assertTrue(USERS.get("partner1").getUniqueUId() != null);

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
        assertFalse(LoginService.isAuthorized("EXTERNAL", USERS.get("noTabs")));
        FileGatewayException e = assertThrows(FileGatewayException.class, () -> LoginService.isAuthorized("external", USERS.get("noPartner")));
        assertEquals(ErrorCode.MYFG_USER_MISSING_PARTNER, e.getError().getCode());
        assertTrue(LoginService.isAuthorized("INTERNAL", USERS.get("operator")));
        assertFalse(LoginService.isAuthorized("INTERNAL", USERS.get("operatorPartner")));
        assertFalse(LoginService.isAuthorized("INTERNAL", USERS.get("partner1")));
        assertTrue(LoginService.isAuthorized("@AGNOSTIC@", USERS.get("partner1")));
        assertFalse(LoginService.isAuthorized(null, USERS.get("operator")));
    }

    @Test
    void initialModuleIsTheFirstAdminGroupsModule() throws Exception {
        webApplicationType("INTERNAL");
        assertEquals("route", LoginService.getInitialUIModule(USERS.get("archAdmin")));
        assertEquals("routeChannelTemplate", LoginService.getInitialUIModule(USERS.get("architect")));
        webApplicationType("@AGNOSTIC@");
        assertEquals("myFilegateway", LoginService.getInitialUIModule(USERS.get("partner1")));
        webApplicationType("other");
        assertThrows(NullPointerException.class, () -> LoginService.getInitialUIModule(USERS.get("operator")));
    }

    @Test
    void thirdConsecutiveFailureLocksTheAccount() throws Exception {
        FGUser user = USERS.get("operator");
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
