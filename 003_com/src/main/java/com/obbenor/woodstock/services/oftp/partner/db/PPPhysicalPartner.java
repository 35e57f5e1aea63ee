package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.Toolkit;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalCapiPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.ipvn.IIpCIDR;
import com.obbenor.woodstock.services.oftp.security.ProfileCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.security.SecurityException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Database-side form of one physical partner: its name, communication type and settings in one row
 * (the IP or CAPI settings as its type has them, every value as text), its
 * certificates and private keys as certificate rows under the tokens AUC (secure authentication)
 * and, for an IP partner, SSL. Reads hand back PhysicalPartner objects with the certificates
 * resolved in the certificate stores.
 */
public class PPPhysicalPartner extends PPPartnerCertificateStore {

    private static final String OBJ_NAME = "PhysicalPartner";
    private static final String getPhysicalPartnerAllNames = JDBCService.getNamedSQL(DB_POOL, "getPhysicalPartnerAllNames");

    private final String mPPName;
    private final String mCommType;
    /** The columns after NAME and COMM_TYPE, in the order of the table (sql/oftp_partner.sql). */
    private String[] mSettings = new String[SETTINGS];
    private static final int SETTINGS = 27;

    public PPPhysicalPartner(IAudit logger, String groupID, String ppName, String commType) {
        super(logger, groupID);
        mPPName = ppName;
        mCommType = commType;
    }

    /** The settings of the partner as the columns after NAME and COMM_TYPE hold them. */
    private static String[] settingsOf(PhysicalPartner pp) {
        String extractability = null;
        switch (pp.getExtractabilityType()) {
        case 44:
            extractability = ((Extractable) pp.getExtractability()).getState() ? "Yes" : "No";
            break;
        case 55:
            extractability = Integer.toString(((ExtractableCount) pp.getExtractability()).getCount());
            break;
        case 66:
            extractability = OFTPTransferObjectDescription.sYYMMddHHmmss.format(((ExtractableUntil) pp.getExtractability()).getUntilDate());
            break;
        default:
            break;
        }
        String[] settings = new String[SETTINGS];
        String[] common = { pp.getDescription(), pp.getOFTPUserId(), pp.getEncryptedOFTPUserPassword(), pp.getMailboxUser(),
                pp.getRemotePartnerSubmailbox(), PhysicalPartner.EXTRACTABILITY_TYPES.get((pp.getExtractabilityType() - 33) / 11), extractability,
                Toolkit.intArray2String(pp.getSessionRetryIntervals()), pp.getSSIDUserField(), pp.isRestartOption() ? "Y" : "N",
                Integer.toString(pp.getSpecialLogic()) };
        System.arraycopy(common, 0, settings, 0, common.length);
        if (pp instanceof PhysicalIPPartnerParameter) {
            PhysicalIPPartnerParameter ipp = (PhysicalIPPartnerParameter) pp;
            StringBuilder filter = new StringBuilder();
            if (ipp.getIpFilter() != null) {
                for (IIpCIDR network : ipp.getIpFilter()) {
                    filter.append(filter.length() == 0 ? "" : ",").append(network.getFullNetworkAddress());
                }
            }
            String[] ip = { ipp.getHostname(), Integer.toString(ipp.getIPPort()), filter.toString(),
                    ipp.isSSL() ? "SSL_MUST" : "SSL_NONE", ipp.getCipherStrength() };
            System.arraycopy(ip, 0, settings, 11, ip.length);
        } else if (pp instanceof PhysicalCapiPartnerParameter) {
            PhysicalCapiPartnerParameter capi = (PhysicalCapiPartnerParameter) pp;
            String[] isdn = { capi.getAddress(), capi.getSubAddress(), Toolkit.stringArray2String(capi.getAlternativeAddresses()),
                    capi.getLocalNUA(), capi.getRemoteNUA(), Toolkit.intArray2String(capi.getB3_ChannelConf()),
                    Integer.toString(capi.getWindowsSize(false)), capi.useDChannel() ? Integer.toString(capi.getWindowsSize(true)) : null,
                    Integer.toString(capi.getModulo()), capi.getFacilities(), capi.getCallUserData() };
            System.arraycopy(isdn, 0, settings, 16, isdn.length);
        }
        return settings;
    }

    /** The partner of a row (NAME, COMM_TYPE and the settings): an IP partner for a type I..., else a CAPI one. */
    private static PhysicalPartner partnerOf(IAudit logger, String groupID, String[] row) {
        PhysicalPartner pp;
        if (row[1] != null && row[1].toUpperCase().startsWith("I")) {
            PhysicalIPPartnerParameter ipp = new PhysicalIPPartnerParameter(row[0]);
            ipp.setHostname(row[13]);
            if (row[14] != null) {
                ipp.setIPPort(row[14]);
            }
            ipp.setIPFilter(row[15]);
            ipp.setSSL(row[16]);
            ipp.setCipherStrength(row[17]);
            pp = ipp;
        } else {
            PhysicalCapiPartnerParameter capi = new PhysicalCapiPartnerParameter(row[0], logger, groupID);
            capi.setAddress(row[18]);
            capi.setSubAddress(row[19]);
            capi.setAlternativeAddresses(row[20]);
            capi.setLocalNUA(row[21]);
            capi.setRemoteNUA(row[22]);
            if (row[23] != null) {
                capi.setB3_ChannelConf(row[23]);
            }
            if (row[24] != null) {
                capi.setBWindowSize(row[24]);
            }
            if (row[25] != null) {
                capi.setDWindowSize(row[25]);
            }
            if (row[26] != null) {
                capi.setModulo(row[26]);
            }
            capi.setFacilities(row[27]);
            capi.setCallUserData(row[28]);
            pp = capi;
        }
        pp.setDescription(row[2]);
        pp.setOFTPUserId(row[3]);
        pp.setOFTPUserPassword(row[4]);
        pp.setMailboxUser(row[5]);
        pp.setRemotePartnerSubmailbox(row[6]);
        if (row[7] != null) {
            pp.setExtractabilityType(row[7]);
            if (row[8] != null) {
                pp.setExtractability(row[8]);
            }
        }
        if (row[9] != null) {
            pp.setSessionRetryIntervals(row[9]);
        }
        pp.setSSIDUserField(row[10]);
        pp.setRestartOption("Y".equals(row[11]));
        if (row[12] != null) {
            pp.setSpecialLogic(Integer.parseInt(row[12]));
        }
        return pp;
    }

    public String getPhysicalPartnerName() {
        return mPPName;
    }

    /** The database form of a physical partner, with the certificates and keys it holds. */
    public static PPPhysicalPartner createPPPhysicalPartner(IAudit logger, String groupID, PhysicalPartner pp) {
        PPPhysicalPartner obj = new PPPhysicalPartner(logger, groupID, pp.getPhysicalPartnerName(), pp.getPhysicalCommSubType());
        obj.mSettings = settingsOf(pp);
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
    public int insert(Connection exCon, final int mode) throws DataAccessException {
        if (getSkipState() != 0) {
            return 0;
        }
        return inTransaction(exCon, OBJ_NAME, con -> {
            if (mode <= 2 && existsEntry(mLogger, mGroupID, mPPName, 0)) {
                if (mode == 0) {
                    throw new DataAccessException(OBJ_NAME + " " + mPPName + ": " + PartnerMessages.PPInsertionFailedCount);
                }
                return (mode == 2) ? update(con) : 0;
            }
            executeUpdate(con, insertPhysicalPartner, concat(new String[] { mPPName, mCommType }, mSettings));
            insertCertificateList(con);
            return 1;
        });
    }

    /** Rewrites the partner row and replaces all its certificate rows. */
    public int update(Connection con) throws DataAccessException {
        if (executeUpdate(con, updatePhysicalPartnerByName, concat(new String[] { mCommType }, mSettings, new String[] { mPPName })) != 1) {
            throw new DataAccessException(OBJ_NAME + " " + mPPName + ": " + PartnerMessages.PPUpdateFailedCount);
        }
        PPCertificate.deleteCertificateByName(mLogger, mGroupID, con, mPPName);
        insertCertificateList(con);
        return 1;
    }

    private static Object[] concat(String[]... parts) {
        List<String> values = new ArrayList<String>();
        for (String[] part : parts) {
            values.addAll(Arrays.asList(part));
        }
        return values.toArray();
    }

    /** The communication type of the partner of that name, null when there is none. */
    public static String typeOfPhysicalPartner(IAudit logger, String groupID, String name) throws DataAccessException {
        String[] row = getRow(logger, groupID, name);
        return row == null ? null : row[1];
    }

    /** As getPhysicalPartnerByName with only valid certificates. */
    public static PhysicalPartner getPhysicalPartnerByName(IAudit logger, String groupID, String name)
            throws DataAccessException {
        return getPhysicalPartnerByName(logger, groupID, name, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
    }

    /** All physical partners by name, with their valid certificates; null when there are none. */
    public static Vector<PhysicalPartner> getPhysicalPartnerAllRows(IAudit logger, String groupID) throws DataAccessException {
        Set<String> names = getPhysicalPartnerAllNames(logger, groupID);
        if (names == null) {
            return null;
        }
        Vector<PhysicalPartner> partners = new Vector<PhysicalPartner>();
        for (String name : names) {
            partners.add(getPhysicalPartnerByName(logger, groupID, name));
        }
        return partners;
    }

    /** The names of all physical partners, sorted; null when there are none. */
    public static Set<String> getPhysicalPartnerAllNames(IAudit logger, String groupID) throws DataAccessException {
        return getNames(logger, groupID, getPhysicalPartnerAllNames, PPPhysicalPartner.class, "getPhysicalPartnerAllNames");
    }

    private static String[] getRow(IAudit logger, String groupID, String name) throws DataAccessException {
        List<String[]> rows = getRows(logger, groupID, getPhysicalPartnerByName, PPPhysicalPartner.class, "getPhysicalPartnerByName", name);
        return rows.isEmpty() ? null : rows.get(0);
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
            PhysicalPartner pp = partnerOf(logger, groupID, row);
            if (pp instanceof PhysicalIPPartnerParameter) {
                PhysicalIPPartnerParameter ipp = (PhysicalIPPartnerParameter) pp;
                ProfileCertificate ssl = PPCertificate.getCertificatesByNameAndToken(logger, groupID, name, "SSL", OBJ_NAME);
                ipp.setCertificatesOfSSL(ssl.readCertificates(false, purgeStatus));
                ipp.setPrivateKeyOfSSL(ssl.readPrivateKey(purgeStatus));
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
