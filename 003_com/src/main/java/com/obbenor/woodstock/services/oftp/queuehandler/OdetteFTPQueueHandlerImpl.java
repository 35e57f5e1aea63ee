/*
 * Runs one workflow step of an OFTP queue handler service in one of two modes, chosen by the
 * workflow's mode parameter. processData sets up the shared service framework and an audit group.
 * It then either builds a data item from the workflow documents and hands it to
 * OdetteFTPQueueHandler, or deciphers a received file through InboundProcessor. Deciphering finds
 * a stored OFTPObjectv2, or builds one for an offline CMS file, derives signing, compression and
 * encryption from its fields, and loads keys and certificates from the partner contracts; it
 * retries with other private keys or associated certificates when decryption or signature
 * verification fails. Failures become workflow basic and advanced status plus a status report, and
 * per-call state lives in instance fields set by processData and decipherDocument.
 */
package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.common.CommonMessages;
import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.PropertyException;
import com.obbenor.woodstock.common.ServiceFrameworkException;
import com.obbenor.woodstock.common.audit.AuditException;
import com.obbenor.woodstock.common.audit.AuditTools;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.job.JobEngine;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.XLogger;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.ExRemoteException;
import com.obbenor.woodstock.services.oftp.IPartnerProfileEventListener;
import com.obbenor.woodstock.services.oftp.ProcessException;
import com.obbenor.woodstock.services.oftp.audit.OftpAuditServer;
import com.obbenor.woodstock.services.oftp.cert.utils.CertMessages;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.cms.InboundProcessor;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSDeenvelopeException;
import com.obbenor.woodstock.services.oftp.cms.operators.errorHandling.CMSSignatureVerificationFailure;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObject;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectTableProxy;
import com.obbenor.woodstock.services.oftp.fsm.usermon.persistence.OFTPObjectv2;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPCertificate;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.trustpoint.pkix.pkix1explicit.Certificate;

import java.security.PrivateKey;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;

/**
 * Implements the service entry point, processData, and the partner-profile listener callbacks; the
 * listener side only reports a name.
 */
public class OdetteFTPQueueHandlerImpl implements IService, IPartnerProfileEventListener {
	public static final String OFTP_VENDOR_NAME = "OdetteFTP";
	public static final String OFTP_PREFIX_NAME = "OFTP";
	/**
	 * Key under which the service framework, audit server and debug level are registered and
	 * looked up; OFTP_LOGGER and the queue handler name are built from it.
	 */
	public static final String OFTP_SERVICE_NAME = "OdetteFTP";
	public static final String OFTP_LOGGER = OFTP_SERVICE_NAME + "logger";
	public static final String OFTP_QUEUEHANDLER_SERVICE_NAME = OFTP_SERVICE_NAME + "QueueHandler"; // Odetteftpqueuehandler is this queue handler service name
	
	/**
	 * Created afresh for each data-item run in processDataItems; the decipher path does not use
	 * it.
	 */
	private OdetteFTPQueueHandler mQueueHandler = null;
	/**
	 * Replaced at the start of every processData call and used for errors raised before or while
	 * the audit server is being set up.
	 */
	private XLogger fInitialLogger;
	/**
	 * Audit server for OFTP_SERVICE_NAME, fetched in initializeServiceFramework and again in
	 * processData; helpers test it for null because framework setup can fail before it is set.
	 */
	private IAudit fAuditLogger;
	/**
	 * Audit group of the current call: cleared at the start of processData, may hold a startup
	 * group after framework setup, then holds the outbound group that processData closes in its
	 * finally block.
	 */
	private String fGroupID;
	/**
	 * True only when the debug level is on both for the service and for this class; it gates the
	 * data-item logging in readDataItem.
	 */
	private boolean fIsDebug;

	/**
	 * Set from the FileProcessing parameter in decipherDocument; it selects the lookup by
	 * Response_DOC_ID and enables the extra DOC_ID and failure-flag workflow content.
	 */
	private boolean fileProcess=false;
	/**
	 * Output document of a successful retry in doDecryption or doSignatureVerification; needed
	 * because those methods replace only their own copy of the outboundDoc reference, which the
	 * caller cannot see.
	 */
	private Document fRetryOutboundDoc;
	/**
	 * Registers the workflow thread with the services controller before the try and unregisters it
	 * in the finally block, so each call pairs the two. The audit group label joins workflow ID
	 * and group count, e.g. workflow 42 with count 7 gives "42_7".
	 */
	public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {
		String signatur = "processData(WorkFlowContext)";
		// Cleared so that the finally block closes a group only if one was set during this call.
		fGroupID = null;
		boolean errorFlag = false;
		WorkFlowContext rwfc = wfc;
		// 9 is the default data-item mode; 17 selects deciphering.
		int queuehandlerMode = 9;
		String workflowID = new StringBuffer(Long.toString(wfc.getWorkFlowId())) //$NON-NLS-1$
				.append("_").append(AuditTools.getGroupCount(OFTP_SERVICE_NAME)).toString(); //$NON-NLS-1$
		String svcName = wfc.getServiceName();
		ServicesControllerImpl sci = ServicesControllerImpl.getInstance();
		fInitialLogger = new XLogger("OftpImpl", OFTP_SERVICE_NAME);
		// The service parameters become the defaults of p, so lookups in p fall back to them.
		Properties p = new Properties(wfc.getServiceParms());

		sci.harnessRegister(String.valueOf(wfc.getWorkFlowId()), svcName );

		try {
			initializeServiceFramework(p, svcName);
			fAuditLogger = ServiceFrameworkManager.getAuditServer(OFTP_SERVICE_NAME);
			fIsDebug = ServiceFrameworkManager.isDebugLevel(OFTP_SERVICE_NAME) && ServiceFrameworkManager.isDebugLevel(OFTP_SERVICE_NAME, this.getClass());
			fGroupID = fAuditLogger.openGroup(svcName, "outbound", workflowID);
			// Must follow the audit setup above, since determineQueuehandlerMode logs to
			// fAuditLogger under fGroupID.
			queuehandlerMode = determineQueuehandlerMode(wfc);
			switch (queuehandlerMode) {
			case 17: // decipher mode
				decipherDocument(wfc);
				break;
			default:
				processDataItems(wfc);
			}
		} catch (PropertyException e) {
			errorFlag = true;
			handleError(fInitialLogger, wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InitFrameworkError, null, e, signatur, OdetteFTPQueueHandlerMessages.WorkflowStatus_InitError);
		} catch (ServiceFrameworkException e) {
			errorFlag = true;
			handleError(fInitialLogger, wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_FrameworkError, null, e, signatur, OdetteFTPQueueHandlerMessages.WorkflowStatus_InitError);			
		} catch (GenericException e) {
			errorFlag = true;
			handleException(wfc, e);
		} catch (Exception e) {
			errorFlag = true;
			handleException(wfc, e, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_Global_GenCaughtException);
		} finally {
			// errorFlag is set only by the catch blocks, and this assignment replaces any basic
			// status written earlier in the call.
			if (errorFlag) rwfc.setBasicStatus(1);
			else rwfc.setBasicStatus(0);
			if (fGroupID != null) {
				try {
					fAuditLogger.closeGroup(fGroupID);
				} catch (AuditException e) {
					// With a null status this only logs; the workflow status stays as set above.
					handleError(fInitialLogger, wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_CloseLogGroupError, null, e, signatur, null);
				}
			}
			sci.unregisterThread();
		}
		return rwfc;
	}
	
	/**
	 * Reads the mode parameter: null or empty returns 9, "DECIPHER" in any letter case returns 17
	 * after an audit entry, and any other value also returns 9.
	 */
	private int determineQueuehandlerMode(WorkFlowContext wfc) {
		int mode = 9;

		String modeAsString = wfc.getParm("mode");
		if ((modeAsString == null) || (modeAsString.length() == 0)) return mode;

		if (modeAsString.equalsIgnoreCase("DECIPHER")) {
			fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DecipherMode);
			mode = 17;
		}
		return mode;
	}
	
	/**
	 * When no data item is found, the error goes into the workflow status and no exception is
	 * thrown. Otherwise a new OdetteFTPQueueHandler creates the queue entry, and its converted
	 * document, if any, is stored under result/PrimaryDocument.
	 */
	private WorkFlowContext processDataItems(WorkFlowContext wfc) throws ProcessException, DataItemException, QueueHandlerException {
		String svcName = wfc.getServiceName();
		Document convertedDocument = null;
		DataItem dataItem = readDataItem(wfc);
		if (dataItem == null) {
			handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItemError, new Object[] {svcName}, OdetteFTPQueueHandlerMessages.WorkflowStatus_DataItemInvalid);
		} else {
			mQueueHandler = new OdetteFTPQueueHandler(fAuditLogger, fGroupID, wfc);
			convertedDocument = mQueueHandler.createEntry(dataItem, true);
			
			// remember to put the primary document
			if (convertedDocument != null) {
				wfc.putDocument("result/PrimaryDocument", convertedDocument);
			}
		}
		return wfc;
	}

	@SuppressWarnings("deprecation")
	private WorkFlowContext decipherDocument(WorkFlowContext wfc) throws GenericException {
		String mailboxID = null;
		OFTPObject possiblyEncryptedFile = null;
		String key ="FileProcessing";
		boolean error = false;

		boolean cms_file = false;
		String lpc_name = null;
		
		fAuditLogger.log(fGroupID, 16, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_StartDeciphering);
		mailboxID = wfc.getParm("MessageId");
		
		String fileProcessing = wfc.getParm(key);
		// fileProcess keeps this flag for the output and finally steps; the same test on the next
		// line picks the lookup.
		fileProcess = fileProcessing!=null && fileProcessing.equalsIgnoreCase("True");
		if (fileProcessing!=null && fileProcessing.equalsIgnoreCase("True")) {
			String docId = wfc.getParm("Response_DOC_ID");
			possiblyEncryptedFile =  OFTPObjectTableProxy.getEntryByDocumentID(fAuditLogger, fGroupID, docId);
		} else if (mailboxID != null && mailboxID.length() > 0) {
			fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_FoundMailboxID, new Object[] { mailboxID });
			possiblyEncryptedFile =  OFTPObjectTableProxy.getEntryByMessageID(fAuditLogger, fGroupID, mailboxID);
		} else {
			Document doc = wfc.getPrimaryDocument();
			if (doc == null) {
				handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_NoPdOrMailboxIdFound, null, "NO_PD_FOUND");
				return wfc;
			} else {
				fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_FoundPrimaryDocument, new Object[] { doc });
				possiblyEncryptedFile =  OFTPObjectTableProxy.getEntryByDocumentID(fAuditLogger, fGroupID, doc.getDocumentId());
			}
		}
		// With no stored object, only an offline CMS file (CMS_FILE "true") continues, using an
		// object built from the logical partner contract named by LPC_NAME.
		if(possiblyEncryptedFile==null)	{
			cms_file = "true".equalsIgnoreCase(wfc.getParm("CMS_FILE"));
		    lpc_name = wfc.getParm("LPC_NAME");
			if(!cms_file)	{
				handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_NoPdOrMailboxIdFound, null, "NO_ENCRYPTED_FILE_FOUND");
				return wfc;		
			}
			else if (cms_file) {
				fAuditLogger.log(fGroupID, 64, "Its is a offline cms file ....");
			}
			LogicalPartnerContract getlpc = PPLogicalPartnerContract.getLogicalPartnerContractByName(fAuditLogger, fGroupID, lpc_name, true);
			if(getlpc == null)	{
				handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoContractForID, null, "NO_LPC_FOUND");
				return wfc;		
			}
		    int version = 0;
		    PhysicalPartnerContract ppc = getlpc.getInboundPhysicalPartnerContract();
		    Document document = wfc.getPrimaryDocument();
		    long wfid= wfc.getWorkFlowId();
		    if(ppc == null)	{
		    	handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandler_NoContractForID, null, "NO_PPC_FOUND");
				return wfc;
		    }
		    version = ppc.getOdetteRevision();
		    // any other revision falls through to the wrong-version error below
		    if (version == 3)	{
		    	// Built with envelope flag "1" so it passes the envelope check below, with
		    	// compression and security level copied from the contract and the primary document
		    	// as its document.
		    	OFTPObjectv2 objv2 = new OFTPObjectv2(-1L, "FILE_V2", "RECIEVED", wfc.getWorkFlowContextId(), wfid, -1L,
		    										  document.getDocumentId(), getlpc, getlpc.getInboundPhysicalPartnerContractName(),
		    										  null, null,  0,  null, getlpc.getDestinationLPName(), getlpc.getOriginatorLPName(),
		    										  null, null, 0, 0L, 0L, null, null,  0);
		    	objv2.setSfidcomp(String.valueOf(getlpc.getFileCompression()));
		    	objv2.setSfidenv("1");		    	
		    	objv2.setSfidsec(String.valueOf(getlpc.getSecurityLevel()));
		    	objv2.setDocID(wfc.getPrimaryDocument().getDocumentId());
		    	possiblyEncryptedFile = objv2;
			}
		}
		// A null object left by a contract whose revision is not 3 also fails this test.
		if (!(possiblyEncryptedFile instanceof OFTPObjectv2)) {
			handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_NoOftpV2ObjectFound, null, "WRONG_OFTP_OBJECT_VERSION");
			return wfc;
		}
		OFTPObjectv2 v2Object = (OFTPObjectv2)possiblyEncryptedFile;
		// Enveloped means sfidenv equals "1" in any letter case; any other value stops here.
		if(!v2Object.getSfidenv().equalsIgnoreCase("1")) {
				handleError(wfc, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_OftpObjectNotEnveloped, null, "DOCUMENT_NOT_ENVELOPED");
				return wfc;
		}
		Document outboundDoc = null;
		Document inDocument  = null;
		InboundProcessor inboundProcessor = null;
		boolean signed = false;
		boolean compressed = false;
		boolean encrypted = false;
		int securityLevel= 0;
		LogicalPartnerContract lpc = null;
		boolean fileProcessing_fail = false;
		try {
			fAuditLogger.log(fGroupID, 16, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InitInboundProcessor, new Object[] { v2Object.getDocID() });
			// The input document is reopened by its stored ID, and the processor streams its body
			// into a new, empty output document.
			inDocument = new Document(v2Object.getDocID());
			outboundDoc = new Document();
			inboundProcessor = new InboundProcessor(inDocument.getBodyInputStream(), outboundDoc.getOutputStream(), fAuditLogger, fGroupID);
	        compressed = v2Object.getSfidcomp().equalsIgnoreCase("1");
	        // A non-numeric sfidsec throws here and is wrapped below as a GenericException. Levels
	        // map as 1 encrypted, 2 signed, 3 both; e.g. "3" sets both flags, while 0 or any other
	        // number leaves both false.
	        securityLevel = Integer.parseInt(v2Object.getSfidsec());
	        switch (securityLevel) {
				case 1:	encrypted = true; break;
				case 2: signed = true; break;
				case 3: signed = true; encrypted = true; break;
	        }
			fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InboundIsCompressed, new Object[] { Boolean.toString(compressed) });
			fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InboundIsEncrypted, new Object[] { Boolean.toString(encrypted) });
			fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InboundIsSigned, new Object[] { Boolean.toString(signed) });
	        lpc = v2Object.getLpc();
	        PrivateKeyInfo configuredPrivateKeyInfo = null;
	        // Decryption needs the destination partner's file-encryption key; a missing
	        // certificate, missing key info or a key failing the NIST compliance check each throw
	        // before processing starts.
	        if (encrypted) {
	        	GenericCertificate genCert = lpc.getDestinationLogicalPartner().getPrivateKeyOfFileEncryptionService();
	        	if (genCert == null) {
					throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncryptionCertEmpty);
				}
	        	configuredPrivateKeyInfo = genCert.getPrivateKeyInfo();
				if (configuredPrivateKeyInfo == null){
					throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncryptionPrivateKeyEmpty);
				}
	      	 
				if(!configuredPrivateKeyInfo.isNISTCompliant()) {
					throw new QueueHandlerException("The Encryption Private Key is not NIST SP800-131a compliant for Cert name "+configuredPrivateKeyInfo.getName());
				}
				setPrivateKeyToInboundProcessor(configuredPrivateKeyInfo, inboundProcessor);
			}
	        Set<GenericCertificate> valVector = null;
	        // Signature checks use the originator partner's valid file-signing certificates; an
	        // empty set or any certificate failing the compliance check throws.
	        if(signed) {
		        com.trustpoint.pkix.pkix1explicit.Certificate[] validationCertificates = null;
		        valVector = lpc.getOriginatorLogicalPartner().getCertificatesOfFileSigningService(Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
				if (valVector == null || valVector.size() == 0){
					throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_FileSigningCertificateNotFound);
				}
				if (valVector != null) {
					Iterator<GenericCertificate> it = valVector.iterator();
					while (it.hasNext()) {
						GenericCertificate gCert = it.next();
						if (!gCert.isNISTCompliant()) {
							throw new QueueHandlerException(
									"The File Siginig Certificate is not NIST SP800-131a compliant for Cert name "
											+ gCert.getCertificateName());
						}
					}
				}
				// Each certificate that is no longer currently valid is swapped in valVector for a
				// new associated certificate when KeyManager has one, and the updated set is
				// stored for the originator partner. Without an associated certificate the old one
				// stays and is only logged.
				for (GenericCertificate genCert : new HashSet<GenericCertificate>(valVector)) {
					if (genCert != null) {
						if (!genCert.isCurrentlyValid()) {
							fAuditLogger.log(fGroupID, 64,
									CertMessages.CERT_Assoc_Get, new Object[] { genCert.getCertificateName() });
							KeyManager keymanager = KeyManager.getInstance();
							GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(fAuditLogger,
									fGroupID, genCert.getCertificateName(), OftpCertificateType.TRUSTED, true);
	
							if (assocgenCert != null) {
								fAuditLogger.log(fGroupID, 64,
										CertMessages.CERT_Expire,
										new Object[] { genCert.getCertificateName(), valVector.size() });
								// The enclosing for-each iterates a copy, so the set may be
								// changed here.
								valVector.remove(genCert);
								fAuditLogger.log(fGroupID, 64,
										CertMessages.CERT_Assoc_Use, new Object[] { assocgenCert.getCertificateName() });
								fAuditLogger.log(fGroupID, 64,
										CertMessages.CERT_NewSize, new Object[] { valVector.size() });
								valVector.add(assocgenCert);
								fAuditLogger.log(fGroupID, 64,
										CertMessages.CERT_Assoc_Update, new Object[] { assocgenCert.getCertificateName() });
								keymanager.insertAssociatedCertificate(fAuditLogger, fGroupID, lpc
										.getOriginatorLogicalPartner(), null, valVector, "FSG");
								genCert = assocgenCert;
							} else {
								fAuditLogger.log(fGroupID, 64,
										CertMessages.CERT_Assoc_No, new Object[] { genCert });
							}
						}
					}
				}
	
				// Converted after the swaps, so validation uses the updated set; valVector is also
				// kept for the signature retry.
				validationCertificates =	convertGenericToTrustpointCertificates(valVector);
				inboundProcessor.setValidationCertificates(validationCertificates);
	        }
	        
	        // A de-enveloping failure retries with other private keys and a signature failure
	        // retries with associated certificates; each retry throws if it cannot succeed,
	        // otherwise its output comes back through fRetryOutboundDoc.
	        try {
		        inboundProcessor.process(signed, compressed, encrypted);
	        }
	        catch (CMSDeenvelopeException e) {
				fAuditLogger.log(fGroupID, 16, OdetteFTPQueueHandlerMessages.CMSDeenvelopeExceptionFailure);
				doDecryption(inboundProcessor, inDocument, outboundDoc, 
							 lpc, v2Object, signed, compressed, encrypted,
							 configuredPrivateKeyInfo, e);
				outboundDoc = fRetryOutboundDoc;
	        }
	        catch (CMSSignatureVerificationFailure sigFailure) {
				fAuditLogger.log(fGroupID, 16, OdetteFTPQueueHandlerMessages.CMSSignatureVerificationFailure);
				doSignatureVerification(inboundProcessor, inDocument, outboundDoc, 
										lpc, v2Object, signed, compressed, encrypted, valVector,
										sigFailure);
				outboundDoc = fRetryOutboundDoc;
	        }
	        
			// Replaces the primary document with the deciphered output, whether from the first run
			// or from a retry.
			wfc.putPrimaryDocument(outboundDoc);
			
			if (fileProcess)	{
				// Added only in file-processing mode.
				wfc.addWFContent("DOC_ID", wfc.getDocumentId());
			}

			// Copies into the workflow only when fileProcess is set; it follows the FileProcessing
			// parameter, and the fail flags in the finally block depend on it as well.
			fAuditLogger.log(fGroupID, 16, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_FinishedDeciphering);
		} 
		catch (Exception e) {
			fileProcessing_fail = true;
			throw new GenericException("Exception during deciphering in QueueHandler Service", e);
		}
		finally {
			// Failure flags are published only in file-processing mode and only when the processor
			// was built; indexes 0, 1 and 2 of its flags map to decryption, decompression and
			// signature check.
			if (fileProcessing_fail && fileProcess && inboundProcessor != null) {
				boolean fileProcessingflags[] = inboundProcessor.getFileProcessingFlags();
				wfc.addWFContent("DECRYPT_FAIL", new Boolean(fileProcessingflags[0]).toString());
				wfc.addWFContent("DECOMPRESS_FAIL", new Boolean(fileProcessingflags[1]).toString());
				wfc.addWFContent("SIGNATURECHK_FAIL", new Boolean(fileProcessingflags[2]).toString());
			}
		}
		return wfc;
	}
	/**
	 * @param inboundProcessor
	 * @param inDocument
	 * @param outboundDoc
	 * @param lpc
	 * @param v2Object
	 * @param signed
	 * @param compressed
	 * @param encrypted
	 * @param valVector
	 * @param sigFailure
	 * @throws Exception
	 * @throws CMSSignatureVerificationFailure
	 */
	private void doSignatureVerification(InboundProcessor inboundProcessor, Document inDocument,
										 Document outboundDoc, LogicalPartnerContract lpc,
										 OFTPObjectv2 v2Object, boolean signed, boolean compressed, boolean encrypted,
										 Set<GenericCertificate> valVector, CMSSignatureVerificationFailure sigFailure)
										 throws Exception {
		// Called after a signature failure with the set used in the first run. For each
		// certificate KeyManager is asked for an associated certificate, with false as the last
		// argument unlike the swap in decipherDocument, and only the associated certificates found
		// are used for the retry.
		if (valVector == null || valVector.size() == 0) {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_FileSigningCertificateNotFound);
		}
		else {
			Set<GenericCertificate> associatedCertificates = new HashSet<GenericCertificate>();
			KeyManager keymanager = KeyManager.getInstance();
			for (GenericCertificate genCert : valVector) {
				if (genCert != null) {
					GenericCertificate assocgenCert = keymanager.
					getNewAssociatedCertificate(fAuditLogger, 
												fGroupID, 
												genCert.getCertificateName(), 
												OftpCertificateType.TRUSTED,
												false);
					if (assocgenCert != null) {
						fAuditLogger.log(fGroupID, 64,
								CertMessages.Associated_certificate,
								new Object[] { genCert.getCertificateName(),assocgenCert.getCertificateName() });
						associatedCertificates.add(assocgenCert);
					} 
				}
			}
			if (associatedCertificates.size()>0) {
				fAuditLogger.log(fGroupID, 64,
						CertMessages.Associated_certificate_size, new Object[] { associatedCertificates.size() });
				// re-initialize inDocument and outboundDoc
				outboundDoc.closeOutputStream();
				inDocument.closeOutputStream();
				outboundDoc = new Document();
				inDocument = new Document(v2Object.getDocID());
			
				inboundProcessor.setSourceStream(inDocument.getBodyInputStream());
				inboundProcessor.setOutputStream(outboundDoc.getOutputStream());
				//regenerate the validation certificate
				inboundProcessor.setValidationCertificates(convertGenericToTrustpointCertificates(associatedCertificates));
				try {
					inboundProcessor.process(signed, compressed, encrypted);
					fRetryOutboundDoc = outboundDoc;
				} catch (CMSSignatureVerificationFailure innerSignatureVerificationFailure) {
					throw innerSignatureVerificationFailure;
				}
			} else {
				//no associated certificates - throw the exception;
				throw new Exception(sigFailure.getMessage()+" No Associated certificate found for the certificate configured in the profile");
			}
		}
	}

	/**
	 * @param inboundProcessor
	 * @param inDocument
	 * @param outboundDoc
	 * @param lpc
	 * @param v2Object
	 * @param signed
	 * @param compressed
	 * @param encrypted
	 * @param configuredPrivateKeyInfo
	 * @param e
	 * @throws Exception
	 * @throws CMSDeenvelopeException
	 */
	private void doDecryption(InboundProcessor inboundProcessor, Document inDocument,
							  Document outboundDoc, LogicalPartnerContract lpc,
							  OFTPObjectv2 v2Object, boolean signed, 
							  boolean compressed, boolean encrypted, 
							  PrivateKeyInfo configuredPrivateKeyInfo, 
							  CMSDeenvelopeException e) throws Exception,
															   CMSDeenvelopeException {
		// Candidate keys are those sharing subject and issuer with the destination partner's
		// configured encryption certificate; with none, the original CMSDeenvelopeException is
		// rethrown.
		LinkedList<PrivateKeyInfo> privateKeyInfoslist = Security
				.getPrivateKeysWithSameSubjectAndIssuer(lpc.getDestinationLogicalPartner().getPrivateKeyOfFileEncryptionService());
		if (privateKeyInfoslist.size() > 0) {
			Iterator<PrivateKeyInfo> it = privateKeyInfoslist.iterator();
			boolean success = false;
			// Tries keys in list order; a CMSDeenvelopeException for one key is logged and the
			// next key is tried, while any other exception leaves both the loop and the method.
			while (!success && it.hasNext()) {
				PrivateKeyInfo pki = it.next();
				try {
					// re-initialize inDocument and outboundDoc
					outboundDoc.closeOutputStream();
					inDocument.closeOutputStream();
					outboundDoc = new Document();
					inDocument = new Document(v2Object.getDocID());
				
					inboundProcessor.setSourceStream(inDocument.getBodyInputStream());
					inboundProcessor.setOutputStream(outboundDoc.getOutputStream());
					setPrivateKeyToInboundProcessor(pki, inboundProcessor);
					// On success, no later key in the list is tried.
					inboundProcessor.process(signed, compressed, encrypted);
					success = true;
					fRetryOutboundDoc = outboundDoc;
					// Once a key works, the configured key is checked; if it is not valid, the
					// stored FEN certificate record for the destination partner is deleted and
					// replaced with one built from the working key.
					boolean isValid = Security
							.checkPrivateKeyValidity(configuredPrivateKeyInfo);
					if (isValid) {
						fAuditLogger.log(fGroupID, 16,
								CertMessages.No_PrivateKey_change);
					} else {
						fAuditLogger.log(fGroupID, 16,
								CertMessages.PrivateKey_change, new Object[] {
										configuredPrivateKeyInfo.getName(),
										pki.getName() });
						PPCertificate.deleteCertificateByNameandToken(
								fAuditLogger, fGroupID, null, lpc
										.getDestinationLPName(),
								"FEN");
						GenericCertificate genCert = new GenericCertificate(
								pki);
						PPCertificate
								.insertCertificate(
										fAuditLogger,
										fGroupID,
										null,
										lpc
												.getDestinationLPName(),
										"FEN",
										"P",
										1,
										genCert.getSubject(),
										genCert.getIssuer(),
										genCert.getSerial() != null ? genCert
												.getSerial().toString()
												: null,
										genCert.getUniqueID());
					}

				} catch (CMSDeenvelopeException innerException) {
					fAuditLogger.log(fGroupID, 16,"caught innerException ::"+innerException);
				}

			}
			// No key worked, so the exception from the first run is rethrown rather than the last
			// inner one.
			if (!success) {
				throw e;
			}
		} else {
			throw e;
		}
	}
	/**
	 * Decodes the key's certificate into the pkix Certificate type the processor needs and sets
	 * key and certificate together; an empty encoding throws and sets neither.
	 */
	private void setPrivateKeyToInboundProcessor(PrivateKeyInfo privateKey, InboundProcessor inboundProcessor) throws Exception {
		PrivateKey signingPrivateKey = privateKey.getPrivateKey();
		Certificate signingCertificate = null;
		byte[] myEncodedCert = privateKey.getCertificate().getEncoded();
		if (myEncodedCert != null) {
			signingCertificate =  new Certificate();
			signingCertificate.decode(myEncodedCert, 2);
			inboundProcessor.setPrivateKey(signingPrivateKey);
			inboundProcessor.setDecryptCertificate(signingCertificate);
		} else {
			throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncodedSigningCertificateEmpty);
		}
	}
	
	/**
	 * Re-encodes each certificate's raw trusted certificate into the pkix Certificate type used by
	 * InboundProcessor. A null set returns null and an empty set returns an empty array; any
	 * certificate without an encoding throws. The array is sized to the input set.
	 */
	public Certificate[]  convertGenericToTrustpointCertificates(Set<GenericCertificate> valVector) throws Exception {
		Set<Certificate> trustpointCertificates = new HashSet<Certificate>();
		Certificate[] validationCertificates= null;
		if (valVector != null	){
			for (GenericCertificate genCert : valVector) {
				TrustedCertificateInfo trustedCert = genCert.getTrustedCertificate();
				java.security.cert.Certificate rawCert = trustedCert.getRawCertificate();
				Certificate singleValidationCert = null;
				byte[] encodedCert = rawCert.getEncoded();
				if (encodedCert != null) {
					
					singleValidationCert =  new Certificate();
					singleValidationCert.decode(encodedCert, 2);
					trustpointCertificates.add(singleValidationCert);
				}else {
					throw new QueueHandlerException(OdetteFTPQueueHandlerMessages.AbstractQueueHandler_EncodedEncryptionCertificateEmpty);
				}
			}
			validationCertificates = trustpointCertificates.toArray(new Certificate[valVector.size()]);		
		}
		return validationCertificates;
	}
	
	
	/**
	 * Reads the data item from the work flow context
	 * @param wfc
	 * @return the data item - can be null
	 * @throws ProcessException
	 * @throws DataItemException
	 */
	private DataItem readDataItem(WorkFlowContext wfc) throws ProcessException, DataItemException {
		// DataItemBuilder searches the workflow documents under the current audit group; a found
		// item gets the workflow and context IDs before checkDataItem runs.
		if (fIsDebug) fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_ReadDataItem);
		DataItemBuilder builder = new DataItemBuilder(wfc, fAuditLogger);
		builder.searchDocuments(fGroupID);
		DataItem dataItem = builder.getDataItem();
		if (dataItem == null) {
			if (fIsDebug) fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_GotDataItem, new Object[] { "null" });
		} else {
			if (fIsDebug) fAuditLogger.log(fGroupID, 64, OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_GotDataItem, new Object[] { dataItem.toString() });
			dataItem.setWorkflowID(wfc.getWorkFlowId());
			dataItem.setWfcID(wfc.getWorkFlowContextId());
			dataItem.checkDataItem(); // may throw exception
		}
		return dataItem;
	}

	/**
	 * Used for unexpected exceptions: an ExRemoteException supplies its own advanced status,
	 * anything else gets the unknown-error status, and the exception message becomes the status
	 * report. The method argument is written only to the audit log.
	 */
	private void handleException(WorkFlowContext wfc, Exception e, String method) {
		if (fAuditLogger != null) fAuditLogger.log(fGroupID, 2, e, this.getClass().getName(), method);
		if (e instanceof ExRemoteException) {
			ExRemoteException re = (ExRemoteException)e;
			setStatus(wfc, 1, re.getWfStatus(), re.getMessage());
		}
		else
			setStatus(wfc, 1, OdetteFTPQueueHandlerMessages.WorkflowStatus_UnknownError, e.getMessage());
	}

	/**
	 * Logs the GenericException and reports its toString(false) text, always under the
	 * unknown-error status.
	 */
	private void handleException(WorkFlowContext wfc, GenericException e) {
		if (fAuditLogger != null) fAuditLogger.log(fGroupID, 2, e);
		setStatus(wfc, 1, OdetteFTPQueueHandlerMessages.WorkflowStatus_UnknownError, e.toString(false));
	}

	/**
	 * Reports an error found without an exception: logs when the audit server exists, then sets
	 * basic status 1, the given advanced status and the formatted message.
	 */
	private void handleError(WorkFlowContext wfc, String msg, Object[] parms, String status) {
		if (fAuditLogger != null) fAuditLogger.log(fGroupID, 2, msg, parms);
		setStatus(wfc, 1, status, MessageFormat.format(msg, parms));
	}

	/**
	 * Logs through the given XLogger rather than the audit server, so it also works before
	 * framework setup; the workflow status changes only when status is non-null.
	 */
	private void handleError(XLogger log, WorkFlowContext wfc, String msg, Object[] parms, GenericException e, String method, String status) {
		StringBuffer newMsg = new StringBuffer().append(MessageFormat.format(msg, parms));
		newMsg.append(MessageFormat.format(CommonMessages.Common_Logging_ExceptionMsg, e.toString(), this.getClass().getName(), method));
		log.logError(newMsg.toString());
		if (status != null) setStatus(wfc, 1, status, newMsg.toString());
	}

	/**
	 * A null or empty advanced status or report leaves the earlier value in place; the basic
	 * status is always written.
	 */
	private void setStatus(WorkFlowContext wfc, int basicStatus, String advStatus, String report) {
		wfc.setBasicStatus(basicStatus);
		if ((advStatus != null) && (advStatus.length() > 0)) wfc.setAdvancedStatus(advStatus);
		if ((report != null) && (report.length() > 0)) wfc.setWFStatusRpt("Status_Report", report);
	}

	private void initializeServiceFramework(Properties instanceProperties, String serviceName) throws PropertyException, 
																									   ServiceFrameworkException {
		// Framework setup runs only when no framework is registered under the service name; the
		// startup group ID set here is replaced once processData opens its own group.
		if (ServiceFrameworkManager.checkKey(OFTP_SERVICE_NAME) == null) {
			fInitialLogger.logDebug(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_InitFramework, serviceName);
			fGroupID = AuditTools.toGroupID(serviceName, OFTP_SERVICE_NAME, "startup");
			ServiceFrameworkManager
					.setFramework(fGroupID, OFTP_SERVICE_NAME, OFTP_SERVICE_NAME, OFTP_PREFIX_NAME,
								instanceProperties, OftpAuditServer.class, JobEngine.class);
			
		}
		fAuditLogger = ServiceFrameworkManager.getAuditServer(OFTP_SERVICE_NAME);
	}

	// Implement IPartnerProfileEventListener
	public String getListenerName() {
		// Identifies this listener by the queue handler service name.
		return OFTP_QUEUEHANDLER_SERVICE_NAME;
	}

	/**
	 * Takes no action when partner profiles are reloaded.
	 */
	public void partnerProfileReloaded() {
	}
}
