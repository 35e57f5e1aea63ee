package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A trading partner identity (table SCI_ENTITY, sql/profile.sql): its name and its identifier.
 */
public class EntityProxy {
	private String objectID;
	private String entityName;
	private String identifier;

	/** Reads the identity of that id; its name, or null when there is none. */
	public String findByObjectID(String id) throws ProfileException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			return read(con, id);
		} catch (SQLException e) {
			throw new ProfileException("Cannot read the identity " + id, e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	String read(Connection con, String id) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("SELECT ENTITY_NAME, IDENTIFIER FROM SCI_ENTITY WHERE OBJECT_ID = ?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				objectID = id;
				entityName = rs.getString(1);
				identifier = rs.getString(2);
				return entityName;
			}
		}
	}

	public String getObjectID() {
		return objectID;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getIdentifier() {
		return identifier;
	}
}
