package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.security.ProfileCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.security.SecurityException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Database-side form of one logical partner: its name and settings in one row of
 * OFTP_LOGICAL_PARTNER, the certificates and private keys of its file services as certificate
 * rows under the tokens FEN (file encryption), FSG (file signing) and ESG (EERP signing).
 */
public class PPLogicalPartner extends PPPartnerCertificateStore {

    private static final String OBJ_NAME = "LogicalPartner";
    private static final String[] SERVICE_TOKENS = { "FEN", "FSG", "ESG" };
    private static final String insertLogicalPartner = JDBCService.getNamedSQL(DB_POOL, "insertLogicalPartner");
    private static final String updateLogicalPartnerByName = JDBCService.getNamedSQL(DB_POOL, "updateLogicalPartnerByName");
    private static final String getLogicalPartnerByName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerByName");
    private static final String getLogicalPartnerAllNames = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerAllNames");

    private final String mLPName;
    /** DESCRIPTION, ODETTE_NAME, CONTACT_PERSON, CONTACT_EMAIL, MAIL_SERVER_HOST, MAIL_SERVER_PORT, GENERATE_ALERTS. */
    private String[] mSettings;

    private PPLogicalPartner(IAudit logger, String groupID, String lpName) {
        super(logger, groupID);
        mLPName = lpName;
    }

    /** The database form of a logical partner, with the certificates and keys of its services. */
    public static PPLogicalPartner createPPLogicalPartner(IAudit logger, String groupID, LogicalPartner lp) {
        String name = lp.getLogicalPartnerName();
        PPLogicalPartner obj = new PPLogicalPartner(logger, groupID, name);
        obj.mSettings = new String[] { lp.getDescription(), lp.getOdetteName(), lp.getContactPerson(), lp.getContactEmailID(),
                lp.getMailServerHost(), lp.getMailServerPort(), lp.isGenerateAlerts() ? "Yes" : "No" };
        Security.CertificatePurgeStatus all = Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES;
        obj.addGenericCertificates(name, "FEN", lp.getCertificatesOfFileEncryptionService(all));
        obj.addGenericCertificatePK(name, "FEN", lp.getPrivateKeyOfFileEncryptionService());
        obj.addGenericCertificates(name, "FSG", lp.getCertificatesOfFileSigningService(all));
        obj.addGenericCertificatePK(name, "FSG", lp.getPrivateKeyOfFileSigningService());
        obj.addGenericCertificates(name, "ESG", lp.getCertificatesOfEerpSigningService(all));
        obj.addGenericCertificatePK(name, "ESG", lp.getPrivateKeyOfEerpSigningService());
        return obj;
    }

    /**
     * Inserts the partner row and its certificate rows as the mode (see PP_INSERT_MODE) says: an
     * existing partner is an error in mode 0, kept in mode 1 and replaced in mode 2.
     *
     * @return the number of partner rows written.
     */
    public int insert(Connection exCon, final int mode) throws DataAccessException {
        final String[] s = mSettings;
        return inTransaction(exCon, OBJ_NAME, con -> {
            if (getRow(mLogger, mGroupID, mLPName) == null) {
                executeUpdate(con, insertLogicalPartner, mLPName, s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
            } else if (mode == 0) {
                throw new DataAccessException(OBJ_NAME + " " + mLPName + ": " + PartnerMessages.PPInsertionFailedCount);
            } else if (mode == 2) {
                executeUpdate(con, updateLogicalPartnerByName, s[0], s[1], s[2], s[3], s[4], s[5], s[6], mLPName);
                PPCertificate.deleteCertificateByName(mLogger, mGroupID, con, mLPName);
            } else {
                return 0;
            }
            insertCertificateList(con);
            return 1;
        });
    }

    private static String[] getRow(IAudit logger, String groupID, String name) throws DataAccessException {
        List<String[]> rows = getRows(logger, groupID, getLogicalPartnerByName, PPLogicalPartner.class, "getLogicalPartnerByName", name);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The partner of that name with the certificates and private keys of its services looked up
     * in the certificate stores (see Security.getCertificateList for the purge status); null when
     * there is no such partner.
     */
    public static LogicalPartner getLogicalPartnerByName(IAudit logger, String groupID, String name,
            Security.CertificatePurgeStatus purgeStatus) throws DataAccessException {
        String[] row = getRow(logger, groupID, name);
        if (row == null) {
            return null;
        }
        LogicalPartner lp = new LogicalPartner(name);
        lp.setDescription(row[1]);
        lp.setOdetteName(row[2]);
        lp.setContactPerson(row[3]);
        lp.setContactEmailID(row[4]);
        lp.setMailServerHost(row[5]);
        lp.setMailServerPort(row[6]);
        lp.setGenerateAlerts(row[7]);
        try {
            for (String token : SERVICE_TOKENS) {
                ProfileCertificate certs = PPCertificate.getCertificatesByNameAndToken(logger, groupID, name, token, OBJ_NAME);
                lp.setCertificates(token, certs.readCertificates(false, purgeStatus), certs.readPrivateKey(purgeStatus));
            }
        } catch (SecurityException e) {
            throw new DataAccessException(PartnerMessages.PPDataAccessException, e);
        }
        return lp;
    }

    /** As getLogicalPartnerByName with only valid certificates. */
    public static LogicalPartner getLogicalPartnerByName(IAudit logger, String groupID, String name) throws DataAccessException {
        return getLogicalPartnerByName(logger, groupID, name, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
    }

    /** The names of all logical partners, sorted; null when there are none. */
    public static Set<String> getLogicalPartnerAllNames(IAudit logger, String groupID) throws DataAccessException {
        return getNames(logger, groupID, getLogicalPartnerAllNames, PPLogicalPartner.class, "getLogicalPartnerAllNames");
    }

    /** All logical partners by name, with their valid certificates; null when there are none. */
    public static Vector<LogicalPartner> getLogicalPartnerAllRows(IAudit logger, String groupID) throws DataAccessException {
        Set<String> names = getLogicalPartnerAllNames(logger, groupID);
        if (names == null) {
            return null;
        }
        Vector<LogicalPartner> partners = new Vector<LogicalPartner>();
        for (String name : names) {
            partners.add(getLogicalPartnerByName(logger, groupID, name));
        }
        return partners;
    }
}
