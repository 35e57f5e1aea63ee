package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.ClidInfo;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.util.Set;
import java.util.Vector;

/**
 * The CLIDs of the partner profiles: rows of the certificate mapping table (CERTIFICATE_MAPPING),
 * one per CLID under its name (OBJECT_ID). A CLID that follows another is that one's successor
 * (NEXT_CERT_ID).
 */
public class OdetteFtpClid extends PPProfile {

    private static final String OBJ_NAME = "CLIDInfo";
    private static final String getClidInfoByName = JDBCService.getNamedSQL(DB_POOL, "getClidInfoByName");
    private static final String getAllCLIDInfos = JDBCService.getNamedSQL(DB_POOL, "getAllCLIDInfos");
    private static final String getCLIDInfosAllNames = JDBCService.getNamedSQL(DB_POOL, "getCLIDInfosAllNames");
    private static final String getCLIDInfosAllNamesWithCertificate = JDBCService.getNamedSQL(DB_POOL, "getCLIDInfosAllNamesWithCertificate");
    private static final String getCLIDAssociation = JDBCService.getNamedSQL(DB_POOL, "getCLIDAssociation");

    private static final String insertCLIDInfo = JDBCService.getNamedSQL(DB_POOL, "insertCLIDInfo");
    private static final String updateCLIDInfoByName = JDBCService.getNamedSQL(DB_POOL, "updateCLIDInfoByName");
    private static final String setCLIDSuccessor = JDBCService.getNamedSQL(DB_POOL, "setCLIDSuccessor");

    private ClidInfo mClid;

    private OdetteFtpClid(IAudit logger, String groupID) {
        super(logger, groupID);
    }

    /** The database form of a CLID. */
    public static OdetteFtpClid createOdetteFtpClid(IAudit logger, String groupID, ClidInfo clid) {
        OdetteFtpClid obj = new OdetteFtpClid(logger, groupID);
        obj.mClid = clid;
        return obj;
    }

    /**
     * Inserts the CLID row as the mode (see PP_INSERT_MODE) says: an existing CLID is an error in
     * mode 0, kept in mode 1 and replaced in mode 2. The associated CLID, when there is one, gets
     * this one as its successor.
     *
     * @return the number of CLID rows written.
     */
    public int insert(Connection exCon, final int mode) throws DataAccessException {
        final ClidInfo c = mClid;
        return inTransaction(exCon, OBJ_NAME, con -> {
            boolean exists = getClidInfoByName(mLogger, mGroupID, c.getClidName()) != null;
            if (exists && mode == 0) {
                throw new DataAccessException(OBJ_NAME + " " + c.getClidName() + ": " + PartnerMessages.PPInsertionFailedCount);
            }
            if (exists && mode != 2) {
                return 0;
            }
            int objCount = executeUpdate(con, exists ? updateCLIDInfoByName : insertCLIDInfo, c.getSubject(), c.getIssuer(),
                    c.getFqdhn(), c.getIpAddress(), c.getKeyUsage(), c.getextendedKeyUsage(), c.getCertificateRepository(),
                    c.getTrustedCertificateId(), c.getCACertificateId(), c.getEventId(), c.getCertificateSerialNumber(),
                    c.getCertificateOriginator(), c.getCertificateDestination(), c.getCertificateStatus(), c.getCrlUrl(),
                    c.getCrlHost(), c.getClidName());
            if (objCount > 0 && c.getAssociatedClid() != null) {
                executeUpdate(con, setCLIDSuccessor, c.getClidName(), c.getAssociatedClid());
            }
            return objCount;
        });
    }

    /** The CLID of that name; null when there is none. */
    public static ClidInfo getClidInfoByName(IAudit logger, String groupID, String name) throws DataAccessException {
        Vector<ClidInfo> clids = read(logger, groupID, getClidInfoByName, "getClidInfoByName", name);
        return clids.isEmpty() ? null : clids.firstElement();
    }

    /** All CLIDs, by name; null when there are none. */
    public static Vector<ClidInfo> getALLCLIDInfos(IAudit logger, String groupID) throws DataAccessException {
        Vector<ClidInfo> clids = read(logger, groupID, getAllCLIDInfos, "getALLCLIDInfos");
        return clids.isEmpty() ? null : clids;
    }

    /**
     * The names of the CLIDs, sorted; with onlyWithCertificate only those that map to a trusted
     * certificate already. Null when there are none.
     */
    public static Set<String> getCLIDInfosALLNames(IAudit logger, String groupID, boolean onlyWithCertificate)
            throws DataAccessException {
        return getNames(logger, groupID, onlyWithCertificate ? getCLIDInfosAllNamesWithCertificate : getCLIDInfosAllNames,
                OdetteFtpClid.class, "getCLIDInfosALLNames");
    }

    /** The CLID that the named one follows (whose successor it is); null when it follows none. */
    public static String getCLIDAssociation(IAudit logger, String groupID, String name) throws DataAccessException {
        Set<String> names = getNames(logger, groupID, getCLIDAssociation, OdetteFtpClid.class, "getCLIDAssociation", name);
        return names == null ? null : names.iterator().next();
    }

    private static Vector<ClidInfo> read(IAudit logger, String groupID, String sql, String method, String... params)
            throws DataAccessException {
        Vector<ClidInfo> clids = new Vector<ClidInfo>();
        for (String[] row : getRows(logger, groupID, sql, OdetteFtpClid.class, method, params)) {
            ClidInfo clid = new ClidInfo(logger, groupID, row[0]);
            clid.setSubject(row[1]);
            clid.setIssuer(row[2]);
            clid.setFqdhn(row[3]);
            clid.setIpAddress(row[4]);
            clid.setKeyUsage(row[5] == null ? "0" : row[5]);
            clid.setextendedKeyUsage(row[6] == null ? 0 : Integer.parseInt(row[6]));
            clid.setCertificateRepository(row[7]);
            clid.setTrustedCertificateId(row[8]);
            clid.setCACertificateId(row[9]);
            clid.setEventId(row[10] == null ? "0" : row[10]);
            clid.setCertificateSerialNumber(row[11]);
            clid.setCertificateOriginator(row[12]);
            clid.setCertificateDestination(row[13]);
            clid.setCertificateStatus(row[14]);
            clid.setCrlUrl(row[15]);
            clid.setCrlHost(row[16]);
            clids.add(clid);
        }
        return clids;
    }
}
