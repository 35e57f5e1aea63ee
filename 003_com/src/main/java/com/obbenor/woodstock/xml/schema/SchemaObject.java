package com.obbenor.woodstock.xml.schema;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An XML schema checked in by name, with its target namespace, from the table XML_SCHEMA of the
 * default pool (schema: sql/soa.sql). Names match whatever their case.
 */
public class SchemaObject {
	private static final String SELECT = "SELECT DATA, TARGET_NAMESPACE FROM XML_SCHEMA WHERE UPPER(NAME) = UPPER(?)";

	private byte[] data;
	private String namespace;

	public SchemaObject(String name) throws SQLException {
		if (!read(name, this))
			throw new SQLException("No XML schema named " + name);
	}

	public static boolean nameExists(String name) throws SQLException {
		return read(name, null);
	}

	private static boolean read(String name, SchemaObject into) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(SELECT)) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return false;
				if (into != null) {
					into.data = rs.getBytes(1);
					into.namespace = rs.getString(2);
				}
				return true;
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	public byte[] getData() {
		return data;
	}

	public String getNamespace() {
		return namespace;
	}
}
