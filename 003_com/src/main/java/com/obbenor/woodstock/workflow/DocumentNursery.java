package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Documents staged for a client before their process takes them (an upload still open, say),
 * kept per nursery by key in the table DOCUMENT_NURSERY of the default pool (schema:
 * sql/document_nursery.sql).
 */
public class DocumentNursery {
	/** The staged document under the key of that nursery. */
	public static DocumentNurseryRecord lookup(String nurseryName, String key) throws SQLException, DocumentNotFoundException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("SELECT DOCUMENT_ID FROM DOCUMENT_NURSERY WHERE NURSERY_NAME = ? AND NURSERY_KEY = ?")) {
			ps.setString(1, nurseryName);
			ps.setString(2, key);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					throw new DocumentNotFoundException("No document staged under " + key + " in " + nurseryName);
				return new DocumentNurseryRecord(rs.getString(1));
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
	}
}
