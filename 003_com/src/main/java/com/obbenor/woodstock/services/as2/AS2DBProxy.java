package com.obbenor.woodstock.services.as2;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The AS2 relationships of the AS2 wizard (table AS2_TRADEPART_INFO, sql/profile.sql). */
public class AS2DBProxy {

	/** The inbound contract of the partner with that AS2 ID towards the organization with that AS2 ID; null when none. */
	public static String getInboundContractId(String partnerAS2ID, String organizationAS2ID) throws SQLException {
		Connection con = JDBCService.getConnection();
		try (PreparedStatement ps = con.prepareStatement("SELECT IN_CONTRACT_ID FROM AS2_TRADEPART_INFO WHERE PART_AS2_ID = ? AND ORG_AS2_ID = ?")) {
			ps.setString(1, partnerAS2ID);
			ps.setString(2, organizationAS2ID);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} finally {
			JDBCService.freeConnection(con);
		}
	}
}
