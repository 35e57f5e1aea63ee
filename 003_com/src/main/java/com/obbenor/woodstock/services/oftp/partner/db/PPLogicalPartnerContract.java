package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.util.Set;
import java.util.Vector;

/**
 * The logical partner contracts of the partner profile database (table OFTP_LP_CONTRACT), each run
 * over an inbound and an outbound physical partner contract; one row per contract, every setting
 * as text in the form the contract's setters take.
 */
public class PPLogicalPartnerContract extends PPProfile {
	private static final String OBJ_NAME = "LogicalPartnerContract";
	private static final String getLogicalPartnerContractByPPCName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractByPPCName");
	private static final String insertLogicalPartnerContract = JDBCService.getNamedSQL(DB_POOL, "insertLogicalPartnerContract");
	private static final String updateLogicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "updateLogicalPartnerContractByName");
	private static final String getLogicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractByName");
	private static final String getLogicalPartnerContractAllRows = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractAllRows");
	private static final String getLogicalPartnerContractAllNames = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractAllNames");

	/** The columns after LPCNAME, in the order of the named statements. */
	private String[] mValues;
	private String mLPCName;

	private PPLogicalPartnerContract(IAudit logger, String groupID) {
		super(logger, groupID);
	}

	/**
	 * The names of the logical partner contracts that run over the physical partner contract
	 * (inbound or outbound), sorted; null when there are none.
	 *
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static Set<String> getLogicalPartnerContractByPPCName(IAudit logger, String groupID, String ppcName)
			throws DataAccessException {
		return getNames(logger, groupID, getLogicalPartnerContractByPPCName, PPLogicalPartnerContract.class,
				"getLogicalPartnerContractByPPCName", ppcName, ppcName);
	}

	private static String yesNo(boolean value) {
		return value ? "Yes" : "No";
	}

	/** The columns after LPCNAME of the contract. */
	private static String[] valuesOf(LogicalPartnerContract lpc) {
		String delimiters = null;
		if (lpc.getRecordDelimiter1() != -1) {
			delimiters = lpc.getRecordDelimiter1() + (lpc.getRecordDelimiter2() != -1 ? "," + lpc.getRecordDelimiter2() : "");
		}
		return new String[] { lpc.getInboundPhysicalPartnerContractName(), lpc.getOutboundPhysicalPartnerContractName(),
				lpc.getDescription(), lpc.getOriginatorLPName(), lpc.getDestinationLPName(), lpc.getInboundBusinessProcess(),
				lpc.getBusinessProcessUser(), lpc.getCharEncoding(), lpc.getOFTPFileUserField(),
				lpc.getDefaultOFTPVirtualFilename(), lpc.getReceiveVirtualFilenamePattern(), lpc.getVirtFileNameDescription(),
				lpc.getFileFormat(), Integer.toString(lpc.getRecordLength()), delimiters, Character.toString(lpc.getSendEERP()),
				Integer.toString(lpc.getEERPTimeout()), Integer.toString(lpc.getFileScheduleTimeout()),
				Integer.toString(lpc.getFileTransmitRetries()), yesNo(lpc.hasSignedEERPRequest()), yesNo(lpc.hasFileSigning()),
				yesNo(lpc.hasFileEncryption()), Integer.toString(lpc.getCipherSuite()), Integer.toString(lpc.getFileCompression()),
				lpc.getEERPSignatureCheck() == 1 ? "Strict" : "None", lpc.getNERPSignatureCheck() == 1 ? "Strict" : "None",
				yesNo(lpc.hasFileProcessing()), lpc.getFileProcessingMode(), yesNo(lpc.hasNerpReasonText()) };
	}

	/** The contract of a row (LPCNAME and the columns after it); null columns leave the defaults. */
	private static LogicalPartnerContract contractOf(IAudit logger, String groupID, String[] row) {
		LogicalPartnerContract lpc = new LogicalPartnerContract(row[0], logger, groupID);
		lpc.setInboundPhysicalPartnerContractName(row[1]);
		lpc.setOutboundPhysicalPartnerContractName(row[2]);
		lpc.setDescription(row[3]);
		lpc.setOriginatorLogicalPartnerName(row[4]);
		lpc.setDestinationLogicalPartnerName(row[5]);
		lpc.setInboundBusinessProcess(row[6]);
		lpc.setBusinessProcessUser(row[7]);
		lpc.setCharEncoding(row[8]);
		lpc.setOFTPFileUserField(row[9]);
		lpc.setDefaultOFTPVirtualFilename(row[10]);
		lpc.setReceiveVirtualFilenamePattern(row[11]);
		lpc.setVirtFileNameDescription(row[12]);
		if (row[13] != null) {
			lpc.setFileFormat(row[13]);
		}
		if (row[14] != null) {
			lpc.setRecordLength(row[14]);
		}
		if (row[15] != null) {
			lpc.setRecordDelimiter(row[15]);
		}
		if (row[16] != null) {
			lpc.setSendEERP(row[16]);
		}
		if (row[17] != null) {
			lpc.setEERPTimeout(row[17]);
		}
		if (row[18] != null) {
			lpc.setFileScheduleTimeout(row[18]);
		}
		if (row[19] != null) {
			lpc.setFileTransmitRetries(row[19]);
		}
		lpc.setSignedEERPRequest(row[20]);
		lpc.setFileSigning(row[21]);
		lpc.setFileEncryption(row[22]);
		if (row[23] != null) {
			lpc.setCipherSuite(row[23]);
		}
		if (row[24] != null) {
			lpc.setFileCompression(row[24]);
		}
		lpc.setEERPSignatureCheck(row[25]);
		lpc.setNERPSignatureCheck(row[26]);
		lpc.setFileProcessing(row[27]);
		lpc.setFileProcessingMode(row[28]);
		lpc.setNerpReasonText(row[29]);
		return lpc;
	}

	/**
	 * The database form of a logical partner contract. The references are the names the contract
	 * holds (an instance read with it names it too), with or without XML references alike: there
	 * is no partner XML here.
	 */
	public static PPLogicalPartnerContract createPPLogicalPartnerContract(IAudit logger, String groupID,
			LogicalPartnerContract lpc, boolean useXMLHashTableRefs) {
		PPLogicalPartnerContract obj = new PPLogicalPartnerContract(logger, groupID);
		obj.mLPCName = lpc.getLogicalPartnerContractName();
		obj.mValues = valuesOf(lpc);
		return obj;
	}

	/**
	 * Inserts the contract row as the mode (see PP_INSERT_MODE) says: an existing contract is an
	 * error in mode 0, kept in mode 1 and replaced in mode 2.
	 *
	 * @return the number of contract rows written.
	 */
	public int insert(Connection exCon, final int mode) throws DataAccessException {
		return inTransaction(exCon, OBJ_NAME, con -> {
			Object[] values = new Object[mValues.length + 1];
			if (read(mLogger, mGroupID, getLogicalPartnerContractByName, "insert", mLPCName).isEmpty()) {
				values[0] = mLPCName;
				System.arraycopy(mValues, 0, values, 1, mValues.length);
				return executeUpdate(con, insertLogicalPartnerContract, values);
			} else if (mode == 0) {
				throw new DataAccessException(OBJ_NAME + " " + mLPCName + ": " + PartnerMessages.PPInsertionFailedCount);
			} else if (mode == 2) {
				System.arraycopy(mValues, 0, values, 0, mValues.length);
				values[mValues.length] = mLPCName;
				return executeUpdate(con, updateLogicalPartnerContractByName, values);
			}
			return 0;
		});
	}

	private static Vector<LogicalPartnerContract> read(IAudit logger, String groupID, String sql, String method,
			String... params) throws DataAccessException {
		Vector<LogicalPartnerContract> contracts = new Vector<LogicalPartnerContract>();
		for (String[] row : getRows(logger, groupID, sql, PPLogicalPartnerContract.class, method, params)) {
			contracts.add(contractOf(logger, groupID, row));
		}
		return contracts;
	}

	/**
	 * The contract of that name; null when there is none. With inclRefs its logical partners and
	 * physical partner contracts (with their physical partners) are read with it, their
	 * certificates as the purge status says; a reference that is not there is left out.
	 */
	public static LogicalPartnerContract getLogicalPartnerContractByName(IAudit logger, String groupID, String name,
			boolean inclRefs, Security.CertificatePurgeStatus purgeStatus) throws DataAccessException {
		Vector<LogicalPartnerContract> contracts = read(logger, groupID, getLogicalPartnerContractByName,
				"getLogicalPartnerContractByName", name);
		if (contracts.isEmpty()) {
			return null;
		}
		LogicalPartnerContract lpc = contracts.firstElement();
		if (inclRefs) {
			LogicalPartner lp = lpc.getOriginatorLPName() == null ? null
					: PPLogicalPartner.getLogicalPartnerByName(logger, groupID, lpc.getOriginatorLPName(), purgeStatus);
			if (lp != null) {
				lpc.setOriginatorLogicalPartner(lp);
			}
			lp = lpc.getDestinationLPName() == null ? null
					: PPLogicalPartner.getLogicalPartnerByName(logger, groupID, lpc.getDestinationLPName(), purgeStatus);
			if (lp != null) {
				lpc.setDestinationLogicalPartner(lp);
			}
			PhysicalPartnerContract ppc = lpc.getInboundPhysicalPartnerContractName() == null ? null
					: PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID, lpc.getInboundPhysicalPartnerContractName(), true, purgeStatus);
			if (ppc != null) {
				lpc.setInboundPhysicalPartnerContract(ppc);
			}
			ppc = lpc.getOutboundPhysicalPartnerContractName() == null ? null
					: PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID, lpc.getOutboundPhysicalPartnerContractName(), true, purgeStatus);
			if (ppc != null) {
				lpc.setOutboundPhysicalPartnerContract(ppc);
			}
		}
		return lpc;
	}

	/** As getLogicalPartnerContractByName with only valid certificates. */
	public static LogicalPartnerContract getLogicalPartnerContractByName(IAudit logger, String groupID, String name,
			boolean inclRefs) throws DataAccessException {
		return getLogicalPartnerContractByName(logger, groupID, name, inclRefs, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
	}

	/** All logical partner contracts by name, without their references read; null when there are none. */
	public static Vector<LogicalPartnerContract> getLogicalPartnerContractAllRows(IAudit logger, String groupID)
			throws DataAccessException {
		Vector<LogicalPartnerContract> contracts = read(logger, groupID, getLogicalPartnerContractAllRows,
				"getLogicalPartnerContractAllRows");
		return contracts.isEmpty() ? null : contracts;
	}

	/** The names of all logical partner contracts, sorted; null when there are none. */
	public static Set<String> getLogicalPartnerContractAllNames(IAudit logger, String groupID) throws DataAccessException {
		return getNames(logger, groupID, getLogicalPartnerContractAllNames, PPLogicalPartnerContract.class,
				"getLogicalPartnerContractAllNames");
	}
}
