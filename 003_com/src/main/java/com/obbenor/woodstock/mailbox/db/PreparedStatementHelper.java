package com.obbenor.woodstock.mailbox.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An SQL text with the values of its placeholders, in order.
 */
public class PreparedStatementHelper {
    private final String sql;
    private final ArrayList values;

    public PreparedStatementHelper(String sql, ArrayList values) {
        this.sql = sql;
        this.values = values == null ? new ArrayList() : values;
    }

    public String getSql() {
        return sql;
    }

    public ArrayList getValues() {
        return values;
    }

    /** Binds the values to the statement's placeholders 1..n. */
    public void setValuesInto(PreparedStatement ps) throws SQLException {
        for (int i = 0; i < values.size(); i++)
            ps.setObject(i + 1, values.get(i));
    }
}
