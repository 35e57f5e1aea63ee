package com.obbenor.fg.ui.requestProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.ui.security.SecurePropertyMapping;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/** The File Gateway UI's guard in front of its Struts actions, users read from YFS_USER (PostgreSQL). */
class ClientSessionRequestProcessorTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase();
    private static final Map<String, FGUser> USERS = Map.of(
            "operator", new FGUser("operator", 600, List.of("fg_operators"), List.of(), 0, null, null, false),
            "ghost", new FGUser("ghost", 600, List.of("fg_operators"), List.of(), 0, null, null, false),
            "partner1", new FGUser("partner1", 0, List.of(), List.of("MYFG_LOGIN"), 1, null, null, true));
    private static Connection keep;
    private static Server server;
    private static int port;

    /** A request to the action "/report" (its mapping's properties from the query), after a login when "user" is given. */
    public static class GuardedServlet extends HttpServlet {
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            HttpSession session = req.getSession(true);
            if (req.getParameter("user") != null) {
                session.setAttribute("IClientSession", "FG!sESS!0N_k3y");
                session.setAttribute("FGSessionUserObj", USERS.get(req.getParameter("user")));
            }
            SecurePropertyMapping mapping = new SecurePropertyMapping();
            mapping.setPath("/report");
            mapping.setSecure("authenticatedUsersOnly");
            mapping.setGroups(req.getParameter("groups"));
            mapping.setCsrfProtection(req.getParameter("csrf"));
            Action action = new Action() {
                public ActionForward execute(ActionMapping m, ActionForm f, HttpServletRequest rq, HttpServletResponse rs) throws IOException {
                    rs.getWriter().print("performed");
                    return null;
                }
            };
            new ClientSessionRequestProcessor().processActionPerform(req, resp, action, null, mapping);
        }
    }

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        keep = db.connect();
        keep.createStatement().execute("CREATE TABLE YFS_USER (USER_KEY VARCHAR(24), LOGINID VARCHAR(40), ORGANIZATION_KEY VARCHAR(24))");
        keep.createStatement().execute("INSERT INTO YFS_USER (USER_KEY, LOGINID) VALUES ('1', 'operator'), ('2', 'partner1')");
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=ui\n" + db.pool("ui")).getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        new Context(server, "/", Context.SESSIONS).addServlet(new ServletHolder(new GuardedServlet()), "/report");
        server.start();
        port = connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep.close();
    }

    private static String post(String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/report?" + query).openConnection();
        c.setRequestMethod("POST");
        int code = c.getResponseCode();
        return code == 200 ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : String.valueOf(code);
    }

    @Test
    void memberOfARequiredGroupReachesTheAction() throws Exception {
        assertEquals("performed", post("user=operator&groups=fg_sysadmins,fg_operators"));
    }

    @Test
    void blocksWhatTheMappingDoesNotAllow() throws Exception {
        assertEquals("401", post("user=ghost"), "user no longer in the database");
        assertEquals("401", post("user=partner1&groups=fg_sysadmins,fg_operators"), "in none of the groups");
        assertEquals("", post("user=operator&csrf=true&uniqueId=forged"), "CSRF id does not match");
    }

    @Test
    void onlyALoginAloneSkipsTheLogin() throws Exception {
        String login = "{\"dataSource\":\"login_DS\",\"operationType\":\"fetch\"}";
        String files = "{\"dataSource\":\"arrivedFiles_DS\",\"operationType\":\"fetch\"}";
        assertEquals("performed", post("_transaction=" + URLEncoder.encode("{\"operations\":[" + login + "]}", StandardCharsets.UTF_8)));
        assertEquals("[{\"status\":-2,\"data\":null},{\"status\":-2,\"data\":null}]",
                post("_transaction=" + URLEncoder.encode("{\"operations\":[" + login + "," + files + "]}", StandardCharsets.UTF_8)));
    }
}
