package com.obbenor.woodstock.ssh.db;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * The SFTP remote profiles, from the table SFTP_PROFILE of the default pool (schema:
 * sql/sftp_profile.sql).
 */
public class SftpProfile {

	/**
	 * Under NIST SP800-131a a profile must ask for an AES cipher and an SHA MAC (hmac-sha1,
	 * hmac-sha2-*); blowfish, 3des, arcfour and MD5 MACs are out.
	 */
	private static final String NIST_COMPLIANT = "LOWER(PREFERRED_CIPHER) LIKE ? AND LOWER(PREFERRED_MAC) LIKE ?";

	/**
	 * The id and name of each profile that meets the condition (a WHERE clause with ? for each of
	 * the values; all profiles when it is null), ordered by the column orderBy names.
	 */
	public LinkedList listWhere(String where, Object[] values, String orderBy) throws SQLException {
		if (orderBy != null && !orderBy.matches("\\w+(\\s+(?i:ASC|DESC))?"))
			throw new IllegalArgumentException("Unsupported order: " + orderBy);
		String sql = "SELECT PROFILE_ID, NAME FROM SFTP_PROFILE" + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy);
		LinkedList list = new LinkedList();
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; values != null && i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					list.add(new SSHIdAndName(rs.getString(1), rs.getString(2)));
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
		return list;
	}

	/** As listWhere, keeping only the profiles that NIST mode allows. */
	public LinkedList listWhereNISTCompliant(String where, Object[] values, String orderBy) throws SQLException {
		Object[] all = new Object[(values == null ? 0 : values.length) + 2];
		if (values != null)
			System.arraycopy(values, 0, all, 0, values.length);
		all[all.length - 2] = "aes%";
		all[all.length - 1] = "hmac-sha%";
		return listWhere(where == null ? NIST_COMPLIANT : "(" + where + ") AND " + NIST_COMPLIANT, all, orderBy);
	}
}
