package com.obbenor.woodstock.services.soa.db;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A web service group: the business processes (component type 0) and services (type 1) it offers
 * and the users allowed to call it, from the tables WS_CONFIG* of the default pool (schema:
 * sql/soa.sql).
 */
public class WebServiceConfig {
	private final String name;
	private final ArrayList<String> bps = new ArrayList<String>();
	private final ArrayList<String> services = new ArrayList<String>();
	private final ArrayList<String> users = new ArrayList<String>();

	private WebServiceConfig(String name) {
		this.name = name;
	}

	/** The group of that name, or null when there is none. */
	public static WebServiceConfig readByName(String name) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try {
			WebServiceConfig c = new WebServiceConfig(name);
			try (PreparedStatement ps = conn.prepareStatement("SELECT NAME FROM WS_CONFIG WHERE NAME = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return null;
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("SELECT COMP_TYPE, COMP_NAME FROM WS_CONFIG_COMPONENT WHERE WS_NAME = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						(rs.getInt(1) == 0 ? c.bps : c.services).add(rs.getString(2));
				}
			}
			try (PreparedStatement ps = conn.prepareStatement("SELECT USER_ID FROM WS_CONFIG_USER WHERE WS_NAME = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						c.users.add(rs.getString(1));
				}
			}
			return c;
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	public String getName() {
		return name;
	}

	/** The names of the business processes (type 0) or services (type 1) the group offers. */
	public ArrayList getComponentNames(int type) {
		return type == 0 ? bps : type == 1 ? services : null;
	}

	/** The users allowed to call the group; empty when anyone may. */
	public ArrayList getUsers() {
		return users;
	}
}
