package com.obbenor.woodstock.services.as2;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The AS2 side of the trading partner profiles (table AS2_PROFILE, sql/profile.sql): which are
 * organizations, and which organization is the original (default) one. Read on the connection
 * given, else on the default pool.
 */
public class AS2ProfileProxy {
	private final Connection conn;

	public AS2ProfileProxy() {
		this(null);
	}

	public AS2ProfileProxy(Connection conn) {
		this.conn = conn;
	}

	/** The organization profile when there is exactly one, else null. */
	public String getSingleOrganizationProfileId() {
		List<String> ids = query("SELECT PROFILE_ID FROM AS2_PROFILE WHERE IS_ORG = 'Y'");
		return ids.size() == 1 ? ids.get(0) : null;
	}

	/** The original organization profile; "" when there is none. */
	public String getDefaultOrganisationProfileId() {
		List<String> ids = query("SELECT PROFILE_ID FROM AS2_PROFILE WHERE IS_ORG = 'Y' AND IS_ORIGINAL_ORG = 'Y'");
		return ids.isEmpty() ? "" : ids.get(0);
	}

	private List<String> query(String sql) {
		List<String> ids = new ArrayList<String>();
		Connection con = conn;
		try {
			if (con == null)
				con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					ids.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ids.clear();
		} finally {
			if (conn == null)
				JDBCService.freeConnection(con);
		}
		return ids;
	}
}
