/*
 * Looks up CA, trusted and private-key certificates in the key store and runs the CMS steps of
 * OFTP secure authentication and EERP/NERP signing on top of them. The lookup methods turn store
 * entries into GenericCertificate objects, judging validity as status 0 plus a date range; some of
 * them also keep only NIST-compliant entries. The CMS methods take a partner's configured
 * certificate or key and, when it is no longer valid, swap in an associated certificate or a key
 * with the same subject. They then envelope, de-envelope, sign or verify. Two flags, read once at
 * class load from the OdetteFTP properties, choose whether enveloped and signed data are wrapped
 * in a ContentInfo, and each encode and decode pair reads the same flag. When a replacement key is
 * chosen, the partner's stored entry for that token (AUC or ESG) is deleted and inserted again
 * through PPCertificate.
 */
package com.obbenor.woodstock.services.oftp.security;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.CertificateHeldException;
import com.obbenor.security.kcapi.CertificateInfoBase;
import com.obbenor.security.kcapi.CertificateRevokedException;
import com.obbenor.security.kcapi.IssuerNotFoundException;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.security.provider.SCICertificate;
import com.obbenor.security.provider.SCIRandom;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.OftpMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSSignatureVerificationFailure;
import com.obbenor.woodstock.services.oftp.comm.bytes.ByteArray;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPCertificate;
import com.obbenor.woodstock.util.frame.Manager;
import com.trustpoint.asn.AsnAlgorithmMap;
import com.trustpoint.asn.AsnException;
import com.trustpoint.asn.AsnMember;
import com.trustpoint.asn.AsnObject;
import com.trustpoint.asn.AsnObjectId;
import com.trustpoint.asn.AsnOctetString;
import com.trustpoint.cms.ContentInfo;
import com.trustpoint.cms.EnvelopedData;
import com.trustpoint.cms.SignedData;
import com.trustpoint.cms.SignerIdentifier;
import com.trustpoint.cms.SignerInfo;
import com.trustpoint.cms.SignerInfos;
import com.trustpoint.pkix.pkix1explicit.Extension;
import com.trustpoint.pkix.pkix1explicit.Extensions;
import com.trustpoint.security.SecurityUtils;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidParameterSpecException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.security.spec.AESParameterSpec;

/**
 * Holds only static methods and state; instances are created only to pass as the source object to
 * the SecurityException constructors.
 */
public class Security {

   public static final String stSubject = "Subject";
   public static final String stIssuer = "Issuer";
   public static final String stSerial = "Serial";

   /**
    * Result codes of verifyCMSSignedData, which gets them from verifySignature: 0 when signature
    * and content match, 1 when the signature check fails, 2 when the signed content differs from
    * the expected data.
    */
   public static final int CMS_VERIFY_WRONG_SIGNATURE = 1;
   public static final int CMS_VERIFY_WRONG_DATA = 2;
   public static final int CMS_VERIFY_OK = 0;
   /**
    * verifySignature assigns this code when no configured certificate matches a signer, but then
    * throws CMSSignatureVerificationFailure, so callers see the exception rather than this value.
    */
   public static final int CMS_CERTIFICATE_NOT_FOUND = 4;

   /**
    * What a certificate lookup returns for an item that is no longer valid or in the store: nothing,
    * or (for all including deleted ones) a placeholder built from the item.
    */
   public enum CertificatePurgeStatus {
      ONLY_VALID_CERTIFICATES, ALL_CERTIFICATES_INCLUDING_DELETED_ONES
   }

   /**
    * When true, the enveloped data of authentication is produced and expected inside a ContentInfo
    * wrapper; when false it is bare EnvelopedData.
    */
   private static boolean SecureAuthNewImplementation = false;
   /**
    * When false (the default), EERP/NERP signatures made for a logical partner are wrapped in a
    * ContentInfo and verification expects that form; when true, both use bare SignedData.
    */
   private static boolean xerpSigningOldImplementation = false;

   static {
      // Runs once at class initialization, so the two flags keep the values read here for the life
      // of the class. A property counts as true only if its trimmed text equals true in any letter
      // case: " TRUE " enables it, "yes" or an empty value disables it, and a missing key keeps
      // the default false.
      Properties prop = Manager.getProperties("OdetteFTP");

      SecureAuthNewImplementation = (prop.getProperty("OFTP.Global.SecureAuthNewImplementation") != null) ? prop
            .getProperty("OFTP.Global.SecureAuthNewImplementation").trim().equalsIgnoreCase("true")
            : SecureAuthNewImplementation;

      xerpSigningOldImplementation = (prop.getProperty("OFTP.Global.EERP/NERPSigningOldImplementation") != null) ? prop
            .getProperty("OFTP.Global.EERP/NERPSigningOldImplementation").trim().equalsIgnoreCase("true")
            : xerpSigningOldImplementation;
   }

   /**
    * Concatenates the SCICertificate.saveCertificate output of each certificate in array order,
    * with no separator added, and returns the bytes in the platform default charset. Every element
    * must be an X509Certificate or the cast throws ClassCastException; an empty array gives an
    * empty byte array.
    */
   public static byte[] certs2Base64Certs(Certificate[] certs) {
      StringBuffer certSB = new StringBuffer();

      for (int i = 0; i < certs.length; i++)
         certSB.append(SCICertificate.saveCertificate((X509Certificate) certs[i]));

      return certSB.toString().getBytes();
   }

   /**
    * 
    * @param gisRef
    *           = the CA certificate Name
    * @throws SecurityException
    */
   public static X509Certificate certName2X509Certificate(String gisRef, String structure, String structureName,
         String profileFieldName) throws SecurityException {
      // Starts as the requested name so that the error message can still name it if the lookup
      // fails before a row is read.
      String cciName = gisRef;
      X509Certificate x509Cert = null;
      try {
         // quotes are doubled so the name stays inside the SQL literal
         LinkedList certsInDB = CACertificateInfo.listWhere("NAME='" + String.valueOf(gisRef).replace("'", "''")
               + "'", null, "NAME ASC");
         // We search for the certificate based on the name
         if (certsInDB == null || certsInDB.size() == 0) {
            // Thrown inside the try, so the catch below rewraps this not-found case as
            // OftpSecurity_ErrorGettingPrivateKey with this exception's text as the cause text.
            throw new SecurityException(OftpMessages.OftpSecurity_PrivateKeyNotFound, new Object[] { gisRef,
                  profileFieldName, structure, structureName });
         } else {
            // When several rows share the name, the first in ascending NAME order is used. Its raw
            // certificate is read from a CACertificateInfo rebuilt from that row's object id.
            CACertificateInfo cci = (CACertificateInfo) certsInDB.getFirst();
            cciName = cci.getName();
            CACertificateInfo cert = new CACertificateInfo(cci.getObjectID());
            x509Cert = (X509Certificate) cert.getRawCertificate();
         }
      } catch (Exception e) {
         // Every failure in the lookup, including a non-X509 certificate in the cast above, is
         // reported with the cause's text, and the cause's stack trace is copied onto the new
         // exception.
         SecurityException ex = new SecurityException(OftpMessages.OftpSecurity_ErrorGettingPrivateKey, new Object[] {
               cciName, profileFieldName, structure, structureName, e.toString() });
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      }
      return x509Cert;
   }

   /**
    * Creates an array of X509Certificates based upon the comma-separated List of CA
    * Certificate names given in <i>certNames</i>.
    * 
    * @param certNames
    *           A comma separated list of CA certificates names.
    * @return a array of X509Certificates
    * @throws SecurityException
    *            , if any of the specified CA cert names is not available in the CA cert store.
    */
   public static X509Certificate[] certNames2X509Certificates(String certNames) throws SecurityException {
      // Tokens are split on commas only and are not trimmed, so "A, B" looks for "A" and " B" with
      // its leading space; each must equal a stored name exactly, case included.
      StringTokenizer st = new StringTokenizer(certNames, ",");
      boolean found = true;
      String token = null;
      X509Certificate[] result = null;
      ArrayList<Certificate> array = new ArrayList<Certificate>();
      try {
         // The id-and-name list is loaded once and scanned from the start for each token; the full
         // certificate is loaded by object id only for the matching entry.
         LinkedList<CACertificateInfo> certsInDB = CACertificateInfo.listIdAndName();
         // We search for the certificate based on the name
         while (st.hasMoreTokens() && found) {
            // A fresh iterator per token restarts the scan. The outer loop stops at the first
            // token with no match, leaving found false and token set to that name for the check
            // after the try.
            Iterator<CACertificateInfo> certIter = certsInDB.iterator();
            token = st.nextToken();
            found = false;
            // Look for a certificate with this name in the DB
            while (certIter.hasNext() && !found) {
               CACertificateInfo cci = certIter.next();
               String cciName = cci.getName();
               // When names repeat in the store, the first entry in list order wins; a token given
               // twice adds its certificate twice.
               if (cciName.equals(token)) {
                  String certID = cci.getObjectID();
                  CACertificateInfo cert = new CACertificateInfo(certID);
                  array.add(cert.getRawCertificate());
                  found = true;
               }
            }
         }
         if (found == true) {
            // The number of certs found is equal to the size of arrayList
            int maxElem = array.size();
            result = new X509Certificate[maxElem];
            for (int i = 0; i < result.length; i++) {
               result[i] = (X509Certificate) array.get(i);
            }
         }
      } catch (Exception e) {
         throw new SecurityException(OftpMessages.OftpSecurity_CACertError, e);
      }
      // Thrown outside the try, so the not-found case keeps its own message instead of becoming
      // OftpSecurity_CACertError. An empty or comma-only input yields no tokens, leaves found true
      // and token null, and returns an empty array. For "A,X,B" with X unknown, the search stops
      // at X and reports X, and B is never looked up.
      if (found == false && token != null) {
         throw new SecurityException(OftpMessages.OftpSecurity_CertNameNotFound, new Object[] { "CA", token });
      } else
         return result;
   }

   /**
    * Get the NIST compliant, not revoked system (private key) certificates. Keys that request validity checking
    * are only returned while currently valid.
    */
   public static Set<GenericCertificate> getAllSystemCertificates(boolean validate) throws SecurityException {
      Set<GenericCertificate> setOfSystemCertificates = new HashSet<GenericCertificate>();
      GenericCertificate genCert = null;
      LinkedList keyCerts = null;
      boolean isValid = false;
      boolean isrevoked = false;
      // One timestamp is shared by all keys, so each is judged against the same instant.
      Date currentDate = new Date(System.currentTimeMillis());

      try {
         keyCerts = PrivateKeyInfo.getInstances(null);

         if (keyCerts != null) {
            for (Object object : keyCerts) {
               // validate is recomputed for each key from its own verify-on-use setting, so the
               // value passed in is replaced before its first use.
               validate = false;
               PrivateKeyInfo keyInfo = (PrivateKeyInfo) object;
               // Valid means strictly after the key's not-before, strictly before its not-after,
               // and status 0, which getStatusText names OK; status 1 (REVOKED) is excluded
               // outright below.
               isValid = keyInfo.getKeyNotBefore().before(currentDate) && keyInfo.getNotAfter().after(currentDate)
                     && keyInfo.getStatus() == 0;
               isrevoked = keyInfo.getStatus() == 1;
               if (keyInfo.getVerifyOnUse() != null && keyInfo.getVerifyOnUse().indexOf("validity") >= 0)
                  validate = true;
               // Example: an expired key with status 0 whose verify-on-use text lacks "validity"
               // is still returned, marked not currently valid; the same key with "validity" in
               // that text is dropped.
               if (!isrevoked && (!validate || isValid)) {// skip revoked, and invalid ones when validation is
                  // requested
                  if (keyInfo.isNISTCompliant()) {
                     genCert = new GenericCertificate(keyInfo);
                     genCert.setCurrentlyValid(isValid);
                     // The result is a HashSet, so GenericCertificate's equals and hashCode decide
                     // which entries count as duplicates.
                     setOfSystemCertificates.add(genCert);
                  }
               }
            }
         }
      } catch (Exception ex) {
         throw new SecurityException(OftpMessages.OftpSecurity_CACertError, ex);
      }

      return setOfSystemCertificates;
   }

   /**
    * Lists all CA entries when certType is CA and all trusted entries for any other type. Each
    * entry is then loaded fully by object id so that its verify-on-use text, dates, status and
    * NIST flag can be read. As with system keys, validate is replaced for each entry by whether
    * its verify-on-use text contains "validity". Any failure, including a store error partway
    * through, discards the partial set and throws OftpSecurity_CACertError.
    */
   public static Set<GenericCertificate> getAllXXXCertificates(OftpCertificateType certType, boolean validate)
         throws SecurityException {

      Set<GenericCertificate> vecCert = new HashSet<GenericCertificate>();
      GenericCertificate genc = null;
      try {

         LinkedList caCerts = null;
         caCerts = (certType == OftpCertificateType.CA) ? CACertificateInfo.listIdAndName() : TrustedCertificateInfo
               .listIdAndName();
         if (caCerts != null && caCerts.size() > 0) {
            Iterator iter = caCerts.iterator();
            while (iter.hasNext()) {
               validate = false;
               CertificateInfoBase cibase = (certType == OftpCertificateType.CA) ? (CACertificateInfo) iter.next()
                     : (TrustedCertificateInfo) iter.next();
               if (cibase != null) {
                  String certId = cibase.getObjectID();
                  if (certType == OftpCertificateType.CA) {
                     CACertificateInfo cai = new CACertificateInfo(certId);
                     if (cai.getVerifyOnUse() != null && cai.getVerifyOnUse().indexOf("validity") >= 0)
                        validate = true;
                     genc = setCertValidity(cai, validate);
                  } else {
                     TrustedCertificateInfo tai = new TrustedCertificateInfo(certId);
                     if (tai.getVerifyOnUse() != null && tai.getVerifyOnUse().indexOf("validity") >= 0)
                        validate = true;
                     genc = setCertValidity(tai, validate);
                  }
                  // setCertValidity returns null for entries it drops, so only kept entries reach
                  // the set.
                  if (genc != null)
                     vecCert.add(genc);
               }
            }
         }
      } catch (Exception e) {
         throw new SecurityException(OftpMessages.OftpSecurity_CACertError, e);
      }
      return vecCert;
   }

   /**
    * Returns null when the entry is not NIST compliant, or when validation is requested and the
    * entry is invalid; otherwise it returns a GenericCertificate marked with its current validity.
    * With validate false, a compliant entry is always kept. With validate true, it is kept only if
    * isDateValid() holds and the status is 0.
    */
   private static GenericCertificate setCertValidity(CertificateInfoBase ciBase, boolean validate) throws Exception {

      boolean isValid = ciBase.isDateValid() && ciBase.getStatus() == 0;
      GenericCertificate genCert = null;
      if (!(validate && !isValid)) {// skip invalid ones when validation is requested
         if (ciBase.isNISTCompliant()) {
            genCert = new GenericCertificate(ciBase);
            genCert.setCurrentlyValid(isValid);
            return genCert;
         }
      }
      return null;
   }

   /**
    * Retrieves the oldest certificate matching the provided subject, issuer and serial number
    * 
    * @throws SecurityException
    */
   public static GenericCertificate getCertificateBySubjectAndIssuer(OftpCertificateType certificateType,
         String subject, String issuer, BigInteger serial, boolean validate) throws SecurityException {

      BigInteger[] iSerial = null;
      GenericCertificate cert = null;
      Date isNotValidAfter = null;
      LinkedList certsInDB = null;
      boolean isValid = false;
      // Both names are normalized first; if either cannot be normalized, null is returned without
      // a store query. A null serial is passed on as a null array, not as an array holding null.
      String ssSubjectRDN = CertificateInfoBase.getNormalizedDNInfo(subject);
      String ssIssuerRDN = CertificateInfoBase.getNormalizedDNInfo(issuer);
      if ((ssSubjectRDN == null) || (ssIssuerRDN == null)) {
         return null;
      }
      if (serial != null) {
         iSerial = new BigInteger[] { serial };
      }
      try {
         if (certificateType == OftpCertificateType.CA) {
            certsInDB = CACertificateInfo.getCertificateInfos(ssIssuerRDN, ssSubjectRDN, iSerial);
         } else {
            certsInDB = TrustedCertificateInfo.getCertificateInfos(ssIssuerRDN, ssSubjectRDN, iSerial);
         }
         if (certsInDB == null || certsInDB.size() == 0) {
            return null;
         }
         // Among accepted entries, the one with the earliest not-after is kept, but an older
         // invalid entry does not displace a currently valid one. Example with validate false:
         // entry A has the later not-after and is valid; entry B is older and expired. A is built
         // first and marked valid. B is older, but it is invalid while A is valid, so A stays. B
         // sets no other-dates mark, because that mark is set only in the not-older branch.
         for (Iterator iter = certsInDB.iterator(); iter.hasNext();) {
            CertificateInfoBase certificateInfoBase = (CertificateInfoBase) iter.next();
            isValid = certificateInfoBase.isDateValid() && certificateInfoBase.getStatus() == 0;
            if (validate && !isValid) {// invalid, and only valid requested, continue to next
               certificateInfoBase = null;
               continue;
            }
            if (isNotValidAfter == null) {
               cert = new GenericCertificate(subject, issuer, serial, certificateInfoBase);
               isNotValidAfter = certificateInfoBase.getNotAfter();
            } else { // keep the oldest one
               // Equal not-after dates take the else branch, so an entry with the same end date
               // marks the kept certificate as having other dates.
               if (certificateInfoBase.getNotAfter().compareTo(isNotValidAfter) < 0) { // older
                  if (isValid || (!isValid && !cert.isCurrentlyValid()))
                     cert = new GenericCertificate(subject, issuer, serial, certificateInfoBase, true);
               } else {
                  cert.setCertOtherDates(true); // hasCertOtherDates
               }
            }
            // When the entry just examined is valid, the certificate held at that moment is marked
            // currently valid, even if this entry did not replace it.
            if (isValid) {
               cert.setCurrentlyValid(true);
            }
         }// iterate
      } catch (Exception e) {
         // Store or certificate errors become OftpSecurity_CertificateInvalid, carrying the
         // requested subject, issuer and serial and the cause's stack trace.
         SecurityException ex = new SecurityException(OftpMessages.OftpSecurity_CertificateInvalid, new Object[] {
               subject, issuer, serial, e.toString() });
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      }
      return cert;
   }

   /**
    * Return the certificate given id and type. validate indicates whether only valid certificates should be returned.
    * returns null in case not found
    */
   public static GenericCertificate getCertificatebyObjectId(String certId, OftpCertificateType certificateType,
         String subject, String issuer, BigInteger serial, boolean validate) throws SecurityException {
      GenericCertificate cert = null;
      boolean isValid = false;
      try {
         CertificateInfoBase certInfo = null;
         if (certificateType == OftpCertificateType.CA) {
            certInfo = new CACertificateInfo(certId);
         } else {
            certInfo = new TrustedCertificateInfo(certId);
         }
         if (certInfo == null) {
            return null;
         }
         // Same validity rule as the lookups by name: dates valid and status 0. With validate
         // false, an invalid certificate is still returned, marked not currently valid.
         isValid = certInfo.isDateValid() && certInfo.getStatus() == 0;
         if (validate && !isValid) {// invalid, and only valid requested, return null
            return null;
         }

         cert = new GenericCertificate(subject, issuer, serial, certInfo);
         cert.setCurrentlyValid(isValid);
      } catch (Exception e) {
         SecurityException ex = new SecurityException("Problem fetching the "
               + ((certificateType == OftpCertificateType.CA) ? "CA" : "Trusted") + " certificate with id : " + certId);
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      }
      return cert;
   }

   /**
    * Defaults to ONLY_VALID_CERTIFICATES, so items with no matching certificate are logged and
    * left out of the result.
    */
   public static Set<GenericCertificate> getCertificateList(IAudit audit, String groupId,
         Set<CertificateItem> certificateItems, String structure, String structureName, String certificateName,
         boolean validate) {

      return getCertificateList(audit, groupId, certificateItems, structure, structureName, certificateName, validate,
            CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
   }

   public static Set<GenericCertificate> getCertificateList(IAudit audit, String groupId,
         Set<CertificateItem> certificateItems, String structure, String structureName, String certificateName,
         boolean validate, CertificatePurgeStatus purgeStatus) {

      // Each item is resolved on its own: a failure for one item is logged and the loop moves on,
      // so the result may hold fewer entries than certificateItems.
      Set<GenericCertificate> workList = new HashSet<GenericCertificate>();

      for (CertificateItem certificateItem : certificateItems) {
         String subject = certificateItem.getSubject();
         String issuer = certificateItem.getIssuer();
         BigInteger serial = certificateItem.getSerial();
         String certId = certificateItem.getCertificateId();

         try {
            GenericCertificate workCert = null;
            // look up by id when one is stored, otherwise by subject and issuer
            if (certId != null) {
               workCert = getCertificatebyObjectId(certId, certificateItem.getType(), subject, issuer, serial,
                     validate);
            } else {
               workCert = getCertificateBySubjectAndIssuer(certificateItem.getType(), subject, issuer, serial,
                     validate);
            }
            // only valid certificates requested and none found: report and skip
            if (purgeStatus == CertificatePurgeStatus.ONLY_VALID_CERTIFICATES && workCert == null) {
               audit.log(groupId, 4, OftpMessages.OftpSecurity_InvalidPeriodOrStatus, new Object[] {
                     certificateItem.getType().getDescription(), subject, issuer, serial });
               continue;
            }
            if (workCert != null && workCert.hasCertOtherDates()) {
               audit.log(groupId, 16, OftpMessages.OftpSecurity_ItemHasOtherDates, new Object[] {
                     structure, structureName, subject, issuer, serial });
            }
            // With ALL_CERTIFICATES_INCLUDING_DELETED_ONES, a missing certificate is replaced by a
            // placeholder built only from the item's type, subject, issuer and serial. Every item
            // that did not throw therefore adds an entry, and the add below never receives null in
            // that mode.
            if (workCert == null && purgeStatus == CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES) {
               audit.log(groupId, 64, "Add deleted Certificate ( {0} {1} {2} )", new Object[] { subject,
                     issuer, serial });
               workCert = new GenericCertificate(certificateItem.getType(), subject, issuer, serial);
            }
            // anyway add in result set
            workList.add(workCert);
         } catch (SecurityException e) {
            // The item is skipped after logging, with the certificate name, the structure and the
            // exception text; the message's second slot is passed as an empty string.
            audit.log(groupId, 4, OftpMessages.OftpSecurity_ErrorWithIndex, new Object[] {
                  certificateName, "", structure, structureName, e.toString() });
         }
      }
      // The summary is written only at debug level, and only when at least one certificate
      // resolved.
      if ((workList.size() > 0) && audit.isDebug())
         audit.log(groupId, 128, PartnerMessages.SummaryCertsFound, new Object[] { structure,
               structureName, "" + workList.size(), "UNKNOWN", certificateName });
      return workList;
   }

   /**
    * Converts by decoding the certificate's encoded bytes again into the trustpoint ASN.1
    * certificate type that the CMS methods below work with. Encoding failures and ASN.1 failures
    * both become OftpSecurity_ConversionFailure.
    */
   public static com.trustpoint.pkix.pkix1explicit.Certificate jsCertificate2tppkixCertificate(Certificate cert)
         throws SecurityException {
      String METHOD = "jsCertificate2tppkixCertificate";
      com.trustpoint.pkix.pkix1explicit.Certificate tpCert = null;
      tpCert = new com.trustpoint.pkix.pkix1explicit.Certificate();
      try {
         tpCert.decode(cert.getEncoded(), 2);
      } catch (CertificateEncodingException e) {
         throw new SecurityException(OftpMessages.OftpSecurity_ConversionFailure, new Object[] {}, new Security(),
               METHOD, e);
      } catch (AsnException e) {
         throw new SecurityException(OftpMessages.OftpSecurity_ConversionFailure, new Object[] {}, new Security(),
               METHOD, e);
      }
      return tpCert;
   }

   /**
    * Follows getCertificateBySubjectAndIssuer for private keys, with two differences. Revoked keys
    * (status 1) are always skipped, even when validate is false. Validity uses the key's own
    * not-before and not-after with strict comparisons. Null is returned when the names cannot be
    * normalized, or when every listed key is skipped, whatever purgeStatus is.
    */
   public static GenericCertificate getPrivateKeyBySubjectAndIssuer(String subject, String issuer, BigInteger serial,
         String structure, String structureName, String certificateName, boolean strong, boolean validate,
         CertificatePurgeStatus purgeStatus) throws SecurityException {

      GenericCertificate genCert = null;
      BigInteger[] iSerial = null;
      Date after = null;
      boolean isValid = false;
      boolean isRevoked = false;

      String ssSubjectRDN = CertificateInfoBase.getNormalizedDNInfo(subject);
      String ssIssuerRDN = CertificateInfoBase.getNormalizedDNInfo(issuer);
      if (ssSubjectRDN == null || ssIssuerRDN == null) {
         return null;
      }
      if (serial != null) {
         iSerial = new BigInteger[] { serial };
      }
      try {
         LinkedList keyList = PrivateKeyInfo.getInstances(ssIssuerRDN, ssSubjectRDN, iSerial);
         // A null or empty key list returns a placeholder only for
         // ALL_CERTIFICATES_INCLUDING_DELETED_ONES. Otherwise an empty list returns null, and a null
         // list throws NullPointerException on iterator(), which is reported as an error getting the
         // private key. The placeholder carries the normalized names, not the names that were
         // passed in.
         if (purgeStatus == CertificatePurgeStatus.ALL_CERTIFICATES_INCLUDING_DELETED_ONES && (keyList == null
               || keyList.size() == 0)) {
            return new GenericCertificate(OftpCertificateType.PRIVATE, ssSubjectRDN, ssIssuerRDN, serial);
         }
         Date currentDate = new Date(System.currentTimeMillis());
         for (Iterator iterator = keyList.iterator(); iterator.hasNext();) {
            PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo) iterator.next();
            isValid = privateKeyInfo.getKeyNotBefore().before(currentDate)
                  && privateKeyInfo.getNotAfter().after(currentDate)
                  && privateKeyInfo.getStatus() == 0;
            isRevoked = (privateKeyInfo.getStatus() == 1);

            if (validate && !isValid) {// invalid, and only valid requested, continue to next
               continue;
            }
            if (isRevoked) { // revoked, skip it
               continue;
            }
            // Same oldest-wins rule: a key with an earlier not-after replaces the held one unless
            // it is invalid while the held one is valid. A later or equal end date only marks
            // other dates on the held key.
            if (genCert == null) {
               after = privateKeyInfo.getNotAfter();
               privateKeyInfo.getStatus();
               genCert = new GenericCertificate(subject, issuer, serial, privateKeyInfo);
            } else { // keep the oldest one
               if (privateKeyInfo.getNotAfter().compareTo(after) < 0) { // older
                  if (isValid || (!isValid && !genCert.isCurrentlyValid()))
                     genCert = new GenericCertificate(subject, issuer, serial, privateKeyInfo, true);
               } else {
                  genCert.setPKeyOtherDates(true); // hasCertOtherDates
               }
            }
            if (isValid) {
               genCert.setCurrentlyValid(true);
            }
         }// iterate
      } catch (Exception e) {
         // Errors are reported with the certificate name and structure, not with the subject and
         // issuer searched for.
         SecurityException ex = new SecurityException(OftpMessages.OftpSecurity_ErrorGettingPrivateKey, new Object[] {
               certificateName, structure, structureName, e.toString() });
         ex.setStackTrace(e.getStackTrace());
         throw ex;
      }

      return genCert;
   }

   /**
    * Creates a CMS-Envelope containing a symmetric encrypted key which then is used to encrypt the
    * <i>challenge</i>
    * 
    * @param challenge
    *           the challenge to envelope
    * @param cipherSuite
    *           1 for DESede, 2 for AES-256
    * @return the encoded CMS enveloped data for the remote partner's authentication certificate
    * @throws SecurityException
    */
   public static byte[] encodeCMSEnvelopeData(IAudit logger, String groupID, PhysicalPartnerContract ppc,
         byte[] challenge, int cipherSuite) throws SecurityException {
      String METHOD = "encodeCMSEnvelopeData";

      PhysicalPartner rpp = ppc.getRemotePPInstance();
      if (rpp == null) {
         throw new SecurityException(FsmMessages.Security_NoRemotePPInCmsSign);
      }

      // The authentication certificate set is fetched again at each use. It must be non-null and
      // non-empty, and the first element its iterator yields is the certificate the challenge is
      // enveloped for.
      if (rpp.getCertificatesOfAuthentication(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES) == null
            || rpp.getCertificatesOfAuthentication(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES).size() == 0) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_NotCertFound, new Object[] { rpp
               .getPhysicalPartnerName() });
      }
      GenericCertificate gCert = rpp.getCertificatesOfAuthentication(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES)
            .iterator().next();
      if (gCert == null) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_NotCertFound, new Object[] { rpp
               .getPhysicalPartnerName() });
      }

      // A non-compliant certificate stops the envelope before any replacement is looked for.
      if (!(gCert.isNISTCompliant())) {
         throw new SecurityException(
               "The Authentication CA certtificate is not NIST SP800-131a compliant for Cert name "
                     + gCert.getCertificateName(), new Object[] { rpp.getPhysicalPartnerName() });
      }

      // When the chosen certificate is not currently valid, KeyManager is asked for an associated
      // trusted certificate. If one exists, it takes the old certificate's place in the fetched
      // set, the set is stored again for the partner under token AUC, and the envelope is made for
      // the new certificate. If none exists, the invalid certificate is still used.
      if (!(gCert.isCurrentlyValid())) {
         try {
            logger.log(groupID, 64, CertMessages.CERT_Assoc_Get,
                  new Object[] { gCert.getCertificateName() });

            KeyManager keymanager = KeyManager.getInstance();
            GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(logger, groupID, gCert
                  .getCertificateName(), OftpCertificateType.TRUSTED, true);

            if (assocgenCert == null) {
               logger.log(groupID, 64, CertMessages.CERT_Assoc_No, new Object[] { gCert });
            } else {
               Set<GenericCertificate> authCertificates = rpp
                     .getCertificatesOfAuthentication(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);

               logger.log(groupID, 64, CertMessages.CERT_Expire, new Object[] {
                     gCert.getCertificateName(), authCertificates.size() });
               // remove runs before add, so the logged sizes trace the swap: a set of 2 logs 2,
               // then 1, and holds 2 again after the add.
               authCertificates.remove(gCert);

               logger.log(groupID, 64, CertMessages.CERT_Assoc_Use, new Object[] { assocgenCert
                     .getCertificateName() });

               logger.log(groupID, 64, CertMessages.CERT_NewSize,
                     new Object[] { authCertificates.size() });
               authCertificates.add(assocgenCert);

               logger.log(groupID, 64, CertMessages.CERT_Assoc_Update, new Object[] { assocgenCert
                     .getCertificateName() });

               // The updated set is written for the remote physical partner with a null logical
               // partner, the reverse of the ESG call in verifyCMSSignedData.
               keymanager.insertAssociatedCertificate(logger, groupID, null, rpp, authCertificates, "AUC");
               gCert = assocgenCert;
            }
         } catch (DataAccessException e) {
            throw new SecurityException(FsmMessages.AbstractAppDriver_NotCertFound, new Security(),
                  "encodeCMSEnvelopeData", e);
         }
      }

      // By now gCert may be the associated certificate, so the recipient is the replacement when
      // one was found.
      Certificate cert = gCert.getRawCertificate();
      com.trustpoint.pkix.pkix1explicit.Certificate tpCert = jsCertificate2tppkixCertificate(cert);

      logger.log(groupID, 16, FsmMessages.Security_EncodeCMSEnvelopedDataCert, new Object[] {
            tpCert.getSubjectName(), tpCert.getIssuerName(),
            (tpCert.getSerialNumber() != null) ? new String(tpCert.getSerialNumber()) : "" });
      byte[] encCMS = null;
      try {
         String EnvAlgoName = null;
         AlgorithmParameters algParams = null;
         int iKeySize = -1;
         // The 8-byte bIV is drawn for every suite but used only by DESede. AES-256 draws its own
         // 16-byte IV, matching the 8-byte and 16-byte block sizes of those ciphers.
         SecureRandom random = SCIRandom.getRandomWithoutSeed();
         byte[] bIV = new byte[8]; // IV is 8 bytes
         random.nextBytes(bIV);
         logger.log(groupID, 128, "cipher suite : " + cipherSuite);
         // Suite 1 selects DESede with no explicit key size (iKeySize stays -1). Suite 2 selects
         // AES-256 with size 256. Any other value fails here and surfaces as
         // AbstractAppDriver_EncodingFailure.
         switch (cipherSuite) {
         case 1:
            EnvAlgoName = "DESede/CBC/PKCS5Padding";
            algParams = AlgorithmParameters.getInstance("DESede"); //$NON-NLS-1$
            algParams.init(new IvParameterSpec(bIV));
            break;
         case 2: {
            EnvAlgoName = "AES-256/CBC/PKCS5Padding";
            iKeySize = 256;
            algParams = AlgorithmParameters.getInstance("AES-256"); //$NON-NLS-1$
            byte[] aesIV = new byte[16];
            random.nextBytes(aesIV);
            algParams.init(new AESParameterSpec(iKeySize, aesIV));
            break;
         }
         default:
            throw new NoSuchAlgorithmException("Invalid value " + cipherSuite + " for CipherSuite selection");
         }
         logger.log(groupID, 16, FsmMessages.Security_EncodeCMSEnvelopedDataAlgo,
               new Object[] { EnvAlgoName });

         // EnvelopedData receives the algorithm, parameters and challenge. The partner certificate
         // is added as its only recipient before the encryption key is cleared and the structure
         // is encoded.
         EnvelopedData ed = new EnvelopedData(EnvAlgoName, iKeySize, algParams, challenge);
         ed.addRecipient(tpCert);
         ed.clearEncryptionKey();
         encCMS = ed.encode(1);
         // With the new implementation, the bare encoding above is discarded and the EnvelopedData
         // is encoded again inside a ContentInfo; decodeChallenge reads the same flag to parse the
         // matching form.
         if (SecureAuthNewImplementation) {
            ContentInfo ci = new ContentInfo(ed);
            encCMS = ci.encode(1);
         }
      } catch (NoSuchAlgorithmException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      } catch (InvalidParameterSpecException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      } catch (InvalidAlgorithmParameterException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      } catch (NoSuchPaddingException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      } catch (IllegalBlockSizeException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_EncodingFailure, new Security(),
               "encodeCMSEnvelopeData", e);
      }
      return encCMS;
   }

   /**
    * Decodes a CMS-Envelope data sent by a remote partner.
    * 
    * @param envChallenge
    *           the CMS enveloped challenge
    * @return a byte array containing the decrypted challenge
    * @throws SecurityException
    */
   public static byte[] decodeCMSEnvelopeData(IAudit logger, String groupID, PhysicalPartnerContract ppc,
         byte[] envChallenge) throws SecurityException {
      String METHOD = "decodeCMSEnvelopeData";
      PhysicalPartner lpp = ppc.getLocalPPInstance();
      byte[] data = null;
      PrivateKeyInfo privateKeyInfo = null;
      // A copy of the received bytes is taken before the first attempt, so the retry in
      // doCMSDeenvelopeOnceAgain works on an array the first decode never received.
      byte[] originalChallenge = Arrays.copyOf(envChallenge, envChallenge.length);
      try {
         // The configured private key of authentication is tried first. An
         // IllegalArgumentException from decoding with it leads to the retry with other keys of
         // the same subject and issuer. A SecurityException ends the call as
         // AbstractAppDriver_DecodingFailure. Exceptions thrown by the retry inside the catch are
         // not caught by the SecurityException handler, which guards only the try block.
         GenericCertificate gCert = lpp.getPrivateKeyOfAuthentication();

         if (gCert == null) {
            throw new SecurityException(FsmMessages.AbstractAppDriver_NotPKeyFound, new Object[] { lpp
                  .getPhysicalPartnerName() });
         }

         privateKeyInfo = gCert.getPrivateKeyInfo();

         checkPrivateKeyForNistCompliant(lpp, privateKeyInfo);

         data = decodeChallenge(logger, groupID, envChallenge, privateKeyInfo);

      } catch (IllegalArgumentException e) {

         data = doCMSDeenvelopeOnceAgain(logger, groupID, ppc, originalChallenge, e, privateKeyInfo);

      } catch (SecurityException se) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(),
               "decodeCMSEnvelopeData", se);
      }

      return data;
   }

   /**
    * Checks that the private key exists, is NIST compliant and has a certificate.
    * 
    * @throws SecurityException
    */
   private static void checkPrivateKeyForNistCompliant(PhysicalPartner lpp, PrivateKeyInfo privateKeyInfo)
         throws SecurityException {
      // The checks run in order: key present, NIST compliant, certificate present. The certificate
      // exceptions caught below come from getCertificate, and all of them are reported as
      // AbstractAppDriver_DecodingFailure.
      String METHOD = "checkPrivateKeyForNistCompliant";
      try {
         if (privateKeyInfo == null) {
            throw new SecurityException(FsmMessages.AbstractAppDriver_NotPKeyFound, new Object[] { lpp
                  .getPhysicalPartnerName() });
         }

         if (!(privateKeyInfo.isNISTCompliant())) {
            throw new SecurityException(
                  "The Authentication System certtificate is not NIST SP800-131a compliant for Cert name "
                        + privateKeyInfo.getName(), new Object[] { lpp.getPhysicalPartnerName() });
         }

         Certificate cert = privateKeyInfo.getCertificate();
         if (cert == null) {
            throw new SecurityException(FsmMessages.AbstractAppDriver_NotCetrInPKeyFound, new Object[] {
                  privateKeyInfo.toString(), lpp.getPhysicalPartnerName() });
         }

      } catch (CertificateExpiredException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateNotYetValidException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateHeldException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateRevokedException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (IssuerNotFoundException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      }

   }

   /**
    * Gets the valid private keys with the same normalized subject and issuer as the configured one and tries to
    * de-envelope the challenge with each. If the challenge could be decrypted and the configured key is not valid, the
    * key used is associated to the partner profile.
    * 
    * @throws SecurityException
    */
   private static byte[] doCMSDeenvelopeOnceAgain(IAudit logger, String groupID, PhysicalPartnerContract ppc,
         byte[] originalChallenge, IllegalArgumentException e, PrivateKeyInfo configuredPrivateKey)
         throws SecurityException {
      String METHOD = "doCMSDeenvelopeOnceAgain";
      byte[] data = null;
      try {
         // The candidates come from the partner's configured authentication key: valid keys with
         // the same normalized subject and issuer and the same key usage, but with a different
         // serial.
         LinkedList<PrivateKeyInfo> privateKeyInfoslist = getPrivateKeysWithSameSubjectAndIssuer(ppc
               .getLocalPPInstance().getPrivateKeyOfAuthentication());
         boolean success = false;
         if (privateKeyInfoslist.size() > 0) {
            Iterator<PrivateKeyInfo> it = privateKeyInfoslist.iterator();
            while (it.hasNext()) {
               PrivateKeyInfo pki = it.next();
               // Each attempt decodes its own copy, so a failed attempt cannot affect the bytes
               // the next one sees.
               byte[] challenge = Arrays.copyOf(originalChallenge, originalChallenge.length);
               // The compliance check sits outside the inner try, so a non-compliant or
               // certificate-less candidate ends the whole search with a SecurityException instead
               // of moving on to the next key.
               checkPrivateKeyForNistCompliant(ppc.getLocalPPInstance(), pki);
               try {
                  data = decodeChallenge(logger, groupID, challenge, pki);
                  // On success, the configured key is replaced in the partner's stored AUC entry
                  // only if it is no longer valid. A valid configured key that did not fit stays
                  // configured. The old entry is deleted before the new one is inserted.
                  if (!checkPrivateKeyValidity(configuredPrivateKey)) {
                     PPCertificate.deleteCertificateByNameandToken(logger, groupID, null, ppc
                           .getLocalPhysicalPartnerName(), "AUC");
                     GenericCertificate genCert = new GenericCertificate(pki);
                     PPCertificate.insertCertificate(logger, groupID, null, ppc.getLocalPhysicalPartnerName(), "AUC",
                           "P", 1, genCert.getSubject(), genCert.getIssuer(),
                           genCert.getSerial() != null ? genCert.getSerial().toString() : null, genCert.getUniqueID());
                  }
                  return data;
               } catch (IllegalArgumentException iie) {
                  // this key does not fit, try the next one
               } catch (DataAccessException dae) {
                  // A store failure while replacing the entry, or any other exception during the
                  // attempt, ends the search even though data was already decoded.
                  throw new SecurityException("Failure to Autaomatically select the Private key", new Security(),
                        METHOD, dae);
               } catch (Exception e2) {
                  throw new SecurityException("Failure to Autaomatically select the Private key", new Security(),
                        METHOD, e2);
               }
            }
            // Reached when every candidate failed with IllegalArgumentException. The failure from
            // the configured key is reported as the cause, as it is when there are no candidates
            // at all.
            if (data == null) {
               throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
            }
         } else {
            throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
         }
      } catch (SQLException sqe) {
         throw new SecurityException("SQL Exception while trying to fetch the private keys from key store ",
               new Security(), METHOD, sqe);
      }
      return data;
   }

   /**
    * Description: Decode the challenge with the passed private key information and return the decoded bytes. An
    * IllegalArgumentException from the decoding is passed on; based on it, the calling method tries the decoding
    * with different keys.
    * 
    * @throws SecurityException
    * @throws IllegalArgumentException
    */
   private static byte[] decodeChallenge(IAudit logger, String groupID, byte[] envChallenge,
         PrivateKeyInfo privateKeyInfo) throws IllegalArgumentException, SecurityException {
      byte[] data = null;
      String METHOD = "decodeChallenge";
      try {
         // The certificate is needed both for the log line and by getKey, which receives the
         // certificate and the private key to recover the content key.
         com.trustpoint.pkix.pkix1explicit.Certificate tpCert = jsCertificate2tppkixCertificate(privateKeyInfo
               .getCertificate());

         logger.log(groupID, 16, FsmMessages.Security_DecodeCMSEnvelopedDataCert, new Object[] {
               tpCert.getSubjectName(), tpCert.getIssuerName(),
               (tpCert.getSerialNumber() != null) ? new String(tpCert.getSerialNumber()) : "" });

         PrivateKey privateKey = privateKeyInfo.getPrivateKey();

         EnvelopedData envData = new EnvelopedData();
         // Must match the encoder's flag: when it is set, the input is parsed as a ContentInfo
         // holding EnvelopedData, otherwise as bare EnvelopedData.
         if (SecureAuthNewImplementation) {
            ContentInfo ci = new ContentInfo(envData);
            ci.decode(envChallenge, 1);
            envData = (EnvelopedData) ci.getContent();
         } else
            envData.decode(envChallenge, 1);

         SecretKey ceKey;

         ceKey = envData.getKey(tpCert, privateKey);

         data = envData.getData(ceKey);
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (InvalidKeyException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (NoSuchAlgorithmException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (NoSuchPaddingException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (BadPaddingException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (IllegalBlockSizeException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (IllegalArgumentException e) {
         // IllegalArgumentException alone passes through unwrapped, and both callers treat it as
         // "this key does not fit" and try further keys; every other failure becomes
         // AbstractAppDriver_DecodingFailure.
         throw e;
      } catch (InvalidAlgorithmParameterException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (InvalidParameterSpecException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (ShortBufferException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateExpiredException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateNotYetValidException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateHeldException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (CertificateRevokedException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      } catch (IssuerNotFoundException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingFailure, new Security(), METHOD, e);
      }

      return data;
   }

   /**
    * Creates a CMS-Signature containing a hash-algorithm, the digital signature and the partner certificate
    * 
    * @param lpc
    *           the contract whose destination logical partner holds the signing key
    * @param cmsContent
    *           the content to sign
    * @return the encoded CMS signed data
    * @throws SecurityException
    */
   public static byte[] encodeCMSSignedData(LogicalPartnerContract lpc, byte[] cmsContent) throws SecurityException {
      String METHOD = "encodeCMSSignedData";
      // Signs with the EERP signing key configured on the destination logical partner of the
      // contract.
      LogicalPartner lp = lpc.getDestinationLogicalPartner();
      if (lp == null) {
         throw new SecurityException(FsmMessages.Security_NoDestLpInCmsSign);
      }
      GenericCertificate gCert = lp.getPrivateKeyOfEerpSigningService();
      if (gCert == null) {
         throw new SecurityException(FsmMessages.Security_DestLpHasNoPrivateKeyForXERPSign);
      }

      byte[] enc = null;
      try {
         PrivateKeyInfo privateKeyInfo = gCert.getPrivateKeyInfo();
         // An invalid configured key is replaced only when exactly one alternative exists: a valid
         // key with the same subject, issuer and key usage but another serial. Zero or several
         // alternatives stop the signing. The replacement is written to the partner's ESG entry,
         // deleted before inserted, and gCert switches to it so that the certificate and the key
         // used below belong together.
         if (!checkPrivateKeyValidity(privateKeyInfo)) {
            try {
               LinkedList<PrivateKeyInfo> privatekeys = getPrivateKeysWithSameSubjectAndIssuer(gCert);
               if (privatekeys.size() == 1) {
                  Iterator<PrivateKeyInfo> it = privatekeys.iterator();
                  privateKeyInfo = it.next();

                  // This overload receives no logger, so the OdetteFTP audit server and the group
                  // "outbound" are used for the store update.
                  IAudit fAuditLogger = ServiceFrameworkManager.getAuditServer("OdetteFTP");
                  PPCertificate.deleteCertificateByNameandToken(fAuditLogger, "outbound", null, lp
                        .getLogicalPartnerName(), "ESG");
                  GenericCertificate genCert = new GenericCertificate(privateKeyInfo);
                  gCert = genCert;
                  PPCertificate.insertCertificate(fAuditLogger, "outbound", null, lp.getLogicalPartnerName(), "ESG",
                        "P", 1, genCert.getSubject(), genCert.getIssuer(),
                        genCert.getSerial() != null ? genCert.getSerial().toString() : null, genCert.getUniqueID());
               } else {
                  throw new SecurityException(
                        "Private Key configured for EERP/NERP Signature at Profile is Expired or not valid.Cannot Automatically select and configure the EERP/NERP Private Key in the profile. Multiple/No Valid Private key are present in the Keystore with same CLID details");
               }
            } catch (Exception e) {
               // Any failure in the automatic selection, including the zero-or-several case above,
               // reaches the caller with this single message.
               throw new SecurityException(
                     "Unable to automatically select EERP/NERP Private key in the Profile");
            }
         }
         // The NIST check applies to the key actually used, after any replacement.
         if (!(privateKeyInfo.isNISTCompliant())) {
            throw new SecurityException(
                  "The EERP/NERP Key certtificate is not NIST SP800-131a compliant for Cert name "
                        + gCert.getCertificateName());
         }
         Certificate cert = gCert.getRawCertificate();
         if (cert == null) {
            throw new SecurityException(FsmMessages.Security_DestLpHasNoCertForXERPSign);
         }

         com.trustpoint.pkix.pkix1explicit.Certificate tpCert = jsCertificate2tppkixCertificate(cert);
         PrivateKey privateKey = privateKeyInfo.getPrivateKey();

         SignedData sd = new SignedData(cmsContent, null);
         // The signature algorithm name is looked up from the certificate's public-key algorithm,
         // so the certificate's key type decides how the content is signed.
         String signAlg = AsnAlgorithmMap.getName("PublicKeyAlgorithms", "SignatureAlgorithms",
               tpCert.getPublicKeyAlg());
         Signature sig = SecurityUtils.getSignature(signAlg);
         sig.initSign(privateKey);
         sd.addSignature(sig, tpCert);
         // The output form follows xerpSigningOldImplementation, and verifySignature parses by the
         // same flag.
         if (!xerpSigningOldImplementation) {
            ContentInfo contentInfo = new ContentInfo("SignedData", sd);
            enc = contentInfo.encode(1);
         } else
            enc = sd.encode(2);

      } catch (NoSuchAlgorithmException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (InvalidKeyException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (SignatureException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateExpiredException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateNotYetValidException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateHeldException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateRevokedException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (IssuerNotFoundException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      }
      return enc;
   }

   /**
    * Creates a CMS-Signature containing a hash-algorithm, the digital signature and the partner certificate
    * 
    * @param ppc
    *           the contract whose local physical partner holds the authentication key
    * @param dataForSing
    *           the data to sign
    * @return the encoded CMS signed data
    * @throws SecurityException
    */
   public static byte[] encodeCMSSignedData(PhysicalPartnerContract ppc, byte[] dataForSing) throws SecurityException {
      // Signs with the local physical partner's authentication key. Unlike the logical-partner
      // overload, there is no validity fallback and no NIST check, and the output is always bare
      // SignedData whatever either flag says.
      String METHOD = "encodeCMSSignedData";
      PhysicalPartner pp = ppc.getLocalPPInstance();
      if (pp == null) {
         throw new SecurityException(FsmMessages.Security_NoLocalPPInCmsSign);
      }
      GenericCertificate gCert = pp.getPrivateKeyOfAuthentication();
      if (gCert == null) {
         throw new SecurityException(FsmMessages.Security_LocalPPHasNoPrivateKeyInCmsSign);
      }

      Certificate cert = gCert.getRawCertificate();
      if (cert == null) {
         throw new SecurityException(FsmMessages.Security_LocalPPHasNoCertInCmsSign);
      }

      // The conversion runs before the try, so its failure surfaces as
      // OftpSecurity_ConversionFailure, not as AbstractAppDriver_SigningFailure.
      com.trustpoint.pkix.pkix1explicit.Certificate tpCert = jsCertificate2tppkixCertificate(cert);

      byte[] enc = null;
      try {
         PrivateKeyInfo privateKeyInfo = gCert.getPrivateKeyInfo();
         PrivateKey privateKey = privateKeyInfo.getPrivateKey();

         SignedData sd = new SignedData(dataForSing, null);
         String signAlg = AsnAlgorithmMap.getName("PublicKeyAlgorithms", "SignatureAlgorithms",
               tpCert.getPublicKeyAlg());
         Signature sig = SecurityUtils.getSignature(signAlg);
         sig.initSign(privateKey);
         sd.addSignature(sig, tpCert);
         enc = sd.encode(2);

      } catch (NoSuchAlgorithmException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (InvalidKeyException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (SignatureException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateExpiredException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateNotYetValidException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateHeldException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (CertificateRevokedException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      } catch (IssuerNotFoundException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SigningFailure, new Security(),
               "encodeCMSSignedData", e);
      }
      return enc;
   }

   /**
    * Decodes CMS signed data and returns its content.
    * 
    * @throws SecurityException
    */
   public static byte[] decodeCMSSignedData(byte[] signedData) throws SecurityException {
      String METHOD = "decodeCMSSignedData";
      byte[] result = null;
      try {
         SignedData sd = new SignedData();
         // Parses bare SignedData only and returns its encapsulated content, cast to
         // AsnOctetString; no signature is checked here.
         sd.decode(signedData, 2);
         result = ((AsnOctetString) sd.getContent()).getValue();
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_DecodingSignFailure, new Security(),
               "decodeCMSSignedData", e);
      }
      return result;
   }

   /**
    * Test that the signer info info present in the signedData corresponds to the signer info info present in the
    * certificate. If it corresponds, test the integrity of the signature according to the public key present in the
    * certificate.
    * 
    * @param fGroupID
    *           (for LogHandler)
    * @param signedDate
    *           the received signed data
    * @return CMS_VERIFY_OK signature and data matches CMS_VERIFY_WRONG_SIGNATURE signature was not verifiable
    *         CMS_VERIFY_WRONG_DATA data did not match
    * @throws SecurityException
    */
   public static int verifyCMSSignedData(IAudit logger, String fGroupID, LogicalPartnerContract lpc, byte[] signedDate,
         byte[] data) throws SecurityException, DataAccessException {
      String METHOD = "verifyCMSSignedData";
      // Verification uses the EERP signing certificates of the contract's destination logical
      // partner.
      LogicalPartner lp = lpc.getDestinationLogicalPartner();
      Set<GenericCertificate> fileServiceCertificatesOfLp = lp
            .getCertificatesOfEerpSigningService(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);

      // The condition holds only when the set is non-null and non-empty; otherwise
      // DestLpHasNoPrivateKeyForXERPSignVerification is thrown.
      if ((fileServiceCertificatesOfLp != null)
            && ((fileServiceCertificatesOfLp == null) || (fileServiceCertificatesOfLp.size() > 0))) {
         // replace the first certificate that is not currently valid by its associated certificate
         for (GenericCertificate genCert : fileServiceCertificatesOfLp) {
            // Only the first not-currently-valid certificate that has an associated replacement is
            // swapped. Invalid certificates without one are passed over by continue and stay in
            // the set.
            if (genCert != null && !genCert.isCurrentlyValid()) {// if one of the certs is not valid, get the
               // association
               try {
                  logger.log(fGroupID, 64, CertMessages.CERT_Assoc_Get, new Object[] { genCert
                        .getCertificateName() });

                  KeyManager keymanager = KeyManager.getInstance();
                  GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(logger, fGroupID, genCert
                        .getCertificateName(), OftpCertificateType.TRUSTED, true);

                  if (assocgenCert == null) {
                     logger.log(fGroupID, 64, CertMessages.CERT_Assoc_No, new Object[] { genCert });
                     continue;
                  } else {
                     logger.log(fGroupID, 64, CertMessages.CERT_Expire, new Object[] {
                           genCert.getCertificateName(), fileServiceCertificatesOfLp.size() });
                     // remove and add change the set being iterated, so the break right after the
                     // swap is required. Continuing a for-each over a standard collection changed
                     // this way throws ConcurrentModificationException.
                     fileServiceCertificatesOfLp.remove(genCert);

                     logger.log(fGroupID, 64, CertMessages.CERT_Assoc_Use, new Object[] { assocgenCert
                           .getCertificateName() });

                     logger.log(fGroupID, 64, CertMessages.CERT_NewSize,
                           new Object[] { fileServiceCertificatesOfLp.size() });
                     fileServiceCertificatesOfLp.add(assocgenCert);

                     logger.log(fGroupID, 64, CertMessages.CERT_Assoc_Update, new Object[] { assocgenCert
                           .getCertificateName() });

                     // The updated set is stored for the destination logical partner under token
                     // ESG, with a null physical partner.
                     keymanager.insertAssociatedCertificate(logger, fGroupID, lpc.getDestinationLogicalPartner(),
                           null, fileServiceCertificatesOfLp, "ESG");
                     genCert = assocgenCert;
                  }
               } catch (DataAccessException e) {
                  throw new SecurityException(FsmMessages.AbstractAppDriver_NotCertFound, new Security(),
                        "verifyCMSSignedData", e);
               }
               break;
            }
         }
         // The array is filled from the set after any swap, and verifySignature pairs array index
         // i with certificate slot i, so both must describe the same contents.
         GenericCertificate[] fileServiceCertificatesOfLpAsArray = new GenericCertificate[fileServiceCertificatesOfLp
               .size()];
         fileServiceCertificatesOfLpAsArray = fileServiceCertificatesOfLp.toArray(fileServiceCertificatesOfLpAsArray);

         // NIST compliance check for the certificates used for signature-check
         for (GenericCertificate gCert : fileServiceCertificatesOfLpAsArray) {
            // Any non-compliant certificate aborts verification, even if another certificate would
            // match the signer.
            if (!(gCert.isNISTCompliant())) {
               throw new SecurityException(
                     "The EERP/NERP Verification certtificate is not NIST SP800-131a compliant for Cert name "
                           + gCert.getCertificateName());
            }
         }

         // Verify Signature
         int ret = CMS_VERIFY_WRONG_SIGNATURE;
         // Only CMSSignatureVerificationFailure, raised when no configured certificate matches a
         // signer, leads to a second attempt. A failed signature or wrong data comes back as a
         // code.
         try {
            ret = verifySignature(logger, fGroupID, fileServiceCertificatesOfLp, fileServiceCertificatesOfLpAsArray,
                  signedDate, data);
         } catch (CMSSignatureVerificationFailure signatureVerificationFailure) {
            Set<GenericCertificate> associatedCertificates = new HashSet<GenericCertificate>();
            KeyManager keymanager = KeyManager.getInstance();
            // For the retry, every configured certificate is asked for an associated trusted
            // certificate with the last flag false, and only those found are tried. With three
            // configured certificates and one associated certificate, the second attempt checks
            // one certificate.
            for (GenericCertificate genCert : fileServiceCertificatesOfLp) {
               if (genCert != null) {
                  GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(logger, fGroupID, genCert
                        .getCertificateName(), OftpCertificateType.TRUSTED, false);
                  if (assocgenCert != null) {
                     associatedCertificates.add(assocgenCert);
                  }
               }
            }
            try {
               if (associatedCertificates.size() > 0) {
                  ret = verifySignature(logger, fGroupID, associatedCertificates, associatedCertificates
                        .toArray(new GenericCertificate[associatedCertificates.size()]), signedDate, data);
               } else {
                  // With no associated certificates, the original failure message is extended and
                  // thrown; a second no-match failure is rethrown with its own message.
                  throw new SecurityException(signatureVerificationFailure.getMessage()
                        + "  No Associated certificates found for the Certificate configured in the Profile");

               }
            } catch (CMSSignatureVerificationFailure e) {
               throw new SecurityException(e.getMessage());
            }
         }

         return ret;

      } else {
         throw new SecurityException(FsmMessages.Security_DestLpHasNoPrivateKeyForXERPSignVerification);
      }
   }

   private static int verifySignature(IAudit logger, String fGroupID,
         Set<GenericCertificate> fileServiceCertificatesOfLp,
         GenericCertificate[] fileServiceCertificatesOfLpAsArray, byte[] signedDate, byte[] data)
         throws CMSSignatureVerificationFailure, SecurityException {
      String METHOD = "verifySignature";
      // ret changes only inside the size check, so an empty set returns CMS_VERIFY_OK without
      // decoding anything; both callers pass non-empty sets.
      int ret = CMS_VERIFY_OK;

      try {
         if (fileServiceCertificatesOfLp.size() > 0) {
            com.trustpoint.pkix.pkix1explicit.Certificate[] certs = new com.trustpoint.pkix.pkix1explicit.Certificate[fileServiceCertificatesOfLp
                  .size()];
            // Each configured certificate is decoded again into the trustpoint form, and all of
            // them are later given to verifySignatures together.
            for (int i = 0; i < certs.length; i++) {
               certs[i] = new com.trustpoint.pkix.pkix1explicit.Certificate();
               Certificate rawCert = fileServiceCertificatesOfLpAsArray[i].getRawCertificate();
               certs[i].decode(rawCert.getEncoded(), 2);
            }

            StringBuffer ssSignersFound = new StringBuffer(); // Used For debug
            // purposes. Not
            // localized
            boolean bFoundID = false;
            SignedData sd = null;
            // Must match the flag used by encodeCMSSignedData for a logical partner:
            // ContentInfo-wrapped by default, bare SignedData when the old implementation is
            // selected.
            if (!xerpSigningOldImplementation) {
               ContentInfo contentInfo = new ContentInfo();
               contentInfo.decode(signedDate, 1);
               sd = (SignedData) contentInfo.getContent();
            } else {
               sd = new SignedData();
               sd.decode(signedDate, 2);
            }

            label: for (int c = 0; c < certs.length; c++) {
               // Two identifiers are compared per certificate. The false form is the one whose
               // issuer and serial are logged. The true form is built only when the certificate
               // carries a subject key identifier; otherwise SignerID2 stays equal to SignerID1. A
               // signer that matches either form counts.
               SignerIdentifier SignerID1 = new SignerIdentifier(certs[c], false);
               SignerIdentifier anID, SignerID2 = SignerID1;
               logger.log(fGroupID, 16, "Signature Identifier of Configured Certificate : "
                     + SignerID1.getCertId().toString());
               logger.log(fGroupID, 16, "Issuer : " + SignerID1.getCertId().getIssuer());
               logger.log(fGroupID, 16, "Serial Number : " + SignerID1.getCertId().getSerialNum());
               Extensions someExtensions = certs[c].getExtensions();
               if (someExtensions != null) {
                  // subject key identifier extension
                  Extension keyID = someExtensions.getExtension(new AsnObjectId("2.5.29.14"));
                  if (keyID != null) {
                     SignerID2 = new SignerIdentifier(certs[c], true);
                     logger.log(fGroupID, 16, "Subject Key Identifier : " + keyID.toString());
                  }
               }

               // The SignedData members are scanned by display name; the first member named Signer
               // Information holds the SignerInfos, and their signers are compared in order.
               AsnMember[] infos = sd.getMemberInfo();
               for (int i = 0; i < infos.length; i++) {
                  if (infos[i].getName().compareTo("Signer Information") == 0) {
                     SignerInfos si = (SignerInfos) sd.getValue(i);
                     for (int i1 = 0, iSize = si.size(); i1 < iSize; i1++) {
                        SignerInfo sin = (SignerInfo) si.getValue(i1);
                        anID = sin.getSigner();
                        // Every signer seen is appended for the failure log once per configured
                        // certificate examined, so with two configured certificates and one
                        // signer, the log lists that signer twice.
                        ssSignersFound.append(anID.toString());
                        ssSignersFound.append("\r\n");
                        if (anID.equals(SignerID1) || anID.equals(SignerID2)) {
                           bFoundID = true;
                           logger
                                 .log(
                                       fGroupID,
                                       16,
                                       "Found Match for Signer Identifier present in Signer Info with File Signing User Certificates Configured");
                           break;
                        }
                     }
                     // only the first signer information member is checked
                     break;
                  }
               }
               if (bFoundID) {
                  break label; // stop at the first configured certificate that matches a signer
               }
            }// for certs
            if (bFoundID) {
               // A match by identifier alone is not enough: verifySignatures then checks the
               // signatures against all configured certificates together.
               if (sd.verifySignatures(certs)) {
                  AsnObject asn = sd.getContent();
                  // Content other than an octet string is reported as OK without being compared to
                  // data.
                  if (asn instanceof AsnOctetString) {
                     byte[] content = ((AsnOctetString) sd.getContent()).getValue();
                     if (ByteArray.compare(content, data) < data.length) {
                        ret = CMS_VERIFY_WRONG_DATA;
                     } else {
                        ret = CMS_VERIFY_OK;
                     }
                  } else {
                     ret = CMS_VERIFY_OK;
                  }
               } else {
                  ret = CMS_VERIFY_WRONG_SIGNATURE;
               }
            } else {
               // No configured certificate matched any signer. The signers found are logged, and
               // CMSSignatureVerificationFailure is thrown, which verifyCMSSignedData turns into a
               // retry with associated certificates.
               ret = CMS_CERTIFICATE_NOT_FOUND;
               logger
                     .log(
                           fGroupID,
                           2,
                           "No matching certificate. No Match for Signer Identifier present in Signer Info with File Signing User Certificates Configured");
               logger.log(fGroupID, 2, "Should Found Certificate with Signer Identifier : "
                     + ssSignersFound.toString());
               throw new CMSSignatureVerificationFailure(
                     "No matching certificate. No Match for Signer Identifier present in Signer Info with File Signing User Certificates Configured");
            }

         }// fileServiceCertificatesOfLpAsArray.length
      } catch (AsnException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SignatureCheckFailure, new Security(), METHOD, e);
      } catch (CertificateEncodingException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SignatureCheckFailure, new Security(), METHOD, e);
      } catch (SignatureException e) {
         throw new SecurityException(FsmMessages.AbstractAppDriver_SignatureCheckFailure, new Security(), METHOD, e);
      }

      return ret;
   }

   /**
    * Concatenates the toString() text of each valid EERP signing certificate's raw certificate,
    * with no separator, in the set's iteration order.
    */
   public static String getVerifyCertsAsString(LogicalPartnerContract lpc) {
      LogicalPartner lp = lpc.getDestinationLogicalPartner();
      Set<GenericCertificate> gc = lp.getCertificatesOfEerpSigningService(CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
      StringBuffer ret = new StringBuffer();
      for (GenericCertificate genericCertificate : gc) {
         Certificate rawCert = genericCertificate.getRawCertificate();
         ret.append(rawCert.toString());
      }
      return ret.toString();
   }

   /**
    * Names the status codes used by the validity checks here: 0 is the only status that counts as
    * valid, 1 is skipped as revoked, and codes outside 0 to 3 print UNKNOWN.
    */
   public static String getStatusText(int status) {
      switch (status) {
      case 0:
         return "OK"; //$NON-NLS-1$
      case 1:
         return "REVOKED"; //$NON-NLS-1$
      case 2:
         return "EXPIRED"; //$NON-NLS-1$
      case 3:
         return "HELD"; //$NON-NLS-1$
      default:
         return "UNKNOWN"; //$NON-NLS-1$
      }
   }

   /**
    * Any type other than CA, including private keys, prints Trusted.
    */
   public static String printCAorTrusted(OftpCertificateType certificateType) {
      return (certificateType == OftpCertificateType.CA) ? "CA" : "Trusted"; //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Returns the List of Private keys having the same subject and issuer name as the configured certificate. These
    * values are taken from the configured certificate and used to look up the matching keys in the private key store.
    * 
    * The keys returned are valid and have the same key usage as the configured one.
    * 
    * The certificate which is configured in the Profile (same serial number) is ignored.
    * 
    * @throws SQLException
    */
   public static LinkedList<PrivateKeyInfo> getPrivateKeysWithSameSubjectAndIssuer(GenericCertificate genCert)
         throws SQLException {
      // The configured serial, subject and issuer are read from the key's own record, so genCert
      // must carry a PrivateKeyInfo.
      PrivateKeyInfo privateKey = genCert.getPrivateKeyInfo();
      BigInteger configuredSerialNumber = privateKey.getCertIssuerSerial();
      String subject = privateKey.getNormalizedSubjectRDN();
      String issuer = privateKey.getNormalizedIssuerRDN();
      // The serial array is null, so the store query is not narrowed by serial; the serial
      // filtering happens in the loop below.
      LinkedList keyList = PrivateKeyInfo.getInstances(issuer, subject, null);
      LinkedList<PrivateKeyInfo> newKeyList = new LinkedList<PrivateKeyInfo>();
      Iterator iterator = keyList.iterator();
      Date currentDate = new Date(System.currentTimeMillis());
      while (iterator.hasNext()) {
         PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo) iterator.next();
         boolean isValid = checkPrivateKeyValidity(privateKeyInfo);
         // A key is kept only if it is currently valid, its serial differs from the configured
         // one, and its key-usage bits are equal element by element (two null arrays also count as
         // equal). Example: keys S1 (configured), S2 (valid) and S3 (expired) give a list holding
         // only S2.
         if (isValid && (configuredSerialNumber.compareTo(privateKeyInfo.getCertIssuerSerial()) != 0)
               && Arrays.equals(privateKey.getKeyUsageBits(), privateKeyInfo.getKeyUsageBits())) {
            newKeyList.add(privateKeyInfo);
         }
      }
      return newKeyList;
   }

   /**
    * Returns whether the passed private key is currently valid.
    */
   public static boolean checkPrivateKeyValidity(PrivateKeyInfo privateKeyInfo) {
      // Both bounds are strict, so at the exact instant of not-before or of not-after the key
      // counts as invalid; the status must also be 0. getAllSystemCertificates and
      // getPrivateKeyBySubjectAndIssuer apply the same rule inline.
      Date currentDate = new Date(System.currentTimeMillis());
      boolean isValid = privateKeyInfo.getKeyNotBefore().before(currentDate)
            && privateKeyInfo.getNotAfter().after(currentDate)
            && privateKeyInfo.getStatus() == 0;
      return isValid;
   }

}
