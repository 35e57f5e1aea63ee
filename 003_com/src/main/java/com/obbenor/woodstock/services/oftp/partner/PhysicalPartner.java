package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.services.oftp.OftpTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.Security;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One end of an OFTP connection: a physical partner with its name, its communication
 * subtype (e.g. IP), and the certificates and private key of its secure authentication; its OFTP
 * login (user id and the password in its stored, encrypted form), the mailbox user and sub mailbox
 * its files go to with their extractability, and its session settings.
 */
public class PhysicalPartner {

    /** The extractability types by name, in the order of their codes 33, 44, 55, 66. */
    public static final List<String> EXTRACTABILITY_TYPES = Arrays.asList("ExtractableNone", "Extractable",
            "ExtractableCount", "ExtractableUntil");

    private final String fPhysicalPartnerName;
    private final String fPhysicalCommSubType;
    private Set<GenericCertificate> fCertificatesOfAuthentication;
    private GenericCertificate fPrivateKeyOfAuthentication;
    private String fDescription;
    private String fOFTPUserId;
    private String fOFTPUserPassword;
    private String fMailboxUser;
    private String fRemotePartnerSubmailbox;
    private String fSSIDUserField;
    /** 33 none, 44 Extractable (yes/no), 55 ExtractableCount, 66 ExtractableUntil. */
    private int fExtractabilityType = 33;
    private Extractability fExtractability;
    private int[] fSessionRetryIntervals;
    private boolean fRestartOption;
    private int fSpecialLogic;

    public PhysicalPartner(String physicalPartnerName, String physicalCommSubType) {
        fPhysicalPartnerName = physicalPartnerName;
        fPhysicalCommSubType = physicalCommSubType;
    }

    public String getPhysicalPartnerName() {
        return fPhysicalPartnerName;
    }

    public String getPhysicalCommSubType() {
        return fPhysicalCommSubType;
    }

    /**
     * The authentication certificates of the partner, the set itself (so a certificate replaced in
     * it is replaced for the partner); for ONLY_VALID_CERTIFICATES a copy without the placeholders
     * of certificates that are no longer in the store, when there are such.
     */
    public Set<GenericCertificate> getCertificatesOfAuthentication(Security.CertificatePurgeStatus status) {
        if (fCertificatesOfAuthentication == null || status == Security.CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES) {
            return fCertificatesOfAuthentication;
        }
        Set<GenericCertificate> certs = new HashSet<GenericCertificate>();
        for (GenericCertificate cert : fCertificatesOfAuthentication) {
            if (cert != null && !cert.isCertificateIsDeleted()) {
                certs.add(cert);
            }
        }
        return certs.size() == fCertificatesOfAuthentication.size() ? fCertificatesOfAuthentication : certs;
    }

    public void setCertificatesOfAuthentication(Set<GenericCertificate> certificates) {
        fCertificatesOfAuthentication = certificates;
    }

    public GenericCertificate getPrivateKeyOfAuthentication() {
        return fPrivateKeyOfAuthentication;
    }

    public void setPrivateKeyOfAuthentication(GenericCertificate privateKey) {
        fPrivateKeyOfAuthentication = privateKey;
    }

    public String getDescription() {
        return fDescription;
    }

    public void setDescription(String description) {
        fDescription = description;
    }

    /** The OFTP identification code of the partner (SSIDCODE). */
    public String getOFTPUserId() {
        return fOFTPUserId;
    }

    public void setOFTPUserId(String userId) {
        fOFTPUserId = userId;
    }

    /** The OFTP password of the partner (SSIDPSWD). */
    public String getOFTPUserPassword() {
        return fOFTPUserPassword;
    }

    public void setOFTPUserPassword(String password) {
        fOFTPUserPassword = password;
    }

    /** The OFTP password in the form the partner profile stores it (see DBPasswords); the profile export writes it so. */
    public String getEncryptedOFTPUserPassword() {
        return fOFTPUserPassword;
    }

    public String getMailboxUser() {
        return fMailboxUser;
    }

    public void setMailboxUser(String mailboxUser) {
        fMailboxUser = mailboxUser;
    }

    public String getRemotePartnerSubmailbox() {
        return fRemotePartnerSubmailbox;
    }

    public void setRemotePartnerSubmailbox(String submailbox) {
        fRemotePartnerSubmailbox = submailbox;
    }

    public String getSSIDUserField() {
        return fSSIDUserField;
    }

    public void setSSIDUserField(String ssidUserField) {
        fSSIDUserField = ssidUserField;
    }

    public int getExtractabilityType() {
        return fExtractabilityType;
    }

    /** The type by name: ExtractableNone, Extractable, ExtractableCount or ExtractableUntil; it drops the value. */
    public void setExtractabilityType(String typeName) {
        int index = EXTRACTABILITY_TYPES.indexOf(typeName);
        if (index < 0) {
            throw new IllegalArgumentException("Wrong extractability type " + typeName);
        }
        fExtractabilityType = 33 + 11 * index;
        fExtractability = null;
    }

    public Extractability getExtractability() {
        return fExtractability;
    }

    /**
     * The value for the type set: Yes or No (or their labels), a count, or a date as
     * OFTPTransferObjectDescription.sYYMMddHHmmss writes it.
     */
    public void setExtractability(String value) {
        switch (fExtractabilityType) {
        case 44:
            fExtractability = new Extractable(value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("Label.Yes"));
            break;
        case 55:
            fExtractability = new ExtractableCount(Integer.parseInt(value.trim()));
            break;
        case 66:
            try {
                fExtractability = new ExtractableUntil(new Timestamp(OFTPTransferObjectDescription.sYYMMddHHmmss.parse(value.trim()).getTime()));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Wrong extractability date " + value, e);
            }
            break;
        default:
            fExtractability = null;
        }
    }

    /** The seconds between the attempts to start a session again. */
    public int[] getSessionRetryIntervals() {
        return fSessionRetryIntervals;
    }

    /** The intervals as a comma separated list, e.g. 60,120,300. */
    public void setSessionRetryIntervals(String intervals) {
        String[] items = OftpTools.stringWithItems2StringArray(intervals);
        int[] seconds = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            seconds[i] = Integer.parseInt(items[i]);
        }
        fSessionRetryIntervals = seconds;
    }

    public boolean isRestartOption() {
        return fRestartOption;
    }

    public void setRestartOption(boolean restartOption) {
        fRestartOption = restartOption;
    }

    public int getSpecialLogic() {
        return fSpecialLogic;
    }

    public void setSpecialLogic(int specialLogic) {
        fSpecialLogic = specialLogic;
    }
}
