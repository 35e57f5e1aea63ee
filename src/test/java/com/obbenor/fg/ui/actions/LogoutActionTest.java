package com.obbenor.fg.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.fg.security.FGUser;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.ycp.core.YCPContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

class LogoutActionTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static Server server;
    private static int port;
    private static Connection connection;
    private static YCPContext context;
    private static HttpSession session;
    private static volatile CountDownLatch done;

    /** A logged-in session (with or without its FGUser) logged out by the action in one request. */
    public static class LogoutServlet extends HttpServlet {
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            try {
                session = req.getSession(true);
                if (req.getParameter("user") != null) {
                    connection = db.connect();
                    context = new YCPContext(connection, req.getParameter("user"), "FG", 0);
                    FGUser user = new FGUser(req.getParameter("user"), 600, List.of(), List.of(), 0, null, null, false);
                    user.setYfsUser(new YFS_User(context));
                    session.setAttribute("FGSessionUserObj", user);
                }
                new LogoutAction().execute(null, null, req, resp);
            } catch (Exception e) {
                throw new ServletException(e);
            } finally {
                done.countDown();
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        Context web = new Context(server, "/", Context.SESSIONS);
        web.addServlet(new ServletHolder(new LogoutServlet()), "/logout");
        server.start();
        port = connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static String logout(String query) throws Exception {
        String tx = URLEncoder.encode("{\"operations\":[{\"data\":{}}]}", StandardCharsets.UTF_8);
        done = new CountDownLatch(1);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/logout?_transaction=" + tx + query)
                .openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // the action invalidates the session after its answer has gone out
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return body;
    }

    private static boolean invalidated(HttpSession s) {
        try {
            s.getAttribute("FGSessionUserObj");
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    void logoutClosesTheUsersConnectionAndEndsTheSession() throws Exception {
        String body = logout("&user=partner1&logoutReason=logoutRequested");
        assertEquals("[{\"status\":0,\"data\":\"You have been logged out.\"}]", body);
        assertTrue(connection.isClosed());
        assertFalse(context.isConnectionInitialized());
        assertTrue(invalidated(session));
    }
}
