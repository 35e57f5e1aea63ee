package com.obbenor.woodstock.ui.security;

import com.obbenor.woodstock.ui.Role;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/** The home of the admin UI's roles (table SCI_ROLE). */
public class RoleObject {

	/** The names of all roles. */
	public Enumeration findAllRoles() throws SQLException {
		return query("SELECT ROLE_NAME FROM SCI_ROLE ORDER BY ROLE_NAME", null).elements();
	}

	/** The role of that name; null when there is none. */
	public Role findByPrimaryKey(String roleName) throws SQLException {
		Vector<String> v = query("SELECT ROLE_NAME FROM SCI_ROLE WHERE ROLE_NAME = ?", roleName);
		return v.isEmpty() ? null : new Role(v.firstElement());
	}

	private Vector<String> query(String sql, String value) throws SQLException {
		Vector<String> names = new Vector<String>();
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			if (value != null)
				ps.setString(1, value);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					names.addElement(rs.getString(1));
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
		return names;
	}
}
