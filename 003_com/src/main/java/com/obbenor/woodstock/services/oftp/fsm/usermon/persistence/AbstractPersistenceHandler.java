/*
 * Provides shared logic for persistence handlers: queuing an EERP or NERP entry in the OFTP object
 * table and processing received certificate files. Both queue methods create an entry only when
 * the logical partner contract exists, its send-EERP flag is 'A' and the prior result code is 0.
 * They build a v1 description below OFTP revision 3 and a v2 one otherwise, then store it as
 * "SCHEDULED". certificateProcessing parses the document as an X.509 certificate, rejects revoked
 * ones, looks up its CLID mapping, then stores, rolls over or replaces it. Any certificate or data
 * access error sends it down a recovery path: NERP queuing, a status update, mails and workflow
 * start.
 */
package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.security.kcapi.CertificateInfoBase;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.OftpProperties;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventEERP;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.TransferRegister;
import com.obbenor.woodstock.services.oftp.scheduler.MailProcessor;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;

import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public abstract class AbstractPersistenceHandler implements IPersistenceHandler {

	/**
	 * Audit used for the object table calls; certificateProcessing logs through the auditLogger it
	 * is passed instead.
	 */
	protected IAudit logger;
	protected OftpProperties adapterProperties;

	/**
	 * Both fields are stored as given and shared with subclasses.
	 */
	public AbstractPersistenceHandler(IAudit logger, OftpProperties adapterProperties) {
		this.logger = logger;
		this.adapterProperties = adapterProperties;
	}

	/**
	 * This method generates the EERP if necessary
	 * 
	 * @param session
	 * @param description
	 * @param efidReason
	 *            result of the processing steps so far.
	 * @return true if an EERP was generated, false otherwise.
	 * @throws DataAccessException
	 */
	protected boolean generateEERP_ifNecessary(Session session, FileDescription description, int efidReason) throws DataAccessException {
		@SuppressWarnings("unused")
		EERPDescription eerp = null;
		TransferRegister trreg = session.getTransferRegister();
		PhysicalPartnerContract ppc = session.getPhysicalPartnerContract();
		LogicalPartnerContract lpc = trreg.getLogicalPartnerContract();
		int rev = session.getOftpRegister().getOftpRevision();
		Document doc = trreg.getSiDocument();
		// An empty document ID is stored when the register holds no document.
		String docID = (doc != null) ? doc.getDocumentId() : "";
		String groupID = session.getGroupID();
		boolean eerpGenerated = false;
		// add the EERP description to the OFTPObject table if allowed and no error occurred.
		if ((lpc != null) && (lpc.getSendEERP() == 'A') && (efidReason == 0)) {
			OFTPTransferObjectDescription desc;
			
			// The revision decides the EERP format; a v1 EERP can never be signed.
			if (rev < 3)
				desc = new EERPDescription(description);
			else
				desc = new EERPDescriptionv2(description);
				
			try {
				// Signing applies only when the file description is v2 and asks for a signed EERP;
				// at revision below 3 that request fails with DataAccessException.
				if (description instanceof FileDescriptionv2) {
					FileDescriptionv2 fdv2 = (FileDescriptionv2)description;
					if (fdv2.isSignedEERP()) {
						if (!(desc instanceof EERPDescriptionv2))
							throw new DataAccessException("Signed EERP is requested, but this is no V2 EERP");
						// The event is built only to get the bytes to sign, and the signature is
						// set on the description before createEntry, so the stored entry carries
						// it.
						EventEERP event = new EventEERP(rev, (EERPDescriptionv2)desc);
						// We are currently able to sign V2 objects, only
						((EERPDescriptionv2)desc).setEERPSignatur(Security.encodeCMSSignedData(lpc, event.getEventAsByteArrayForSigningV2()));
					}
				}
			} catch (UnknownEventVersionException uevex) {
				throw new DataAccessException(uevex);
			} catch (com.obbenor.woodstock.services.oftp.security.SecurityException sex) {
				throw new DataAccessException(sex);
			}
				
			// The same contract names as the session are recorded so the scheduler can send the
			// entry back over them.
			OFTPObjectTableProxy.createEntry(logger, groupID, desc, docID, null, -1, -1,
			                                 lpc.getLogicalPartnerContractName(), ppc.getPPContractName(), "SCHEDULED");
			logger.log(groupID, 16, FsmMessages.SiUserMon_CreateEERP,
			           new Object[]{session.getPhysicalPartnerContract().getRemotePPInstance().getOFTPUserId()});
			logger.log(groupID, 16, FsmMessages.SiUserMon_XERPDescription, new Object[]{description.toString()});
			// The result is true only when an entry was created; when the gate is not met nothing
			// is written.
			eerpGenerated = true;
		}
		return eerpGenerated;
	}
	
	/**
	 * Queues a NERP with reason code "99" under the same gate as the EERP, including the send-EERP
	 * flag. From revision 3 on the description must be a FileDescriptionv2, and the reason text is
	 * carried in the NERP. Returns true only when an entry was written.
	 */
	protected boolean generateNERP_ifNecessary_Certificate(Session session, FileDescription description, int efidReason, String nerpReasonText) throws DataAccessException {
		@SuppressWarnings("unused")
		NERPDescription nerp = null;
		TransferRegister trreg = session.getTransferRegister();
		PhysicalPartnerContract ppc = session.getPhysicalPartnerContract();
		LogicalPartnerContract lpc = trreg.getLogicalPartnerContract();
		int rev = session.getOftpRegister().getOftpRevision();
		Document doc = trreg.getSiDocument();
		String docID = (doc != null) ? doc.getDocumentId() : "";
		String groupID = session.getGroupID();
		boolean nerpGenerated = false;
		// add the NERP description to the OFTPObject table if allowed and no error occurred.
		if ((lpc != null) && (lpc.getSendEERP() == 'A') && (efidReason == 0)) {
			// The NERP's creator is the local OFTP user ID from the contract's inbound physical
			// partner contract.
			String creator = lpc.getInboundPhysicalPartnerContract().getLocalPPInstance().getOFTPUserId();
			OFTPTransferObjectDescription desc;
			if (rev < 3)
				desc = new NERPDescription(description, creator, "99");
			else
				desc = new NERPDescriptionv2((FileDescriptionv2)description, creator, "99", nerpReasonText);
			OFTPObjectTableProxy.createEntry(logger, groupID, desc, docID, null, -1, -1,
			                                 lpc.getLogicalPartnerContractName(), ppc.getPPContractName(), "SCHEDULED");
			logger.log(groupID, 16, FsmMessages.SiUserMon_CreateNERP,
			           new Object[]{session.getPhysicalPartnerContract().getRemotePPInstance().getOFTPUserId()});
			logger.log(groupID, 16, FsmMessages.SiUserMon_XERPDescription, new Object[]{description.toString()});
			nerpGenerated = true;
		}
		return nerpGenerated;
	}
	
	/**
	 * Certificate Management
	 * This method processes the certificate. 
	 * 
	 * @param description - contains the file descriptors for the FDAL received from the odette exchange.
	 * @param auditLogger
	 * @param groupId - used for audit
	 * @param session
	 * @param result - indicator of the processing steps so far.
	 * @return true if the certificate was processed and stored into the DB without error; otherwise success 
	 * will be false if an error occurs and an entry will be made into CERT_MAPPING table with "RECEIVED" if no error
	 */
	public boolean certificateProcessing(FileDescription description, IAudit auditLogger, String groupId, Session session, int result, InitialWorkFlowContext iwfc) {
		// Method name passed to every log and exception raised here.
		final String METHOD = "certificateProcessing";
		TransferRegister trreg = session.getTransferRegister();
		// Locate the file as document data
		Document doc = trreg.getSiDocument();
		// The error flag both triggers the recovery block in finally and sets the return value.
		boolean error = false;
		String errorMessage = null;
		// object types 256 and 257 carry certificates
		if (description.getOFTPObjectType() == 256 || description.getOFTPObjectType() == 257) {
			// Only object types 256 and 257 are treated as certificates; any other type skips
			// everything and returns true.
			auditLogger.log(groupId, 64, CertMessages.CERT_Processing);
			CertificateInfoBase trustedCert = null;
			CertificateInfoBase caCert = null;
			try { 
				// The whole document stream is parsed as one X.509 certificate; a document that is
				// not one raises CertificateException and takes the error path.
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				X509Certificate cert = (X509Certificate)certFactory.generateCertificate(doc.getInputStream());
				KeyManager keymanager = KeyManager.getInstance();
				
				// if the inbound certificate is already revoked, then don't process it.
				if(keymanager.isCertificateRevoked(auditLogger, groupId, cert))
					throw new DataAccessException(CertMessages.CERT_REVOKE , new Object[] {cert.getIssuerDN(), cert.getSerialNumber()}, this, METHOD);
				// lookup the CLID mapping for the certificate
				CertificateMappingDATA certDATA = keymanager.checkCLIDforcertificate(auditLogger, groupId, cert, description.getFileName(), session.getLogicalPartnerContract().getDestinationLPName(), session.getLogicalPartnerContract().getOriginatorLPName());
				// A missing mapping or mapping without object ID stops processing, because the
				// object ID keys the stored certificate.
				if (certDATA == null || certDATA.getOBJECT_ID() == null){
					auditLogger.log(groupId, 2, CertMessages.CERT_CLID);
					throw new DataAccessException(CertMessages.CERT_CLID, this, METHOD);
				}			
				String objectID = certDATA.getOBJECT_ID();
				// if the CERT is neither revoked nor a replacement, then store the cert.
				if (!certDATA.getCERT_STATUS().equals("REVOKED") && !description.getFileName().equals("ODETTE_CERTIFICATE_REPLACE")) {
					// Storing a new certificate happens only when the mapping is not "REVOKED" and
					// the file is not a replacement; either condition routes to replacePubCert
					// instead.
					if (auditLogger.isDebug()) {
						auditLogger.log(groupId, 64, CertMessages.CERT_REPOSITORY, new Object[] {certDATA.getCERT_REPOSITORY_NAME()});
					}
					// Repository "B" stores the certificate as both trusted and CA, "T" as trusted
					// only, and any other value as CA only.
					if (certDATA.getCERT_REPOSITORY_NAME().equals("B")) {
						trustedCert = keymanager.insertPubCert(auditLogger, groupId, cert.getEncoded(), OftpCertificateType.TRUSTED, objectID,
								true);
						caCert = keymanager.insertPubCert(auditLogger, groupId, cert.getEncoded(), OftpCertificateType.CA, objectID,
								true);
					} else if (certDATA.getCERT_REPOSITORY_NAME().equals("T")) {
						trustedCert = keymanager.insertPubCert(auditLogger, groupId, cert.getEncoded(), OftpCertificateType.TRUSTED, objectID,
								true);
					} else {
						caCert = keymanager.insertPubCert(auditLogger, groupId, cert.getEncoded(), OftpCertificateType.CA, objectID, true);
					}
					// if no data was returned from the two inserts then throw an error
					if ((trustedCert == null || trustedCert.getObjectID() == null) && (caCert == null || caCert.getObjectID() == null)) {
						// The insert counts as failed only when neither store returned an object
						// ID.
						throw new DataAccessException(CertMessages.CERT_InsertFail_1, new Object[] { this, METHOD });
					}
					
					// Mapping status "NONE" updates the existing CLID mapping; any other status,
					// such as an earlier certificate, inserts a rollover entry.
					if (certDATA.getCERT_STATUS().equals("NONE")) {
						keymanager.updateCERTMappingForValidCLID(auditLogger, groupId, trustedCert, caCert,session.getLogicalPartnerContract(), trreg.getTransferObjectSource().getEventID(), "RECEIVED", certDATA);
					} else {
						keymanager.insertCERTForRollover(auditLogger, groupId, trustedCert, caCert,session.getLogicalPartnerContract(), trreg.getTransferObjectSource().getEventID(),"RECEIVED", certDATA);
					}
					if (auditLogger.isDebug()) {
						// Logs the trusted certificate's name, or the CA's when only CA storage
						// ran.
						auditLogger.log(groupId, 64, CertMessages.CERT_InsertPass,new Object[] { trustedCert != null ? trustedCert.getName() : caCert.getName(),certDATA.getCERT_REPOSITORY_NAME() });
					}
				} else {
					// replace the existing certificate with the one just received.
					String adapterInstance = session.getTransferRegister().getTransferObject().getAdapterInstanceName();
					// The replacement is tied to this transfer's event ID and the adapter instance
					// that received it.
					keymanager.replacePubCert(auditLogger, groupId, cert, trreg.getTransferObjectSource().getEventID(), certDATA, session.getLogicalPartnerContract(), adapterInstance);
				} 
			} catch (CertificateException ce) {
				// Parse failures are logged and their message becomes the NERP reason text.
				auditLogger.log(groupId, 2, ce,this, METHOD);
				error = true;
				errorMessage = ce.getMessage();
			}
			catch (DataAccessException e) {
				// Revocation, mapping and insert failures arrive here, and their messages feed the
				// NERP too.
				auditLogger.log(groupId, 2, e,this, METHOD);
				error = true;
				errorMessage = e.getMessage();
			}
			finally {		
				// Runs only after a caught error; a successful store leaves the object's status
				// untouched here.
				if (error) {
					try { 
						// generate NERP as necessary
						OFTPObjectStatus status = (generateNERP_ifNecessary_Certificate(session, description, result, errorMessage)) ? OFTPObjectStatus.RECEIVED_AND_NERP_CREATED_AS_OBJ : OFTPObjectStatus.RECEIVED_AS_OBJ;
						OFTPObject obj = trreg.getTransferObjectSource();
						obj.setStatus(status);
						// Objects with a positive event ID are updated by that ID; others go
						// through the general update.
						if (obj.getEventID() > 0)
							OFTPObjectTableProxy.updateByEventID(logger, groupId, obj);
						else
							OFTPObjectTableProxy.update(logger, groupId, obj);
						// generate emails as necessary
						LogicalPartner lp = session.getLogicalPartnerContract().getDestinationLogicalPartner();
						// Mails go to the destination logical partner for this single object,
						// labelled with the chosen status name.
						MailProcessor mp = new MailProcessor(auditLogger);
						ArrayList<OFTPObject> objList = new ArrayList<OFTPObject>();
						objList.add(obj);
						// The boolean argument is passed as false in both calls here and is not
						// otherwise set.
						mp.generateMails(objList, lp, false, OFTPObjectStatus.resolveAsString(status.intValue()));
						// queue document as necessary
						if (iwfc != null)
							iwfc.start();
					}
					catch (DataAccessException dae) {
						// Failures during recovery are only logged; the method still returns false
						// because error is already set.
						auditLogger.log(groupId, 2, dae,this, METHOD);
					}
					catch (InitialWorkFlowContextException iwfce) {
						auditLogger.log(groupId, 2, iwfce,this, METHOD);
					}
				}
			} 
		}
		// True when no error was recorded, including for objects that are not certificates.
		return !error;
	}
}
