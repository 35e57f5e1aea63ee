package com.obbenor.woodstock.common.util;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * The text of a prepared statement with the values of its parameters put in place of the
 * question marks, for the trace; the statement itself is still run with its parameters.
 */
public class SQLStatementBuilder {

    private final String statement;
    private final Map<Integer, String> values = new HashMap<Integer, String>();

    public SQLStatementBuilder(String statement) {
        this.statement = statement;
    }

    public void setString(int index, String value) {
        values.put(Integer.valueOf(index), value == null ? "NULL" : "'" + value.replace("'", "''") + "'");
    }

    public void setInt(int index, int value) {
        values.put(Integer.valueOf(index), Integer.toString(value));
    }

    public void setLong(int index, long value) {
        values.put(Integer.valueOf(index), Long.toString(value));
    }

    public void setTimestamp(int index, Timestamp value) {
        values.put(Integer.valueOf(index), value == null ? "NULL" : "'" + value + "'");
    }

    /** The statement with each question mark outside quotes replaced by its value, "?" where none is set. */
    public String toString() {
        StringBuilder text = new StringBuilder();
        boolean quoted = false;
        int index = 0;
        for (char c : String.valueOf(statement).toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            }
            if (c == '?' && !quoted) {
                String value = values.get(Integer.valueOf(++index));
                text.append(value == null ? "?" : value);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }
}
