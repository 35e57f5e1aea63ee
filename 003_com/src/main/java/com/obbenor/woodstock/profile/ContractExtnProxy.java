package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A named value that a contract carries, such as the identifier of one of its parties (table
 * SCI_CONTRACT_EXTN, sql/profile.sql).
 */
public class ContractExtnProxy {
	private String objectID;
	private String contractID;
	private String contractExtnName;
	private int type;
	private String value;

	/** The extensions of the contract, one map a row by column name ("OBJECT_ID", "EXTN_NAME" ...). */
	public static ArrayList listAllByContractID(String contractID) throws ProfileException {
		ArrayList rows = new ArrayList();
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID, EXTN_NAME, EXTN_TYPE, EXTN_VALUE FROM SCI_CONTRACT_EXTN WHERE CONTRACT_ID = ?")) {
				ps.setString(1, contractID);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Map row = new HashMap();
						for (int i = 1; i <= 4; i++)
							row.put(rs.getMetaData().getColumnName(i).toUpperCase(Locale.ROOT), rs.getObject(i));
						rows.add(row);
					}
				}
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot list the extensions of contract " + contractID, e);
		} finally {
			JDBCService.freeConnection(con);
		}
		return rows;
	}

	public void findByObjectID(String id) throws ProfileException {
		find("OBJECT_ID = ?", id, null);
	}

	/** Reads the extension of that name of the contract; false when it has none. */
	boolean find(String where, String key, String name) throws ProfileException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement("SELECT OBJECT_ID, CONTRACT_ID, EXTN_NAME, EXTN_TYPE, EXTN_VALUE FROM SCI_CONTRACT_EXTN WHERE "
					+ where)) {
				ps.setString(1, key);
				if (name != null)
					ps.setString(2, name);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return false;
					objectID = rs.getString(1);
					contractID = rs.getString(2);
					contractExtnName = rs.getString(3);
					type = rs.getInt(4);
					value = rs.getString(5);
					return true;
				}
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot read the contract extension " + key, e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	public void createContractExtn() throws ProfileException {
		objectID = Util.createGUID();
		update("INSERT INTO SCI_CONTRACT_EXTN (CONTRACT_ID, EXTN_NAME, EXTN_TYPE, EXTN_VALUE, OBJECT_ID) VALUES (?, ?, ?, ?, ?)");
	}

	public void updateContractExtn() throws ProfileException {
		update("UPDATE SCI_CONTRACT_EXTN SET CONTRACT_ID = ?, EXTN_NAME = ?, EXTN_TYPE = ?, EXTN_VALUE = ? WHERE OBJECT_ID = ?");
	}

	private void update(String sql) throws ProfileException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setString(1, contractID);
				ps.setString(2, contractExtnName);
				ps.setInt(3, type);
				ps.setString(4, value);
				ps.setString(5, objectID);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot store the contract extension " + contractExtnName, e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	public String getObjectID() {
		return objectID;
	}

	public String getContractExtnName() {
		return contractExtnName;
	}

	public void setContractExtnName(String contractExtnName) {
		this.contractExtnName = contractExtnName;
	}

	public void setContractID(String contractID) {
		this.contractID = contractID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
