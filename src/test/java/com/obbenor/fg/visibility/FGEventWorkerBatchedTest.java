package com.obbenor.fg.visibility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.fg.visibility.evf.EventApplicationManager;
import com.obbenor.woodstock.event.Event;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** A batch of route events handed to the File Gateway worker, subscriptions and users in PostgreSQL. */
class FGEventWorkerBatchedTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase();
    private static Connection keep;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        keep = db.connect();
        Statement st = keep.createStatement();
        st.execute("CREATE TABLE YFS_USER (USER_KEY VARCHAR(24), LOGINID CHAR(40), ORGANIZATION_KEY VARCHAR(24), CREATETS TIMESTAMP)");
        st.execute("CREATE TABLE YFS_USER_GROUP_LIST (USER_KEY VARCHAR(24), USERGROUP_KEY CHAR(40))");
        st.execute("CREATE TABLE FG_EVENT_SUBSCR (SUBSCRIBER VARCHAR(40), EVENT_CODE VARCHAR(40), CREATETS TIMESTAMP)");
        st.execute("INSERT INTO YFS_USER VALUES ('1', 'admin', 'HUB', '2020-01-01 00:00:00'), ('2', 'prod', 'P1', '2020-01-01 00:00:00'),"
                + " ('3', 'cons', 'C1', '2020-01-01 00:00:00'), ('4', 'other', 'X', '2020-01-01 00:00:00'), ('5', 'late', 'C1', '2021-01-01 00:00:00')");
        st.execute("INSERT INTO YFS_USER_GROUP_LIST VALUES ('1', 'fg_operators'), ('2', 'fg_partnerusers')");
        st.execute("INSERT INTO FG_EVENT_SUBSCR VALUES ('admin', 'FG_0411', '2020-02-01 00:00:00'), ('prod', 'FG_0411', '2020-02-01 00:00:00'),"
                + " ('cons', 'FG_0411', '2020-02-01 00:00:00'), ('other', 'FG_0411', '2020-02-01 00:00:00'),"
                + " ('late', 'FG_0411', '2020-02-01 00:00:00'), ('cons', 'FG_0455', '2020-02-01 00:00:00'), ('admin', 'FG''X', '2020-02-01 00:00:00')");
        Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=fg\n" + db.pool("fg")).getBytes());
        System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
    }

    @AfterAll
    static void stop() throws Exception {
        System.clearProperty(Manager.PROPERTIES_DIR);
        Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
        keep.close();
    }

    private static Event event(String code, String producer, String consumer) {
        Event evt = new Event(code);
        evt.setAttribute("Producer", producer);
        evt.setAttribute("Consumer", consumer);
        evt.setAttribute("DataflowId", "df-" + code);
        return evt;
    }

    @Test
    void batchNotifiesEachSubscriberInTheirRole() throws Exception {
        FGEventWorkerBatched worker = new FGEventWorkerBatched(new LinkedBlockingQueue<Event>(),
                EventApplicationManager.getApplication("filegateway"));
        Event routed = event("FG_0411", "P1", "C1");
        routed.setAttribute("ConsumerFilename", "out.txt");
        List<Map<String, String>> emails = worker.processBatch(List.of(routed, event("FG_0455", "P1", null), event("FG'X", null, null)));

        Map<String, Map<String, String>> byUser = new TreeMap<String, Map<String, String>>();
        for (Map<String, String> email : emails)
            byUser.put(email.get("EventCode") + "/" + email.get("UserId"), email);
        // "late" joined after the subscription was made; cons under FG_0455 has no consumer on the event
        assertEquals("[FG'X/admin, FG_0411/admin, FG_0411/cons, FG_0411/other, FG_0411/prod, FG_0455/cons]", byUser.keySet().toString());

        Map<String, String> admin = byUser.get("FG_0411/admin");
        assertEquals("fg_operators", admin.get("Role"));
        assertEquals("http://localhost:8080/filegateway/", admin.get("TargetURL"));
        assertEquals("FgRouteEventEmailNotification", admin.get("EmailXslt"));
        assertEquals("df-FG_0411", admin.get("DataFlowId"));
        assertEquals("out.txt", admin.get("ConsumerFilename"));

        for (String partner : new String[] { "FG_0411/prod", "FG_0411/cons" }) {
            assertEquals("http://localhost:8080/myfilegateway/", byUser.get(partner).get("TargetURL"));
            assertEquals("FgRouteEventPartnerEmailNotification", byUser.get(partner).get("EmailXslt"));
        }
        assertEquals("producer", byUser.get("FG_0411/prod").get("Role"));
        assertEquals("consumer", byUser.get("FG_0411/cons").get("Role"));
        assertEquals("none", byUser.get("FG_0411/other").get("Role"));
        assertEquals("http://localhost:8080/filegateway/", byUser.get("FG_0411/other").get("TargetURL"));
        assertEquals("none", byUser.get("FG_0455/cons").get("Role"));
        assertEquals("None", byUser.get("FG_0455/cons").get("ConsumerFilename"));
    }
}
