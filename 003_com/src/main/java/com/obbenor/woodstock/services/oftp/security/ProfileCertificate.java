/*
 * Collects certificate and private-key entries for one profile certificate as they are read. Each
 * entry follows the sequence openCert(type), then some of the setters, then closeCert, repeated
 * per entry. Each setter records a bit in a mask, and closeCert uses that mask to drop entries
 * lacking a subject or an issuer. A complete non-private entry becomes a CertificateItem in a set,
 * while only the first complete private key is kept. The read methods then look up real
 * certificates or the key through Security, returning null when nothing complete was closed.
 */
package com.obbenor.woodstock.services.oftp.security;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.OftpMessages;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

public class ProfileCertificate {

	/**
	 * Bit mask of the fields set for the current entry: 0x01 subject, 0x02 issuer, 0x04 serial. It
	 * is reset by openCert. lastCertUse keeps the mask of the first complete entry of any type so
	 * that later entries can be compared against it.
	 */
	private byte certUse = 0;
	private byte lastCertUse = 0;

	private boolean certRead = false;
	/**
	 * Becomes true when the first complete private key is closed; from then on the setters ignore
	 * values for further private-key entries.
	 */
	private boolean privateKeyAlreadyStored = false;

	private final IAudit auditLogger;

	private final String groupId;
	private final String structure;
	private final String structureName;
	private final String certificateName;

	/**
	 * Each successful closeCert of a non-private entry adds a new CertificateItem here;
	 * readCertificates hands the whole set to Security.
	 */
	private Set<CertificateItem> certItems = new HashSet<CertificateItem>();

	private String pkeySubject = null;
	private String pkeyIssuer = null;
	private BigInteger pkeySerial = null;
	private String pkeyObjectId = null ;

	private String tempKeySubject = null; // Stores the subject of the certificate while the certificate is being read  ... used only for Public and Auth Certificates
	private String tempKeyIssuer = null; //Stores the Issuer of the certificate while the certificate is being read     ... used only for Public and Auth Certificates
	private BigInteger tempKeySerial = null; //Stores the serial of the certificate while the certificate is being read     ... used only for Public and Auth Certificates
	private String tempCertificateId = null ;
	
	private OftpCertificateType currentType;

	public ProfileCertificate(IAudit log, String group, String struct, String structName, String certName) {
		auditLogger = log;
		groupId = group;
		structure = struct;
		structureName = structName;
		certificateName = certName;
	}

	/**
	 * For a private entry, the value is kept only until a key is stored. The bit is set either
	 * way, so a second private-key entry still passes the completeness check on its own fields.
	 */
	public void setSubject(String value) {
		if (currentType == OftpCertificateType.PRIVATE) {
			if (!privateKeyAlreadyStored) {
				pkeySubject = value;
			}
		} else {
			tempKeySubject = value;
		}
		certUse |= 0x01;
	}

	public void setIssuer(String value) {
		if (currentType == OftpCertificateType.PRIVATE) {
			if (!privateKeyAlreadyStored) {
				pkeyIssuer = value;
			}
		} else {
			tempKeyIssuer = value;
		}
		certUse |= 0x02;
	}

	/**
	 * A null serial leaves bit 0x04 unset. Otherwise the string is parsed as a decimal integer,
	 * and non-numeric text makes the BigInteger constructor throw NumberFormatException.
	 */
	public void setSerial(String value) {

		if (value != null) {
			if (currentType == OftpCertificateType.PRIVATE) {
				if (!privateKeyAlreadyStored) {
					pkeySerial = new BigInteger(value); 
				}
			} else {
				tempKeySerial = new BigInteger(value); 
			}

			certUse |= 0x04;
		}
	}
	
	/**
	 * Sets no bit in certUse, so a missing certificate id never makes an entry incomplete.
	 */
	public void setCertificateId(String value) {
		if (currentType == OftpCertificateType.PRIVATE) {
			if (!privateKeyAlreadyStored) {
				pkeyObjectId = value;
			}
		} else {
			tempCertificateId = value;
		}		
	}

	/**
	 * A second private-key entry is logged at level 4 but still opened. Its setters then leave the
	 * stored key untouched.
	 */
	public void openCert(OftpCertificateType type) {
		currentType = type;
		if (currentType == OftpCertificateType.PRIVATE && privateKeyAlreadyStored) {
			auditLogger.log(groupId,
					4,
					PartnerMessages.PP_TooManyPrivateKeys,
					new Object[] { structure, structureName,
							certificateName });
		}

		certUse = 0;
	}

	/**
	 * An incomplete certificate is logged and dropped, and the fields it set are cleared so they
	 * do not carry over to the next certificate or private key.
	 */
	public void closeCert() {

		String certCompl = isCertFilled();
		if (certCompl != null) {
			auditLogger.log(
					groupId,
					4,
					PartnerMessages.CertIncompleteMissingField,
					new Object[] { structure, structureName,
							currentType.getDescription(), certificateName,
							certCompl });
			tempKeySubject = null;
			tempKeyIssuer = null;
			tempKeySerial = null;
			tempCertificateId = null;
			// The private-key fields are cleared only while no key is stored, so a rejected later
			// key entry cannot erase the key already kept.
			if (currentType == OftpCertificateType.PRIVATE && !privateKeyAlreadyStored) {
				pkeySubject = null;
				pkeyIssuer = null;
				pkeySerial = null;
				pkeyObjectId = null;
			}
			return;
		}

		if (currentType == OftpCertificateType.PRIVATE) {
			privateKeyAlreadyStored = true;
		} else {
			certRead = true;
		}

		// For example, if the first complete entry sets subject, issuer and serial, its mask is 7.
		// A later entry with only subject and issuer has mask 3, which differs, so it is logged at
		// level 2 but is still stored.
		if (lastCertUse == 0) {
			lastCertUse = certUse;
		} else if (lastCertUse != certUse) {
			auditLogger.log(
					groupId,
					2,
					PartnerMessages.InhomogenousCertRepitition,
					new Object[] { structure, structureName,
							currentType.getDescription(), certificateName });
		}

		//If the current type is NOT private, then add the certificate to the Set.   Private keys are read when they are needed.
		if (currentType != OftpCertificateType.PRIVATE) {
			// The temp fields are cleared after building the item so that the next entry starts
			// empty.
			CertificateItem tempItem = new CertificateItem(tempKeySubject,
					tempKeyIssuer, tempKeySerial, currentType, tempCertificateId);
			tempKeySubject = null;
			tempKeyIssuer = null;
			tempKeySerial = null;
			tempCertificateId = null;
			certItems.add(tempItem);
		}
	}

	/**
	 * Returns the name of the missing field, or null when both subject and issuer are set. For
	 * example, mask 5 (subject and serial) returns "Issuer", mask 6 returns "Subject", and 3 or 7
	 * returns null. Mask 0, from an entry with nothing set, falls to the default.
	 */
	private String isCertFilled() {
		switch (certUse) {
		case 1://subject w/ or w/o serial
		case 1 | 4:
			return "Issuer";
		case (1 << 1): // issuer and/or serial
		case (1 << 2):
		case (1 << 1) | (1 << 2):
			return "Subject";
		case (1 | (1 << 1)): // subj+iss w/ or w/o serial
		case (1 | (1 << 1)) | (1 << 2):
			return null;
		default:
			return "Unknown certUse: " + certUse;
		}
	}

	/**
	 * Returns null rather than an empty set when no non-private entry was closed successfully;
	 * validate is passed straight to Security.
	 */
	public Set<GenericCertificate> readCertificates(boolean validate) throws SecurityException {
		if(certRead) {
			return Security.getCertificateList(auditLogger, groupId,
					certItems, structure, structureName, certificateName, validate);
		} else {
			return null;
		}
	}
	
	public Set<GenericCertificate> readCertificates(boolean validate, Security.CertificatePurgeStatus status) {
        if (certRead) {
            Set<GenericCertificate> certificateList = Security.getCertificateList(auditLogger, groupId, certItems, structure,
                    structureName, certificateName, validate, status);
            
            return certificateList;
        } else {
            return null;
        }

	} 

	/**
	 * Looks up the key without validation.
	 */
	public GenericCertificate readPrivateKey(Security.CertificatePurgeStatus status) throws SecurityException {
	    return readPrivateKey(false, status);
	}

	/**
	 * Looks up the key by the stored subject, issuer and serial. A deleted key is logged at level
	 * 64 yet still returned; other dates are logged at level 16, and a summary at level 128 only
	 * in debug mode.
	 */
	public GenericCertificate readPrivateKey(boolean validate, Security.CertificatePurgeStatus status) throws SecurityException {
		if (privateKeyAlreadyStored) {
			GenericCertificate result = Security
					.getPrivateKeyBySubjectAndIssuer(pkeySubject, pkeyIssuer,
							pkeySerial, structure,
							structureName, certificateName, true, validate, status);
			if (result != null) {
                if (result.isCertificateIsDeleted()) {
                    this.auditLogger
                            .log(this.groupId, 
                                    64, 
                                    "ProfileCertificate#readPrivateKey() Certificate has been deleted {0} : {1} {2} {3}",
                                    new Object[] {certificateName, pkeySubject, pkeyIssuer, pkeySerial});
                }
                if (result.hasPKeyOtherDates()) {
					this.auditLogger.log(this.groupId, 16,
							OftpMessages.OftpSecurity_ItemHasOtherDates,
							new Object[] { "PrivateKey", certificateName,
									pkeySubject, pkeyIssuer, pkeySerial });
				}

				if (auditLogger.isDebug()) {
					auditLogger.log(groupId, 128,
							PartnerMessages.SummaryCertsFound, new Object[] {
									structure, structureName, "one",
									OftpCertificateType.PRIVATE
											.getDescription(), certificateName });
				}
			}
			return result;
		} else {
			return null;
		}
	}

	public String getCertificateName() {
		return certificateName;
	}

	public boolean getCertRead() {
		return certRead;
	}

	public boolean getPrivateKeyAlreadyStored() {
		return privateKeyAlreadyStored;
	}

}
