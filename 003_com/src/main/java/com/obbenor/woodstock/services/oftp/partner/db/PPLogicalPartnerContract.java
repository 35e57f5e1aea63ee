package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.security.ProfileCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.security.SecurityException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Set;

/**
 * The logical partner contracts of the partner profile database (table OFTP_LP_CONTRACT), each run
 * over a physical partner contract.
 */
public class PPLogicalPartnerContract extends PPProfile {
	private static final String getLogicalPartnerContractByPPCName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractByPPCName");
	private static final String getLogicalPartnerContractByName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractByName");
	/** The certificate tokens of a logical partner: file encryption, file signing, EERP signing. */
	private static final String[] LP_CERT_TOKENS = { "FEN", "FSG", "ESG" };

	private PPLogicalPartnerContract(IAudit logger, String groupID) {
		super(logger, groupID);
	}

	/**
	 * The names of the logical partner contracts that run over the physical partner contract,
	 * sorted; null when there are none.
	 *
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static Set<String> getLogicalPartnerContractByPPCName(IAudit logger, String groupID, String ppcName)
			throws DataAccessException {
		return getNames(logger, groupID, getLogicalPartnerContractByPPCName, PPLogicalPartnerContract.class,
				"getLogicalPartnerContractByPPCName", ppcName);
	}

	/**
	 * The logical partner contract of that name; null when there is none. Each setting column of
	 * the row (named as the setter, e.g. FileCompression) goes through the contract's String setter.
	 * With inclRefs, the originator and destination logical partners come with their currently
	 * valid certificates and private keys, and the inbound and outbound physical partner contracts
	 * are loaded.
	 *
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static LogicalPartnerContract getLogicalPartnerContractByName(IAudit logger, String groupID, String name,
			boolean inclRefs) throws DataAccessException {
		LogicalPartnerContract lpc = null;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		getReadLock(logger, groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(getLogicalPartnerContractByName);
			pstmt.setString(1, name);
			result = pstmt.executeQuery();
			if (result.next()) {
				lpc = new LogicalPartnerContract(name, logger, groupID);
				ResultSetMetaData meta = result.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String value = result.getString(i);
					if (value != null && !meta.getColumnLabel(i).equalsIgnoreCase("LPCNAME")) {
						stringSetter(meta.getColumnLabel(i)).invoke(lpc, value);
					}
				}
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPLogicalPartnerContract.class, "getLogicalPartnerContractByName");
			throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
		} catch (ReflectiveOperationException e) {
			throw new DataAccessException(PartnerMessages.PPDataAccessException, e);
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, result, con);
		}
		if (lpc != null && inclRefs) {
			lpc.setOriginatorLogicalPartner(getLogicalPartner(logger, groupID, lpc.getOriginatorLPName()));
			lpc.setDestinationLogicalPartner(getLogicalPartner(logger, groupID, lpc.getDestinationLPName()));
			if (lpc.getInboundPhysicalPartnerContractName() != null) {
				lpc.setInboundPhysicalPartnerContract(PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID,
						lpc.getInboundPhysicalPartnerContractName(), true));
			}
			if (lpc.getOutboundPhysicalPartnerContractName() != null) {
				lpc.setOutboundPhysicalPartnerContract(PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID,
						lpc.getOutboundPhysicalPartnerContractName(), true));
			}
		}
		return lpc;
	}

	/** The String setter of the contract for a column label, in any case (databases fold unquoted names). */
	private static Method stringSetter(String columnLabel) throws NoSuchMethodException {
		for (Method method : LogicalPartnerContract.class.getMethods()) {
			if (method.getName().equalsIgnoreCase("set" + columnLabel) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0] == String.class) {
				return method;
			}
		}
		throw new NoSuchMethodException("set" + columnLabel);
	}

	private static LogicalPartner getLogicalPartner(IAudit logger, String groupID, String name) throws DataAccessException {
		LogicalPartner lp = new LogicalPartner(name);
		try {
			for (String token : LP_CERT_TOKENS) {
				ProfileCertificate certs = PPCertificate.getCertificatesByNameAndToken(logger, groupID, name, token, "LogicalPartner");
				lp.setCertificates(token, certs.readCertificates(false, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES),
						certs.readPrivateKey(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES));
			}
		} catch (SecurityException e) {
			throw new DataAccessException(PartnerMessages.PPDataAccessException, e);
		}
		return lp;
	}
}
