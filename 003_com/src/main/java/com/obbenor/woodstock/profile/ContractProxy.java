package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * A trading partner contract as the "ContractCache" holds it, under a key made of the parties and
 * the message: the business process it runs, its producer (sender) and consumer (receiver)
 * profiles, and whether it is in force. A contract whose profiles could not be read keeps the
 * exception that says why. The contracts that the AS2 wizard makes are rows of SCI_CONTRACT
 * (sql/profile.sql), their ID the row's OBJECT_ID.
 */
public class ContractProxy {
	private String contractID;
	private String workFlowName;
	private String productionProfileEntityID;
	private String consumptionProfileEntityID;
	private boolean active;
	private ProfileFinderException cacheProfileException;
	private String contractName;
	private String productionProfileID;
	private String consumptionProfileID;
	private String startDate;
	private String endDate;
	private String status;

	/** The ContractCache key of an EDIFACT contract; a null part stands for any. */
	public static String generateEDIFACTCacheKey(String senderID, String receiverID, String testIndicator, String messageType,
			String messageVersion, String messageRelease) {
		return "EDIFACT|" + senderID + "|" + receiverID + "|" + testIndicator + "|" + messageType + "|" + messageVersion + "|"
				+ messageRelease;
	}

	public static String generateX12CacheKey(String senderID, String receiverID, String testIndicator, String groupVersion,
			String transactionSetID) {
		return "X12|" + senderID + "|" + receiverID + "|" + testIndicator + "|" + groupVersion + "|" + transactionSetID;
	}

	/**
	 * Takes the contract of that ID from the ContractCache, else from SCI_CONTRACT; its name.
	 * ProfileFinderException when neither holds it.
	 */
	public String findByContractID(String id) throws ProfileFinderException {
		ContractProxy found = (ContractProxy) CacheManager.get("ContractCache", id);
		if (found == null)
			found = read(id);
		if (found == null)
			throw new ProfileFinderException("No contract " + id);
		contractID = found.contractID;
		workFlowName = found.workFlowName;
		productionProfileEntityID = found.productionProfileEntityID;
		consumptionProfileEntityID = found.consumptionProfileEntityID;
		active = found.active;
		cacheProfileException = found.cacheProfileException;
		contractName = found.contractName;
		productionProfileID = found.productionProfileID;
		consumptionProfileID = found.consumptionProfileID;
		startDate = found.startDate;
		endDate = found.endDate;
		status = found.status;
		return contractName;
	}

	private static ContractProxy read(String id) throws ProfileFinderException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement("SELECT CONTRACT_NAME, WORKFLOW_NAME, PRODUCER_PROFILE_ID, CONSUMER_PROFILE_ID,"
					+ " START_DATE, END_DATE, STATUS, ACTIVE FROM SCI_CONTRACT WHERE OBJECT_ID = ?")) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return null;
					ContractProxy c = new ContractProxy();
					c.contractID = id;
					c.contractName = rs.getString(1);
					c.workFlowName = rs.getString(2);
					c.productionProfileID = rs.getString(3);
					c.consumptionProfileID = rs.getString(4);
					c.startDate = rs.getString(5);
					c.endDate = rs.getString(6);
					c.status = rs.getString(7);
					c.active = rs.getInt(8) != 0;
					return c;
				}
			}
		} catch (SQLException e) {
			throw new ProfileFinderException("Cannot read the contract " + id + ": " + e.getMessage());
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	/** Stores the contract as a new row of SCI_CONTRACT under a new ID. */
	public void createContract() throws ProfileException {
		contractID = Util.createGUID();
		update("INSERT INTO SCI_CONTRACT (CONTRACT_NAME, WORKFLOW_NAME, PRODUCER_PROFILE_ID, CONSUMER_PROFILE_ID, START_DATE, END_DATE,"
				+ " STATUS, ACTIVE, OBJECT_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", true);
	}

	public void updateContract() throws ProfileException {
		update("UPDATE SCI_CONTRACT SET CONTRACT_NAME = ?, WORKFLOW_NAME = ?, PRODUCER_PROFILE_ID = ?, CONSUMER_PROFILE_ID = ?,"
				+ " START_DATE = ?, END_DATE = ?, STATUS = ?, ACTIVE = ? WHERE OBJECT_ID = ?", true);
		CacheManager.remove("ContractCache", contractID);
	}

	/** Deletes the contract and its extensions; the user is the one who asked for it. */
	public void delete(String userName) throws ProfileException {
		update("DELETE FROM SCI_CONTRACT_EXTN WHERE CONTRACT_ID = ?", false);
		update("DELETE FROM SCI_CONTRACT WHERE OBJECT_ID = ?", false);
		CacheManager.remove("ContractCache", contractID);
	}

	private void update(String sql, boolean allColumns) throws ProfileException {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				int i = 1;
				if (allColumns) {
					ps.setString(i++, contractName);
					ps.setString(i++, workFlowName);
					ps.setString(i++, productionProfileID);
					ps.setString(i++, consumptionProfileID);
					ps.setString(i++, startDate);
					ps.setString(i++, endDate);
					ps.setString(i++, status);
					ps.setInt(i++, active ? 1 : 0);
				}
				ps.setString(i, contractID);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot store the contract " + contractName, e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	/** The contract's extension of that name; ProfileException when it has none. */
	public ContractExtnProxy getContractExtension(String name) throws ProfileException {
		ContractExtnProxy extn = new ContractExtnProxy();
		if (!extn.find("CONTRACT_ID = ? AND EXTN_NAME = ?", contractID, name))
			throw new ProfileException("No extension " + name + " on contract " + contractID, null);
		return extn;
	}

	public String getObjectID() {
		return contractID;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setProductionProfileID(String id) {
		productionProfileID = id;
	}

	public void setConsumptionProfileID(String id) {
		consumptionProfileID = id;
	}

	public String getContractID() {
		return contractID;
	}

	public String getWorkFlowName() {
		return workFlowName;
	}

	public boolean isActive() {
		return active;
	}

	public ProfileFinderException getCacheProfileException() {
		return cacheProfileException;
	}

	/** The identity of the producer (sending) profile. */
	public String getProductionProfileEntityID() throws ProfileFinderException {
		if (productionProfileEntityID == null && cacheProfileException != null)
			throw cacheProfileException;
		return productionProfileEntityID;
	}

	/** The identity of the consumer (receiving) profile. */
	public String getConsumptionProfileEntityID() throws ProfileFinderException {
		if (consumptionProfileEntityID == null && cacheProfileException != null)
			throw cacheProfileException;
		return consumptionProfileEntityID;
	}

	/** The producer (sending) profile, read from SCI_PROFILE. */
	public ProfileProxy getProductionProfile() throws ProfileException {
		ProfileProxy profile = new ProfileProxy();
		profile.findByObjectID(productionProfileID);
		return profile;
	}

	/** The consumer (receiving) profile, read from SCI_PROFILE. */
	public ProfileProxy getConsumptionProfile() throws ProfileException {
		ProfileProxy profile = new ProfileProxy();
		profile.findByObjectID(consumptionProfileID);
		return profile;
	}

	/**
	 * The ID of the contract whose extensions hold every one of the name/value pairs, read into
	 * this proxy when load is true. ProfileFinderException when no contract holds them all.
	 */
	public String findByExtendedAttributes(Map attributes, boolean load) throws ProfileException {
		StringBuffer sql = new StringBuffer("SELECT CONTRACT_ID FROM SCI_CONTRACT_EXTN WHERE ");
		for (int i = 0; i < attributes.size(); i++)
			sql.append(i == 0 ? "" : " OR ").append("(EXTN_NAME = ? AND EXTN_VALUE = ?)");
		sql.append(" GROUP BY CONTRACT_ID HAVING COUNT(DISTINCT EXTN_NAME) = ? ORDER BY CONTRACT_ID");
		String id = null;
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
				int i = 1;
				for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					ps.setString(i++, (String) e.getKey());
					ps.setString(i++, (String) e.getValue());
				}
				ps.setInt(i, attributes.size());
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						id = rs.getString(1);
				}
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot search the contract extensions " + attributes, e);
		} finally {
			JDBCService.freeConnection(con);
		}
		if (id == null)
			throw new ProfileFinderException("No contract with the extensions " + attributes);
		if (load)
			findByContractID(id);
		return id;
	}
}
