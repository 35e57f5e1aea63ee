package com.pelmevel.ycp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;
import com.pelmevel.yfc.dblayer.BatchUpdateHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The call context's transaction rules over a PostgreSQL database. */
class YCPContextTest {
    @RegisterExtension
    static final PgDatabase db = new PgDatabase();

    private static int count(Connection other) throws Exception {
        try (ResultSet rs = other.createStatement().executeQuery("SELECT COUNT(*) FROM T")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void commitFlushesBatchesAndTellsListenersAndRollbackOnlyRollsBack() throws Exception {
        try (Connection other = db.connect()) {
            other.createStatement().execute("CREATE TABLE T (ID INT)");
            YCPContext ctx = new YCPContext(db.connect(), "admin", "test", 0);
            List<String> events = new ArrayList<String>();
            ctx.addListener(c -> events.add("before"));
            ctx.addPostCommitListener((c, ok) -> events.add("after " + ok));

            PreparedStatement ps = ctx.getConnection().prepareStatement("INSERT INTO T VALUES (?)");
            ps.setInt(1, 1);
            ps.addBatch();
            Map<String, Object> entity = new HashMap<String, Object>();
            entity.put("INSERT INTO T", new BatchUpdateHelper(ps));
            ctx.getMapForBatchUpdate().put("T", entity);
            ctx.commit();
            assertEquals(1, count(other));
            assertEquals(List.of("before", "after true"), events);

            ctx.getConnection().createStatement().execute("INSERT INTO T VALUES (2)");
            ctx.setRollbackOnly(true);
            ctx.commit();
            assertEquals(1, count(other));
            ctx.close();
            assertTrue(!ctx.isConnectionInitialized());
        }
    }
}
