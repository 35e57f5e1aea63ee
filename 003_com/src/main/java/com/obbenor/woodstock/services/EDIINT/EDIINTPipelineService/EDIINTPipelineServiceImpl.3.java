package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.AttachmentEntityInfo;
import com.obbenor.woodstock.packager.EDIINT.EDIINTErrorInfo;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.EDIINTPackager2;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageAttachmentInfo;
import com.obbenor.woodstock.packager.EDIINT.OutboundMessageStore2;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelManager;
import com.obbenor.woodstock.workflow.track.Tracking;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Service implementation used in a transport adapter workflow, such as the
 * AS2 adapters, to build EDIINT messages ahead of the transport.
 */
public class EDIINTPipelineServiceImpl implements IService {
	private String m_ssInputMessageID = null;
	public boolean m_bIncludeFilename = false;
	public String m_ssContractID = null;
	public String m_ssB2BProfileID = null;
	public int m_iMDNTimeoutInterval = 0;
	public boolean m_bShowTranscripts = false;
	public boolean m_bUseCharset = false;
	/**
	 * Passed to the packager as its timeout in seconds. The default of 1800 seconds is 30 minutes.
	 */
	public int m_iPipelineTimeoutInSecs = 1800;
	public String m_ssDumpOutboundMessagesTo = null;
	public boolean m_bDumpMessages = false;
	public boolean m_bDumpData = false;
	public boolean m_bDumpDecompressed = false;
	public boolean m_bDumpDecrypted = false;
	public String m_ssMessageSubject = null;

	private WorkFlowContext wfc = null;

	/** debug flag */
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);
	private String serviceName = null;
	private String sessionId = null;

	private final boolean isCommBaseEnabled = DmiVisEventFactory.OBSERVATION_POLICY
	        .isCommBaseEnabled();

	/**
	 * Builds one outbound EDIINT message from the workflow's primary document or from the
	 * MultipartInfo parameter, then makes it the new primary document. It returns true on success
	 * and never returns false: every failure sets basic status 1 and is rethrown as a
	 * WorkFlowException.
	 */
	private boolean buildMessage(EDIINTLogger aLogger) throws WorkFlowException {
		boolean bReturn = false;
		String ssFileName = null;
		boolean bIsHTTP = false;
		String METHOD_NAME = ".buildMessage";
		String transferId = null;
		Document doc = null;
		Document outDoc = null;
		StringBuffer ssMultipartTranscript = null;
		String ssMultipartInfo = null;
		AttachmentEntityInfo aei = null;
		LinkedList indocs = null;
		boolean bBuildMultiple = false;

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService.buildMessage():  Starting...");

		try { // catch all exception

			// check for multipart info
			ssMultipartInfo = (String) getParm("MultipartInfo", wfc);
			// When MultipartInfo is present, the attachments come from it and the primary document
			// is not checked. doc and ssFileName then stay null.
			if (ssMultipartInfo != null) {
				bBuildMultiple = true;
			} else {
				// check primary has data
				doc = wfc.getPrimaryDocument();
				if (doc == null) {
					wfc.setBasicStatus(1);
					throw new Exception("Primary document is empty");
				}
				// The file name is only carried when IncludeFilename is set. It later becomes a
				// Content-Disposition filename parameter.
				if (m_bIncludeFilename) {
					ssFileName = doc.getBodyName();
				} else
					ssFileName = null;

			}
			byte[] bOutput = null;

			IdentityInfo anIdentity = new IdentityInfo(aLogger);
			TradingPartnerInfo aPartner = new TradingPartnerInfo(aLogger);

			// ContractID is required because partner, identity and transport settings are all
			// looked up from it.
			if (m_ssContractID == null) {
				aLogger
						.LogError("EDIINTPipelineService: Required parameter ContractID missing");
				wfc.setBasicStatus(1);
				throw new Exception("Required parameter ContractID missing");
			}

			// load partner info by passing in contract ID
			if (!lookupPartnerAndIdentityByContractID(m_ssContractID, anIdentity,
					aPartner, aLogger)) {
				aLogger
						.LogError("EDIINTPipelineService: Unable to load profile information for contract ID "
								+ m_ssContractID);
				wfc.setBasicStatus(1);
				throw new Exception("Certificate Information not valid");
			}
			
			// Now check to see if this combination will allow NIST compliant encryption ON/OFF
			nistComplianceVerification(anIdentity, aPartner);

			// set http or smtp based on what we have
			String ssType = "AS1";
			// Transport method 1 is handled as HTTP (AS2). Every other value is handled as SMTP
			// (AS1), with sender and recipient taken from the email addresses.
			if (aPartner.m_iTransportMethod == 1) {
				bIsHTTP = true;
				wfc.setWFContent("TransportProtocol", "http");
				// use url instead of mta
				if (aPartner.m_ssPostProgramOrURL != null) {
					wfc.setWFContent("URL", aPartner.m_ssPostProgramOrURL);
				}
				// With receipt delivery mode 0, the transport is asked to wait for the response
				// and return it raw.
				if (aPartner.m_iReceiptDeliveryMode == 0) {
					wfc.setWFContent("b2b-want-response", "true");
					wfc.setWFContent("b2b-raw-response", "true");
				}
				ssType = "AS2";

			} else {
				wfc.setWFContent("TransportProtocol", "smtp");
				wfc.setWFContent("Sender", anIdentity.m_ssEmailAddress);
				wfc.setWFContent("Recipient", aPartner.m_ssEmailAddress);
			}

			wfc.setWFContent("MTA", aPartner.m_ssMTAOrWebServer);
			// mode as SEND
			wfc.setWFContent("b2b-message-mode", "send");
			// set contract and profile ID
			wfc.setWFContent("b2b-contract-id", m_ssContractID);
			wfc.setWFContent("b2b-profile-id", m_ssB2BProfileID);
			// set raw message and transport b2b mode on
			wfc.setWFContent("b2b-raw-message", "true");
			wfc.setWFContent("xport-b2b-mode", "on");
			// The port is stored as a string workflow content value.
			Integer iPort = new Integer(aPartner.m_iPort);
			wfc.setWFContent("Port", iPort.toString());

			// check for multipart info
			if (ssMultipartInfo != null) {
				// set up transcript if need by
				if (debug && m_bShowTranscripts)
					ssMultipartTranscript = new StringBuffer();
				if (debug)
					aLogger.Log("VNGI: MultipartInfo found " + ssMultipartInfo);

				// build top of mime doc from multipart info
				// This parses the multipart info post'd form
				// and builds up knowledge of attachments
				aei = new AttachmentEntityInfo(ssMultipartInfo.getBytes(),
						anIdentity.m_ssIdentifier, wfc, aLogger, debug,
						ssMultipartTranscript);
				if (debug && m_bShowTranscripts) {
					aLogger.Log("VNGI: MultipartInfo Transcript "
							+ ssMultipartTranscript.toString());
					aLogger.LogInfo("EDIINTPipelineService.buildMessage(): MultipartInfo Transcript "
									+ ssMultipartTranscript.toString());
					aLogger.LogInfo("EDIINTPipelineService.buildMessage(): AttachmentEntityInfos "
									+ aei.toString());
				}
			}
			// When there is no workflow definition, the default storage type is kept and the
			// exception is only logged.
			int st = Document.getDefaultDocumentStorageType();
			try {
				// This should be called from a workflow
				st = wfc.getWorkFlowDefinition().getStorageType();
			} catch (Exception e) {
				// Not called from a workflow; keep the default storage type
				String errMsg = "EDIINTPipelineService.buildMessage():";
				aLogger.LogException(errMsg, e);
			}
			outDoc = new Document(st);
			EDIINTPackager2 aPackager = new EDIINTPackager2();

			String ssSubject = "Integrator Message";
			if (m_ssMessageSubject != null)
				ssSubject = m_ssMessageSubject;

			EDIINTErrorInfo errorInfo = new EDIINTErrorInfo();

			new LinkedList();

			String ssCharset = null;
			String ssMIMEType = null;
			String ssMIMESubtype = null;

			// The charset is read from the primary document even in multipart mode. It only takes
			// effect in the single-document path.
			if (m_bUseCharset) {
				// Get char encoding after conversion
				ssCharset = wfc.getPrimaryDocument().getCharEncoding();
			}
			// if we are just a single file...
			if (!bBuildMultiple) {
				// call common method with minimal info
				MessageAttachmentInfo m = determineContentType(aPartner,
						aLogger, doc, ssCharset, ssMIMEType, ssMIMESubtype,
						ssFileName);

				// if not multiple, build it first
				aei = new AttachmentEntityInfo(m, anIdentity.m_ssIdentifier,
						wfc, aLogger, debug, ssMultipartTranscript);
				// A file name turns the part into an attachment disposition carrying that name.
				if (ssFileName != null) {
					aei.setDisposition("attachment");
					aei.addDispParameter("filename", ssFileName);
				}
			}

			// Message store used by the Packager to store the headers
			// and MIME structure for the call
			OutboundMessageStore2 messageStore = new OutboundMessageStore2(
					m_ssDumpOutboundMessagesTo, m_bDumpMessages,
					m_bDumpDecrypted, m_bDumpDecompressed, m_bDumpData, aLogger,
					aei.getAllDocIDs(), m_ssB2BProfileID, m_ssContractID,
					ssType, outDoc.getDocumentId(), m_iMDNTimeoutInterval,
					wfc.getWorkFlowId(), outDoc);

			// create the message
			Document retOutDoc = aPackager.PackageData(anIdentity, aPartner,
					messageStore, aLogger, ssSubject, m_ssInputMessageID,
					errorInfo, aei, m_iPipelineTimeoutInSecs);

			// A null return from the packager means failure. The packager's error text, when
			// present, is appended to the exception message.
			if (retOutDoc == null) {
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService:  message creation failed...");

				wfc.setBasicStatus(1);
				if (doc != null)
					doc.trackStatusError();
				String ssError = "Failure creating document";
				if (errorInfo != null && errorInfo.m_ssErrorText != null)
					ssError += " " + errorInfo.m_ssErrorText;
				throw new Exception(ssError);
			} else {
				// success
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService:  message creation succeeded...");
				wfc.setBasicStatus(0);

				// set fields for return
				retOutDoc.setContentType(messageStore.m_ssMainType);
				retOutDoc.setContentSubType(messageStore.m_ssMainSubtype);
				retOutDoc.setSubject(messageStore.m_ssSubject);
				retOutDoc.setDocumentName("Outbound HTTP Request");

				// mdn correlation
				wfc.setWFContent("ACSMessageID", messageStore.m_ssMessageID);
				wfc.setWFContent("ACSTimeout", Integer
						.toString(m_iMDNTimeoutInterval));

				// put returned document in workflow as primary doc
				wfc.putPrimaryDocument(retOutDoc);
				
				// The new document, retOutDoc, is now the primary document. outDoc's tracking ID
				// is cleared before tracking is recorded below.
				outDoc.setTrackingID(null);
				bReturn = true;
				
				// fire comm connect event if AS2
				if (bIsHTTP) {
					long startTime = System.currentTimeMillis();
					// The session ID is created once per successful AS2 build and reused by the
					// nontransfer events below. The "-n0" suffix marks the output document and
					// "-n1" marks each input.
					sessionId = serviceName + "_" + getNextUniqueSessionID();
					sessionId = DmiVisEventFactory.appendSessionId(sessionId);
					transferId = getNextTransferId();
					
					try {
						DmiVisEventFactory.fireCommConnectEvent(
								8, ExceptionLevel.NORMAL, sessionId, 
								wfc.getWorkFlowId(),
								wfc.getStepId(), startTime,
								System.currentTimeMillis(),
								anIdentity.m_ssIdentifier, -1,
								aPartner.m_ssIdentifier, -1, true, null,
								"EDIINTPipelineService", serviceName, null, "AS2",
								"AS2 SIGNING", true, null, "Message built", null, null);
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
						aLogger.LogException("EDIINTPipelineServiceImpl"
								+ METHOD_NAME + errMsg, iee);
					}
				}
				
				// COMMBASE TRACKING
				if (isCommBaseEnabled) {
				// All tracking runs only when CommBase observation is enabled. A
				// CorrelationException is logged and does not fail the build.
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService.buildMessage():  Tracking ......");
				try {
					// associate inputs, root, and return doc
					indocs = aei.getAllDocReferences();
					if ( indocs != null ) {
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						// Inputs without tracking get it initialised first. The output borrows the
						// first input's tracking ID, so input and output share one trace. Later
						// inputs do not change it.
						if ( tempDoc.getTrackingID() == null ) {
							tempDoc.initTracking(wfc);
						}						
						if ( retOutDoc.getTrackingID() == null ) {
							retOutDoc.setTrackingID(tempDoc.getTrackingID());
							retOutDoc.initTracking(wfc);
						}
						CorrelManager.EDIINT.trackType(tempDoc, "Input");		
						CorrelManager.trackTrackingType(tempDoc,
								"EDIINT Input");
						CorrelManager.trackAction(tempDoc, "BUILD");
						}						
					}				
					CorrelManager.trackTrackingType(retOutDoc,
							"EDIINT message");
					CorrelManager.trackMessageID(outDoc, messageStore.m_ssMessageID);
					CorrelManager.trackOutboundDirection(retOutDoc);
					CorrelManager.trackAction(outDoc, "CREATE");
					CorrelManager.EDIINT.trackType(outDoc, "message");

					if (aPartner.m_iTransportMethod == 1) {
						// HTTP case
						CorrelManager.ADAPTER.trackProtocol(retOutDoc,
								"AS2");
						CorrelManager.ADAPTER.trackSender(retOutDoc,
								anIdentity.m_ssIdentifier);
						CorrelManager.ADAPTER.trackReceiver(retOutDoc,
								aPartner.m_ssIdentifier);

						if (aPartner.m_ssPostProgramOrURL != null) {
							CorrelManager.ADAPTER.trackURL(retOutDoc,
									aPartner.m_ssPostProgramOrURL);
						}
					} else {
						// SMTP case
						CorrelManager.ADAPTER.trackProtocol(retOutDoc,
								"AS1");
						CorrelManager.ADAPTER.trackSender(retOutDoc,
								anIdentity.m_ssEmailAddress);
						CorrelManager.ADAPTER.trackReceiver(retOutDoc,
								aPartner.m_ssEmailAddress);
					}		
					CorrelManager.trackContractId(retOutDoc,
							m_ssContractID);
					CorrelManager.trackProfileId(retOutDoc,
							m_ssB2BProfileID);
					// associate output with input
					retOutDoc.associate(doc);

					// associate with all input documents
					if ( indocs != null ) {
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						// associate output with input
						retOutDoc.associate(tempDoc);
					}
					}

				} catch (CorrelationException ex) {
					Tracking.getLogger().logException(
							"[" + wfc.getServiceName()
									+ "] Failed to track document '"
									+ outDoc.getDocumentId()
									+ "'; parent document '"
									+ (doc != null ? doc.getDocumentId() : null) + "'.", ex);
					if (debug) {
						aLogger.LogInfo("EDIINTPipelineService.buildMessage():  Tracking failed ......");
					}
				}
				} // no comm base
				
				// fire comm nontransfer events if HTTP
				if (bIsHTTP) {
					long startTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
								ExceptionLevel.NORMAL, 
								sessionId + "-n0", sessionId,
								"processFile", retOutDoc.getDocumentId(), true, null,
								startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
								wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl"
								+ METHOD_NAME + errMsg, iee);
					}

					// Only inputs that already have a document ID get a nontransfer event.
					if ( indocs != null ) {
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						if ( tempDoc.getDocumentId() != null ) {
							startTime = System.currentTimeMillis();
							try {
								DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
										ExceptionLevel.NORMAL, 
										sessionId + "-n1", sessionId,
										"processFile", tempDoc.getDocumentId(), true, null,
										startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
										wfc.getStepId());
							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
								aLogger.LogException("EDIINTPipelineServiceImpl"
										+ METHOD_NAME + errMsg, iee);
							}
						}
					}
					}
				} // bIsHTTP
				
				// all done
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService.buildMessage():  Completed ......");

				return bReturn;
			}

		} catch (Exception te) {
			aLogger.LogException(
					"EDIINTPipelineService.buildMessage(): Caught exception: "
							+ te.getMessage(), te);
            
			// A null sessionId means the failure came before the success path fired its
			// CommConnect event. A connect event is fired here first, so the failure nontransfer
			// events below have a session to refer to.
			if ( sessionId == null ) {
				long startTime = System.currentTimeMillis();
				sessionId = serviceName + "_" + getNextUniqueSessionID();
				sessionId = DmiVisEventFactory.appendSessionId(sessionId);
				
				try {
					DmiVisEventFactory.fireCommConnectEvent(8,
							ExceptionLevel.NORMAL,
							sessionId,
							wfc.getWorkFlowId(),
							wfc.getStepId(), startTime,
							System.currentTimeMillis(),
							"System", -1,
							"System", -1, true,
							"Message build failure: " + te.getMessage(),
							"EDIINTPipelineService", serviceName, null,
							"AS2", "System", true, null,
							"Message build failure: " + te.getMessage(), null, null);
				} catch (InvalidEventException iee) {
					String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
					aLogger.LogException("EDIINTPipelineServiceImpl"
							+ METHOD_NAME + errMsg, iee);
				}
			}
			
			// outDoc is only non-null once the build got as far as creating it. Failures before
			// that point send no output-document event.
			if ( outDoc != null && outDoc.getDocumentId() != null ) {
				long startTime = System.currentTimeMillis();
				try {
					DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
							ExceptionLevel.ABNORMAL, 
							sessionId + "-n0", sessionId,
							"processFile", outDoc.getDocumentId(), false, "Message build failure: " + te.getMessage(),
							startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
							wfc.getStepId());
				} catch (InvalidEventException iee) {
					String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
					aLogger.LogException("EDIINTPipelineServiceImpl"
							+ METHOD_NAME + errMsg, iee);
				}
			}
				

			// indocs is only filled inside the CommBase tracking block. Without CommBase, or when
			// the failure came before that block, no per-input failure events are sent.
			if (indocs != null) {
				Iterator itin = indocs.iterator();
				Document tempDoc = null;
				while (itin.hasNext()) {
					tempDoc = (Document) itin.next();
					if (tempDoc != null && tempDoc.getDocumentId() != null) {
						long startTime = System.currentTimeMillis();
						try {
							DmiVisEventFactory.fireCommNonTransferEvent(wfc,
									8,
									ExceptionLevel.NORMAL, sessionId + "-n1",
									sessionId, "processFile",
									tempDoc.getDocumentId(),
									false, "Message build failure: " + te.getMessage(),
									startTime, System.currentTimeMillis(),
									wfc.getWorkFlowId(), wfc.getStepId());
						} catch (InvalidEventException iee) {
							String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
							aLogger.LogException("EDIINTPipelineServiceImpl"
									+ METHOD_NAME + errMsg, iee);
						}
					}
				}
			}
			
			
			wfc.setBasicStatus(1);
			throw new WorkFlowException(te);
		}
	}

	/**
	 * Builds the attachment info for a single document: its file name, MIME
	 * type and subtype (falling back to the partner's defaults) and charset.
	 * Unsupported MIME types are replaced by application/octet-stream.
	 * 
	 * @param aPartner
	 *            trading partner supplying the default MIME type and subtype
	 * @param aLogger
	 *            reference to external logger instance
	 * @param inDocument
	 *            the document to attach
	 * @param ssCharset
	 *            charset to use for text subtypes, or null
	 * @param ssMIMEType
	 *            requested MIME type, or null for the partner default
	 * @param ssMIMESubtype
	 *            requested MIME subtype, or null for the partner default
	 * @param ssFileName
	 *            file name of the attachment, or null
	 * @return MessageAttachmentInfo describing the attachment
	 */
	private MessageAttachmentInfo determineContentType(
			TradingPartnerInfo aPartner, EDIINTLogger aLogger,
			Document inDocument, String ssCharset, String ssMIMEType,
			String ssMIMESubtype, String ssFileName) {

		// Single-document attachment info. The MIME type and subtype fall back to the partner
		// defaults when none is requested.
		MessageAttachmentInfo attachmentInfo = new MessageAttachmentInfo();

		// set document incase it is needed
		attachmentInfo.m_bDocument = inDocument;

		if (ssFileName != null)
			attachmentInfo.m_ssFilePath = ssFileName;
		else
			attachmentInfo.m_ssFilePath = null;

		if (ssMIMEType != null)
			attachmentInfo.m_ssMIMEType = ssMIMEType;
		else
			attachmentInfo.m_ssMIMEType = aPartner.m_ssDefaultMIMEType;
		if (ssMIMESubtype != null)
			attachmentInfo.m_ssMIMESubtype = ssMIMESubtype;
		else
			attachmentInfo.m_ssMIMESubtype = aPartner.m_ssDefaultMIMESubType;

		if (ssCharset != null) {
			// The charset is attached only when the subtype, not the type, equals "text" ignoring
			// case. A charset given for any other subtype is dropped.
			if (attachmentInfo.m_ssMIMESubtype.compareToIgnoreCase("text") == 0) {
				attachmentInfo.m_ssCharset = ssCharset;
			}
		}

		// Only the listed top-level types, or types starting with x or X, are kept. Anything else
		// becomes Application/octet-stream. For example, "model" is replaced, while "x-custom"
		// stays as is.
		if (attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Application") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("text") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Image") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Audio") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("video") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("message") != 0
				&& attachmentInfo.m_ssMIMEType.charAt(0) != 'x'
				&& attachmentInfo.m_ssMIMEType.charAt(0) != 'X') {
			if (debug) {
				aLogger.LogTrace("EDIINT: Unsupported MIME type "
						+ attachmentInfo.m_ssMIMEType
						+ " requested. Setting to application/octet-stream");

			}
			attachmentInfo.m_ssMIMEType = "Application";
			attachmentInfo.m_ssMIMESubtype = "octet-stream";
		}
		return attachmentInfo;
	}

}
