package com.obbenor.woodstock.services.soa.db;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * What a business process offered as a web service takes: the root element of its request and the
 * schema its input is checked against, from the table BP_SCHEMA_MAPPING of the default pool
 * (schema: sql/soa.sql).
 */
public class BPSchemaMapping {
	private String bpName;
	private String rootElement;
	private String inputSchema;
	private String inputSchemaValidation;

	/** For each of the processes that has a mapping, its root element upper-cased to its name. */
	public static Hashtable getBPRootMapping(ArrayList bpNames) throws SQLException {
		Hashtable<String, String> map = new Hashtable<String, String>();
		for (Object bp : bpNames) {
			BPSchemaMapping m = lookup(null, (String) bp);
			if (m != null && m.rootElement != null)
				map.put(m.rootElement.toUpperCase(), m.bpName);
		}
		return map;
	}

	/** The mapping of the process, read over the connection given or one of the default pool; null when none. */
	public static BPSchemaMapping lookup(Connection conn, String bpName) throws SQLException {
		Connection c = conn != null ? conn : JDBCService.getConnection();
		try (PreparedStatement ps = c.prepareStatement("SELECT ROOT_ELEMENT, INPUT_SCHEMA, INPUT_SCHEMA_VALIDATION FROM BP_SCHEMA_MAPPING WHERE BP_NAME = ?")) {
			ps.setString(1, bpName);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				BPSchemaMapping m = new BPSchemaMapping();
				m.bpName = bpName;
				m.rootElement = rs.getString(1);
				m.inputSchema = rs.getString(2);
				m.inputSchemaValidation = rs.getString(3);
				return m;
			}
		} finally {
			if (conn == null)
				JDBCService.freeConnection(c);
		}
	}

	public String getInputSchema() {
		return inputSchema;
	}

	/** "true" (or any text but "false") when the input is checked against the schema. */
	public String getInputSchemaValidation() {
		return inputSchemaValidation;
	}
}
