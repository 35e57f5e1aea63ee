/*
 * Prepares an outbound data item for OFTP transfer. It looks up the item's logical partner
 * contract and checks that the outbound physical contract exists and has API level 5 or higher.
 * When compression, a security level or a signed EERP is configured, it streams the stored
 * document through an OutboundProcessor. The signing key comes from the originating partner and
 * the encryption certificate from the destination partner, and either may be replaced
 * automatically when it is not valid. A new document holds the enveloped result, and its ID is
 * written back into the data item. The caller receives the digest and the stream sizes, or null
 * when nothing was enveloped.
 */
package com.obbenor.woodstock.services.oftp.cms;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPCertificate;
import com.obbenor.woodstock.services.oftp.queuehandler.DataItem;
import com.obbenor.woodstock.services.oftp.queuehandler.OdetteFTPQueueHandlerMessages;
import com.obbenor.woodstock.services.oftp.queuehandler.QueueHandlerException;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.workflow.Document;
import com.trustpoint.pkix.pkix1explicit.Certificate;

import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class DataItemProcessor {
	/**
	 * Envelopes the document of the data item (sign, compress, encrypt)
	 * according to the settings of its logical partner contract.
	 * 
	 * @param logger
	 * @param groupID
	 * @param dataitem
	 * @return the enveloping result, or null if no enveloping was done
	 * @throws GenericException
	 */
	public static DataItemProcessorReturnObject cmsEnvelopeDataItem(
			IAudit logger, final String groupID, final DataItem dataitem)
			throws GenericException {
		// Stays null when neither signing, compression nor encryption is requested. In that case
		// the returned object carries no document, and the data item keeps its original ID.
		Document returnDocument = null;
		// Assigned only inside the enveloping branch, so its null value at the end also decides
		// whether this method returns null.
		OutboundProcessor ob = null;
		/*
		 * The outbound contract must have an API level of at least 5.
		 */
		LogicalPartnerContract lpContract = null;

		// Lookup failures here are wrapped directly as QueueHandlerException. They are not
		// rewrapped by the catch block further down.
		try {
			lpContract = PartnerParameter.getLogicalPartnerContractByName(
					logger, groupID, dataitem.getLogicalContract());
		} catch (DataAccessException dae) {
			throw new QueueHandlerException(dae);
		}

		if (lpContract == null) {
			throw new QueueHandlerException(
					OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoContractForID,
					new Object[] { dataitem.getLogicalContract() });
		}

		PhysicalPartnerContract phContract = (PhysicalPartnerContract) lpContract
				.getOutboundPhysicalPartnerContract();

		if (phContract == null) {
			throw new QueueHandlerException(
					OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoOutContract,
					new Object[] { dataitem.getLogicalContract() });
		}

		// Older contracts are rejected. The message reports the OFTP version that FsmTools derives
		// from the contract's API level.
		if (phContract.getOdetteAPILevel() < 5) {
			throw new QueueHandlerException(
					OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_OutContractHasOldApiVersion,
					new Object[] { FsmTools.oftpRev2Version(FsmTools
							.odetteAPLLevelToRevision(phContract
									.getOdetteAPILevel())) });
		}

		// This do an enveloping only if one of the three is greater then 0
		if (lpContract.getFileCompression() > 0
				|| lpContract.getSecurityLevel() > 0
				|| lpContract.hasSignedEERPRequest()
				|| lpContract.hasSignedEERPRequest()) {
			// Entered even when only a signed EERP is requested. For example, security level 0,
			// compression 0 and signed EERP true give sign, compress and encrypt all false with
			// digest true.
			logger.log(groupID, 64,
					OdetteFTPQueueHandlerMessages.AbstractQueueHandler_StartCMSEnveloping);

			Document sourceDocument = null;

			logger.log(groupID, 64,
					OdetteFTPQueueHandlerMessages.AbstractQueueHandler_SecurityLevel,
					new Object[] { new Integer(
							lpContract.getSecurityLevel()) });
			logger.log(groupID, 64,
					OdetteFTPQueueHandlerMessages.AbstractQueueHandler_FileCompression,
					new Object[] { new Integer(
							lpContract.getFileCompression()) });
			// security level: 1 = encrypted, 2 = signed, 3 = signed and encrypted
			boolean sign = lpContract.getSecurityLevel() == 2
					|| lpContract.getSecurityLevel() == 3;
			// Any positive compression value enables compression. Security level 3 gives both sign
			// and encrypt, and a level such as 0 or 4 gives neither.
			boolean compress = lpContract.getFileCompression() > 0;
			boolean encrypt = lpContract.getSecurityLevel() == 1
					|| lpContract.getSecurityLevel() == 3;
			// Only passed on to ob.process as a flag. On its own it does not cause a destination
			// document to be created.
			boolean digest = lpContract.hasSignedEERPRequest();
			// Read unconditionally but applied to the processor only when encrypt is true.
			int cipherSuite = lpContract.getCipherSuite();

			// Do the Enveloping
			// ---------------------------------------------------------
			/**
			 * The DataItem contains the ID of the document in the document
			 * store, from which the source stream is obtained.
			 */

			try {
				logger.log(groupID, 64,
						OdetteFTPQueueHandlerMessages.AbstractQueueHandler_StartProcessingDocument,
						new Object[] { dataitem.getDocumentID() });

				String docID = null;
				// A null or empty ID raises GenericException, which the catch below wraps again
				// with the enveloping message.
				if (dataitem.getDocumentID() == null || dataitem.getDocumentID().length() <= 0) {
					throw new GenericException("DocumentID was not found in Dataitem");
				}
				docID = dataitem.getDocumentID();

				// The source document is opened by ID. Its body stream is read later by the
				// OutboundProcessor.
				sourceDocument = new Document(docID);

				Certificate signingCertificate = null;
				PrivateKey signingPrivateKey = null;

				if (sign) {
					GenericCertificate gCert = (GenericCertificate) lpContract
							.getOriginatorLogicalPartner()
							.getPrivateKeyOfFileSigningService();
					if (gCert == null) {
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_FileSigningCertEmpty);
					}

					PrivateKeyInfo privateKeyInfo = gCert.getPrivateKeyInfo();
					if (privateKeyInfo == null) {
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_FileSigningPrivateKeyEmpty);
					}
					
					/*
					 * The configured signing key is not valid: use the only
					 * valid key with the same subject and issuer instead and
					 * store it in the profile.
					 */
					if (!Security.checkPrivateKeyValidity(privateKeyInfo)) {
						// The invalid configured key is replaced only when exactly one key with
						// the same subject and issuer exists. Zero or several such keys raise a
						// SecurityException.
						LinkedList<PrivateKeyInfo> privatekeys = Security.getPrivateKeysWithSameSubjectAndIssuer(gCert);
						if (privatekeys.size() == 1) {
							Iterator<PrivateKeyInfo> it = privatekeys.iterator();
							privateKeyInfo = it.next();
							
							try {
								// The originator's FSG entry is deleted and re-inserted from the
								// replacement key's subject, issuer, serial (null if absent) and
								// unique ID. A failure in either step becomes a SecurityException.
								PPCertificate.deleteCertificateByNameandToken(logger, groupID, null, lpContract.getOriginatorLogicalPartner().getLogicalPartnerName(), "FSG");
								GenericCertificate genCert = new GenericCertificate(privateKeyInfo);
								PPCertificate.insertCertificate(logger, groupID, null, lpContract.getOriginatorLogicalPartner().getLogicalPartnerName(), "FSG", "P", 1, genCert.getSubject(), genCert.getIssuer(), 
										(genCert.getSerial()!=null)?genCert.getSerial().toString():null, genCert.getUniqueID());
							} catch (Exception e) {
								throw new com.obbenor.woodstock.services.oftp.security.SecurityException("Unable to automatically select File Signature Private key in the Profile");
							}
						}
						else {
						throw new com.obbenor.woodstock.services.oftp.security.SecurityException("Private Key configured for File Signature at Profile is Expired or not Valid."
								+ "Cannot Automatically select and configure the File Signature Private Key in the profile. Multiple/No Valid Private "
								+ "key are present in the Keystore with same CLID details");
						}
					}
					// This check runs on the key actually used, which may be the automatically
					// selected replacement.
					if(!privateKeyInfo.isNISTCompliant()) {
						throw new QueueHandlerException("The File Sigining Private Key is not NIST SP800-131a compliant for Cert name " + privateKeyInfo.getName());
					}

					signingPrivateKey = privateKeyInfo.getPrivateKey();

					// The signing certificate's encoded bytes are decoded into the PKIX
					// Certificate type that the OutboundProcessor takes.
					byte[] myEncodedCert = privateKeyInfo.getCertificate()
							.getEncoded();
					if (myEncodedCert == null) {
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncodedSigningCertificateEmpty);
					}
					signingCertificate = new Certificate();
					signingCertificate.decode(myEncodedCert, 2);

				}

				Certificate partnersCertificate = null;
				if (encrypt) {

					LogicalPartner destinationLP = (LogicalPartner) lpContract
							.getDestinationLogicalPartner();
					Set<GenericCertificate> fileCertificates = (Set<GenericCertificate>) destinationLP
							.getCertificatesOfFileEncryptionService(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);

					if (fileCertificates == null || fileCertificates.size() == 0)
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncryptionCertificateNotFound);
					// The first element returned by the set's iterator is used. With several valid
					// certificates, which one that is depends on the set.
					GenericCertificate genCert = fileCertificates.iterator().next();

					/*
					 * If the encryption certificate is not currently valid,
					 * replace it by its associated certificate, if there is
					 * one.
					 */
					if (genCert != null) {

						// For a certificate that is not currently valid, KeyManager is asked for
						// an associated certificate. If one is found, it replaces the old
						// certificate in the set, the set is stored for the destination partner
						// under FEN, and the new certificate is used from here on.
						if (!genCert.isCurrentlyValid()) {
							
							logger.log(groupID, 64,
									CertMessages.CERT_Assoc_Get,
									new Object[] { genCert.getCertificateName() });
							
							
							KeyManager keymanager = KeyManager.getInstance();
							
							GenericCertificate assocgenCert =keymanager.getNewAssociatedCertificate(logger, groupID, genCert.getCertificateName(),OftpCertificateType.TRUSTED,true);
							
							
						if(assocgenCert!=null){
							
							logger.log(groupID, 64,
									CertMessages.CERT_Expire,
									new Object[] {genCert.getCertificateName(),fileCertificates.size()});
							
							// The old certificate is removed before the new one is added. This is
							// why CERT_NewSize logs the reduced size.
							fileCertificates.remove(genCert);
							
							
							logger.log(groupID, 64,
									CertMessages.CERT_Assoc_Use,
									new Object[] { assocgenCert.getCertificateName()});
							
							
							logger.log(groupID, 64,
									CertMessages.CERT_NewSize,
									new Object[] {fileCertificates.size() });
							 
							fileCertificates.add(assocgenCert);
							
							
							logger.log(groupID, 64,
									CertMessages.CERT_Assoc_Update,
									new Object[] {assocgenCert.getCertificateName()});
							
							keymanager.insertAssociatedCertificate(logger, groupID, destinationLP, null, fileCertificates,"FEN");
							
							genCert=assocgenCert;
							
							
						}
						else {
							logger.log(groupID, 64,
									CertMessages.CERT_Assoc_No,
									new Object[] { genCert });
						}
					}
					}
					
					// At this point genCert is either the first certificate from the set or its
					// associated replacement.
					TrustedCertificateInfo trustedCert = genCert
							.getTrustedCertificate();

					if (trustedCert == null)
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncryptionCertificateNotFound);

					if(!trustedCert.isNISTCompliant()) {
						throw new QueueHandlerException("The File Encryption Certificate is not NIST SP800-131a compliant for Cert name " + trustedCert.getName());
					}
					java.security.cert.Certificate rawCert = trustedCert
							.getRawCertificate();
					// Decoded in the same way as the signing certificate so that it can be given
					// to the OutboundProcessor.
					byte[] encodedCert = rawCert.getEncoded();
					if (encodedCert == null) {
						throw new QueueHandlerException(
								OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncodedEncryptionCertificateEmpty);
					}
					partnersCertificate = new Certificate();
					partnersCertificate.decode(encodedCert, 2);
				}

				OutputStream dos = null;

				// Digest-only processing writes its output to a discarding stream. No new document
				// is created, and the item keeps its source document.
				if (!sign && !compress && !encrypt) {
					dos = new DevNullOutputStream();
				} else {
					// The new document copies the source's body name, which it also uses as the
					// document name, and the source's content type and subtype.
					returnDocument = new Document();
					logger.log(groupID, 64,
							OdetteFTPQueueHandlerMessages.AbstractQueueHandler_CreatedDestinationDocument,
							new Object[] { returnDocument.getDocumentId() });
					returnDocument.setBodyName(sourceDocument.getBodyName());
					returnDocument.setDocumentName(sourceDocument.getBodyName());

					returnDocument.setContentType(sourceDocument
							.getContentType());
					returnDocument.setContentSubType(sourceDocument
							.getContentSubType());
					dos = returnDocument.getOutputStream();
				}

				ob = new OutboundProcessor(sourceDocument.getBodyInputStream(),
						dos, logger, groupID);
				// Key material is set only for the operations that are enabled. The values checked
				// above are therefore never null when passed.
				if (sign) {
					ob.setPrivateKey(signingPrivateKey);
					ob.setSigningCertificate(signingCertificate);
				}
				if (encrypt) {
					ob.setCipherSuite(cipherSuite);
					ob.setPartnersCertificateForEncryption(partnersCertificate);
				}

				ob.process(sign, compress, encrypt, digest);
				if (sign || compress || encrypt) {
					if (returnDocument != null) {
						// The enveloped document is persisted, and the data item is repointed from
						// the source document to it.
						returnDocument.persist(-1L);
						dataitem.setDocumentID(returnDocument.getDocumentId());
					}

				}
			} catch (Exception e) {
				// Every failure in this block is rewrapped as GenericException with the enveloping
				// message, including QueueHandlerException and SecurityException.
				throw new GenericException(
						OdetteFTPQueueHandlerMessages.AbstractQueueHandler_ExceptionWhileEnveloping,
						e);
			}
		}
		// The digest and the original and new stream sizes are read from the processor after
		// process has completed.
		return (ob == null) ? null : new DataItemProcessorReturnObject(
				returnDocument,ob.getDigestedMessage(),ob.getOriginalStreamSize(),
				ob.getNewStreamSize());
	}
}
