package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.security.ProfileCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.security.SecurityException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Database-side form of one physical partner: its name and communication type in one row, its
 * certificates and private keys as certificate rows under the tokens AUC (secure authentication)
 * and, for an IP partner, SSL. Reads hand back PhysicalPartner objects with the certificates
 * resolved in the certificate stores.
 */
public class PPPhysicalPartner extends PPPartnerCertificateStore {

    private static final String OBJ_NAME = "PhysicalPartner";
    private static final String getPhysicalPartnerAllNames = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerAllNames");

    private final String mPPName;
    private final String mCommType;

    public PPPhysicalPartner(IAudit logger, String groupID, String ppName, String commType) {
        super(logger, groupID);
        mPPName = ppName;
        mCommType = commType;
    }

    public String getPhysicalPartnerName() {
        return mPPName;
    }

    /** The database form of a physical partner, with the certificates and keys it holds. */
    public static PPPhysicalPartner createPPPhysicalPartner(IAudit logger, String groupID, PhysicalPartner pp) {
        PPPhysicalPartner obj = new PPPhysicalPartner(logger, groupID, pp.getPhysicalPartnerName(), pp.getPhysicalCommSubType());
        String name = pp.getPhysicalPartnerName();
        obj.addGenericCertificates(name, "AUC", pp.getCertificatesOfAuthentication(Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES));
        obj.addGenericCertificatePK(name, "AUC", pp.getPrivateKeyOfAuthentication());
        if (pp instanceof PhysicalIPPartnerParameter) {
            obj.addGenericCertificates(name, "SSL", ((PhysicalIPPartnerParameter) pp).getCertificatesOfSSL());
            obj.addGenericCertificatePK(name, "SSL", ((PhysicalIPPartnerParameter) pp).getPrivateKeyOfSSL());
        }
        return obj;
    }

    /**
     * Inserts the partner row and its certificate rows as the mode (see PP_INSERT_MODE) says: an
     * existing partner is an error in mode 0, kept in mode 1 and replaced in mode 2.
     *
     * @return the number of partner rows written.
     */
    public int insert(Connection exCon, int mode) throws DataAccessException {
        Connection con = exCon;
        boolean internalTransaction = exCon == null;
        boolean rollback = true;
        int objCount = 0;
        if (getSkipState() != 0) {
            return 0;
        }
        try {
            if (internalTransaction) {
                con = getConnection();
            }
            if (mode <= 2 && existsEntry(mLogger, mGroupID, mPPName, 0)) {
                if (mode == 0) {
                    throw new DataAccessException(OBJ_NAME + " " + mPPName + ": " + PartnerMessages.PPInsertionFailedCount);
                }
                objCount = (mode == 2) ? update(con) : 0;
            } else {
                execute(con, insertPhysicalPartner, mPPName, mCommType);
                insertCertificateList(con);
                objCount = 1;
            }
            rollback = false;
        } catch (JDBCConnectionException conEx) {
            throw new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
        } finally {
            if (internalTransaction) {
                closeConnection(mLogger, mGroupID, con, rollback, OBJ_NAME);
            }
        }
        return objCount;
    }

    /** Rewrites the partner row and replaces all its certificate rows. */
    public int update(Connection con) throws DataAccessException {
        if (execute(con, updatePhysicalPartnerByName, mCommType, mPPName) != 1) {
            throw new DataAccessException(OBJ_NAME + " " + mPPName + ": " + PartnerMessages.PPUpdateFailedCount);
        }
        PPCertificate.deleteCertificateByName(mLogger, mGroupID, con, mPPName);
        insertCertificateList(con);
        return 1;
    }

    private int execute(Connection con, String sql, String value1, String value2) throws DataAccessException {
        PreparedStatement pstmt = null;
        getWriteLock(mLogger, mGroupID);
        try {
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, value1);
            pstmt.setString(2, value2);
            return pstmt.executeUpdate();
        } catch (SQLException sqe) {
            mLogger.log(mGroupID, 2, sqe, PPPhysicalPartner.class, "execute");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(mLogger, mGroupID);
            cleanupStatementAndResultset(mLogger, mGroupID, pstmt, null);
        }
    }

    /** The communication type of the partner of that name, null when there is none. */
    public static String typeOfPhysicalPartner(IAudit logger, String groupID, String name) throws DataAccessException {
        String[] row = getRow(logger, groupID, name);
        return row == null ? null : row[1];
    }

    /** The names of all physical partners, sorted; null when there are none. */
    public static Set<String> getPhysicalPartnerAllNames(IAudit logger, String groupID) throws DataAccessException {
        return getNames(logger, groupID, getPhysicalPartnerAllNames, PPPhysicalPartner.class, "getPhysicalPartnerAllNames");
    }

    private static String[] getRow(IAudit logger, String groupID, String name) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        getReadLock(logger, groupID);
        try {
            con = JDBCService.getConnection(DB_POOL);
            pstmt = con.prepareStatement(getPhysicalPartnerByName);
            pstmt.setString(1, name);
            result = pstmt.executeQuery();
            return result.next() ? new String[] { result.getString(1), result.getString(2) } : null;
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, PPPhysicalPartner.class, "getPhysicalPartnerByName");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(logger, groupID);
            cleanupJDBCResources(logger, groupID, pstmt, result, con);
        }
    }

    /**
     * The partner of that name with its certificates and private keys looked up in the
     * certificate stores (see Security.getCertificateList for the purge status); null when there
     * is no such partner.
     */
    public static PhysicalPartner getPhysicalPartnerByName(IAudit logger, String groupID, String name,
            Security.CertificatePurgeStatus purgeStatus) throws DataAccessException {
        String[] row = getRow(logger, groupID, name);
        if (row == null) {
            return null;
        }
        try {
            PhysicalPartner pp;
            if (row[1] != null && row[1].toUpperCase().startsWith("I")) {
                PhysicalIPPartnerParameter ipp = new PhysicalIPPartnerParameter(name);
                ProfileCertificate ssl = PPCertificate.getCertificatesByNameAndToken(logger, groupID, name, "SSL", OBJ_NAME);
                ipp.setCertificatesOfSSL(ssl.readCertificates(false, purgeStatus));
                ipp.setPrivateKeyOfSSL(ssl.readPrivateKey(purgeStatus));
                pp = ipp;
            } else {
                pp = new PhysicalPartner(name, row[1]);
            }
            ProfileCertificate auc = PPCertificate.getCertificatesByNameAndToken(logger, groupID, name, "AUC", OBJ_NAME);
            pp.setCertificatesOfAuthentication(auc.readCertificates(false, purgeStatus));
            pp.setPrivateKeyOfAuthentication(auc.readPrivateKey(purgeStatus));
            return pp;
        } catch (SecurityException e) {
            throw new DataAccessException(PartnerMessages.PPDataAccessException, e);
        }
    }

    /** Deletes the partner row and its certificate rows (only those of certToken when one is given). */
    public static int deletePhysicalPartnerByNameInclRef(IAudit logger, String groupID, Connection con, String name,
            String certToken) throws DataAccessException {
        if (certToken == null) {
            PPCertificate.deleteCertificateByName(logger, groupID, con, name);
        } else {
            PPCertificate.deleteCertificateByNameandToken(logger, groupID, con, name, certToken);
        }
        PreparedStatement pstmt = null;
        getWriteLock(logger, groupID);
        try {
            pstmt = con.prepareStatement(deletePhysicalPartnerByName);
            pstmt.setString(1, name);
            return pstmt.executeUpdate();
        } catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, PPPhysicalPartner.class, "deletePhysicalPartnerByNameInclRef");
            throw new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
        } finally {
            releaseLock(logger, groupID);
            cleanupStatementAndResultset(logger, groupID, pstmt, null);
        }
    }
}
