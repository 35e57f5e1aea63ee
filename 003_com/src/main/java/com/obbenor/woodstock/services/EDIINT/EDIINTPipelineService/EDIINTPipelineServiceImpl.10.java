package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.MDN;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.MIME.EncoderDecoder;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelManager;
import com.obbenor.woodstock.workflow.track.Tracking;
import com.obbenor.woodstock.workflow.track.TrackingRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Properties;

public class EDIINTPipelineServiceImpl implements IService {

	public String m_ssContractID = null;
	public String m_ssProtocol = "http";  // default is HTTP
	public boolean m_bHTTPResponseSent = false;
	String m_ssHTTPSYNCMDNWorkflow = null;
	public boolean m_bDontFailUnknownMDNs = false;
	public boolean m_bUpdateExpiredTransactions = false;

	private WorkFlowContext wfc = null;
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

	private String serviceName = null;
	private String sessionId = null;

	private final boolean isCommBaseEnabled = DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled();

	/**
	 * Parses an inbound MDN, updates the matching transaction row with its disposition and MIC
	 * result, and sets workflow content for later steps. Returns false for an unparseable MDN, an
	 * unknown original message (unless allowed) or a failed update; throws WorkFlowException for a
	 * missing disposition type or any other error.
	 */
	private boolean ProcessReceivedMDN(Document documentRef, String ssDocumentID, byte[] bMDN, String ssMDNMessageID,
			boolean bUseHTTPDefaults, EDIINTLogger aLogger) throws WorkFlowException 
	{
		boolean bReturn = true;
		int iReturn = 0;
		boolean bMICMatched = false;
		String ssTransactionStatus = "processednoerrors";
		String METHOD_NAME = ".ProcessReceivedMDN";
		MessageMDNCorrelationTable aTable = null;
		try {
			MDN anMDN = new MDN(bUseHTTPDefaults);
			String trDocId = null;
			iReturn = anMDN.loadAndParse(bMDN, aLogger);
			if (iReturn < 0) {
				bReturn = false;
				aLogger.LogError("MDN is unparseable");
			} else {
				if(debug)
					aLogger.Log("MDN received for message " + anMDN.m_ssOriginalMessageID
							+ " action mode: " + anMDN.m_ssActionMode 
							+ "  sending mode: " + anMDN.m_ssSendingMode
							+ " disposition type: " + anMDN.m_ssDispositionType 
							+ " disposition modifier " + anMDN.m_ssDispositionModifier); 
				// An MDN without a disposition type cannot be correlated, so it always ends in a
				// WorkFlowException after any visibility events are fired.
				if( anMDN.m_ssDispositionType == null ) {
					aLogger.LogError("MDN for message " + anMDN.m_ssOriginalMessageID
							+ " missing disposition type");
					bReturn = false;
					if( m_ssProtocol.compareToIgnoreCase("http") == 0 ) {

						// A session ID is created only once per instance and reused, so the "-n0"
						// and "-n3" events share the same session.
						if (sessionId == null) {
							long requestStartTime = System.currentTimeMillis();
							sessionId = serviceName + "_" + getNextUniqueSessionID();
							sessionId = DmiVisEventFactory.appendSessionId(sessionId);
							try {
								DmiVisEventFactory.fireCommConnectEvent(8, 
										ExceptionLevel.NORMAL, sessionId, wfc.getWorkFlowId(), wfc.getStepId(), requestStartTime, 
										System.currentTimeMillis(), "System",-1, "System",  -1, true, 
										"MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", "EDIINTPipelineService", serviceName, 
										null, "AS2", "System", false, null, "MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", null, null);

							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
								aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
							}
						}
						if (documentRef != null && documentRef.getDocumentId() != null) {
							long requestStartTime = System.currentTimeMillis();
							try {
								DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
										ExceptionLevel.ABNORMAL,sessionId + "-n0", sessionId, "processFile", documentRef.getDocumentId(),
										false, "MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", 
										requestStartTime,
										System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
								aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
							}

						}
					}
					throw new WorkFlowException("MDN for message " + anMDN.m_ssOriginalMessageID
							+ " missing disposition type");
				} else {

					// Any disposition type other than "processed", including "autoprocessed",
					// starts as "processedwitherrors"; the modifier check below can only
					// downgrade, never restore, the status.
					if (anMDN.m_ssDispositionType.compareToIgnoreCase("processed") != 0){
						ssTransactionStatus = "processedwitherrors";
					}
					if(anMDN.m_ssDispositionModifier != null){
						String ssTemp = anMDN.m_ssDispositionModifier.toUpperCase();
						if(ssTemp.indexOf("ERROR") >= 0) {
							ssTransactionStatus = "processedwitherrors";
						}
						if(ssTemp.indexOf("FAILED") >= 0) {
							ssTransactionStatus = "processedwitherrors";
						}	
					}

					// Only "processed" and "autoprocessed" reach the database lookup; other types
					// are logged and leave bReturn true, so the caller still sees success.
					if (anMDN.m_ssDispositionType.compareToIgnoreCase("processed") != 0
							&& anMDN.m_ssDispositionType.compareToIgnoreCase("autoprocessed") != 0) {
						aLogger.LogError("EDIINTPipelineService: MDN for message " 
								+ anMDN.m_ssOriginalMessageID
								+ " reports unrecognized disposition type of "
								+ anMDN.m_ssDispositionType);
					} else {
						if(debug)
							aLogger.LogInfo("EDIINTPipelineService: Looking up EDIINT transaction for message "
									+ anMDN.m_ssOriginalMessageID);
						Properties p = Manager.getProperties();
						String ssPool = (String) p.get("dbPool");
						Connection dbConnection = JDBCService.getConnection(ssPool);
						aTable = new MessageMDNCorrelationTable(dbConnection);
						bReturn = aTable.getByMessageID(anMDN.m_ssOriginalMessageID);

						if (!bReturn) {
							aLogger
							.LogError("No EDIINT transaction record found for message "
									+ anMDN.m_ssOriginalMessageID);
							// With m_bDontFailUnknownMDNs set, an MDN for an unknown message is
							// logged but reported as success.
							if (m_bDontFailUnknownMDNs) {
								bReturn = true;
							} else {
								wfc.setAdvancedStatus("No record found for Original-Message-ID "
										+ anMDN.m_ssOriginalMessageID);
							}
						} else {
							if(debug)
								aLogger.Log("EDIINTPipelineService: EDIINT transaction record found for message "
										+ anMDN.m_ssOriginalMessageID);

							// The literal string "null" is treated like a missing ID, so the row
							// is still marked as linked to an MDN.
							if (ssMDNMessageID == null || ssMDNMessageID.compareTo("") == 0
									|| ssMDNMessageID.compareTo("null") == 0) {
								aTable.m_MDN_MESSAGE_ID = "LinkToMDNWithoutMessageID";
							} else {
								aTable.m_MDN_MESSAGE_ID = ssMDNMessageID;
							}
							aTable.m_ACKNOWLEDGED = 1;
							aTable.m_DISPOSITION = anMDN.m_ssDispositionType;
							aTable.m_DISPOSITION_MOD = anMDN.m_ssDispositionModifier;
							aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
							aTable.m_MDN_WFC_INFO = ssDocumentID;

							// validate MIC if present and status is processed
							// with no errors
							if (anMDN.m_ssReceivedContentMIC != null
									&& ssTransactionStatus.compareToIgnoreCase("processednoerrors") == 0) {
								byte[] bInput = anMDN.m_ssReceivedContentMIC.getBytes("US-ASCII");
								// decode base 64
								EncoderDecoder ecdc = new EncoderDecoder();
								ByteArrayInputStream iStream = new ByteArrayInputStream(bInput);
								ByteArrayOutputStream oStream = new ByteArrayOutputStream();
								ecdc.base64Decode(iStream, oStream);
								byte[] bMIC = oStream.toByteArray();
								// now compare to outbound MIC's, chosen by decoded length
								// start with MD5
								if (bMIC.length == 16) {
									// The received MIC is matched by its decoded byte length: 16
									// is MD5, 20 SHA1, 32 SHA256, 48 SHA384, 64 SHA512. Any other
									// length leaves bMICMatched false and the status becomes
									// "micinvalid".
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 16; iCounter++) {
										// Every byte is compared even after a mismatch; the result
										// only depends on whether any byte differs.
										if (bMIC[iCounter] != aTable.m_MD5_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: MD5 Received-content-MIC matches outbound MIC");
								}
								// next SHA1
								if (bMIC.length == 20) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 20; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA1_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA1 Received-content-MIC matches outbound MIC");
								}
								// next SHA256
								if (bMIC.length == 32) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 32; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA256_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA256 Received-content-MIC matches outbound MIC");
								}
								// next SHA384
								if (bMIC.length == 48) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 48; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA384_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA384 Received-content-MIC matches outbound MIC");
								}
								// next SHA512
								if (bMIC.length == 64) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 64; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA512_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA512 Received-content-MIC matches outbound MIC");
								}
								// no match, or a MIC length that none of the 5 digests has
								if (!bMICMatched) {
									aLogger.LogError("WARNING:  Received-content-MIC does not match outbound MIC");
									ssTransactionStatus = "micinvalid";
								}
							}
							// An expired transaction keeps its status unless
							// m_bUpdateExpiredTransactions is set; the MDN status then goes to
							// m_ADDITIONAL_INFO instead.
							if (m_bUpdateExpiredTransactions) {
								// override expired status and update with the MDN status
								aTable.m_TRANSACTION_STATUS = ssTransactionStatus;
							} else if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("expired") == 0) {
								// set the status in the additional info field but do
								// not update the transaction status if original
								// transaction status is expired
								aTable.m_ADDITIONAL_INFO = ssTransactionStatus;
							} else {
								aTable.m_TRANSACTION_STATUS = ssTransactionStatus;
							}
							// A row that already has a positive workflow ID is updated with -1,
							// and only a row without one is given the current workflow ID.
							if( aTable.m_WF_ID > 0 ) {
								bReturn = aTable.updateByOID(aTable.m_OBJECT_ID, -1);
							} else {
								bReturn = aTable.updateByOID(aTable.m_OBJECT_ID, wfc.getWorkFlowId());
							}
							// The connection is only freed on this path; the lookup-miss path and
							// any exception after getConnection return without freeing it.
							JDBCService.freeConnection(ssPool, dbConnection);

							// provide document attributes for MDN status and
							// errors

							wfc.addWFContent("EDIINTIsMDN", "true");
							wfc.addWFContent("EDIINT-Transaction-Status", ssTransactionStatus);

							if (ssTransactionStatus.compareToIgnoreCase("processedwitherrors") == 0) {
								if (anMDN.m_ssDispositionModifier != null) {
									wfc.addWFContent("EDIINT-Transaction-Error",
											anMDN.m_ssDispositionModifier);
									wfc.setAdvancedStatus("EDIINT-Transaction-Status: "
											+ anMDN.m_ssDispositionModifier);
								} else {
									wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
								}
							}
							
							if(isCommBaseEnabled) {
								// Tracking is set up on demand so the record exists before the MDN
								// is linked to its parent transaction through m_WFC_INFO.
								if(documentRef.getTrackingID() == null)
									documentRef.initTracking(wfc);
								TrackingRecord tr = documentRef.getTrackingRecord();
								if(tr != null){
									try {
										trDocId = tr.getDocumentID();
										tr.setParentID(aTable.m_WFC_INFO);
										if(ssMDNMessageID != null) {
											CorrelManager.trackMessageID(documentRef, ssMDNMessageID);
										}
										CorrelManager.trackInboundDirection(documentRef);
										CorrelManager.EDIINT.trackType(documentRef, "MDN");
										CorrelManager.trackTrackingType(documentRef, "EDIINT MDN");
										CorrelManager.trackAction(documentRef, "CREATE");
										documentRef.track("Transaction Status",
												ssTransactionStatus, "EDIINT");
									} catch(CorrelationException ex) {
										Tracking.getLogger().logException("[" + wfc.getServiceName() + "] Failed to track document '" + documentRef.getDocumentId() + "'.", ex);
									}
								}
							}
							
						}// if/else for update of DB, status set etc

						// This event uses the result of the database update, so a failed update is
						// reported as ABNORMAL.
						if (bUseHTTPDefaults) {

							if (documentRef.getDocumentId() != null && aTable.m_OBJECT_ID != null) {
								long requestStartTime = System.currentTimeMillis();
								try {
									DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
											bReturn?ExceptionLevel.NORMAL:ExceptionLevel.ABNORMAL,
													sessionId + "-n3", sessionId, "transactionId",
													aTable.m_OBJECT_ID, bReturn,
													null, requestStartTime,
													System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
								} catch (InvalidEventException iee) {
									String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
									aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
								}
							}
						}
					}// disposition type is processed or autoprocessed if
					// statement
				}// disposition type is present
			}// message is parsable if statement
			return bReturn;
		} catch (Exception e) {
			aLogger.LogException("Exception processing received MDN", e);
			bReturn = false;
			if( m_ssProtocol.compareToIgnoreCase("http") == 0  ) {
				if (sessionId == null) {
					long requestStartTime = System.currentTimeMillis();
					sessionId = serviceName + "_" + getNextUniqueSessionID();
					sessionId = DmiVisEventFactory.appendSessionId(sessionId);
					try {
						DmiVisEventFactory.fireCommConnectEvent(8, 
								ExceptionLevel.NORMAL, sessionId, wfc.getWorkFlowId(), wfc.getStepId(), requestStartTime, 
								System.currentTimeMillis(), "System",-1, "System",  -1, true, 
								"Received MDN parse failure: " + e.getMessage(), "EDIINTPipelineService", serviceName, null, "AS2", "System", 
								false, null, "Received MDN parse failure: " + e.getMessage(), null, null);

					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}
				// Unlike the earlier branch, documentRef is dereferenced without a null check
				// here.
				if( documentRef.getDocumentId() != null ) {
					long requestStartTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
								ExceptionLevel.ABNORMAL,sessionId + "-n0", sessionId, "processFile", 
								documentRef.getDocumentId(), bReturn,"Received MDN parse failure: " + e.getMessage(),
								requestStartTime, System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}
				// aTable is non-null only if the lookup was reached, so the transaction event
				// fires only for failures after the database step.
				if( aTable != null && aTable.m_OBJECT_ID != null ) {
					long requestStartTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
								ExceptionLevel.ABNORMAL,sessionId + "-n3", sessionId, "transactionId", 
								aTable.m_OBJECT_ID, false,"Received MDN parse failure: " + e.getMessage(), 
								requestStartTime, System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}

			}

			throw new WorkFlowException(e);
		}
	}

	/**
	 * Sends a plain HTML reply with the given HTTP status code through the m_ssHTTPSYNCMDNWorkflow
	 * workflow. Returns false and sets basic status 1 if the transport session or instance ID is
	 * missing.
	 */
	private boolean PostSimpleResponse(int iHTTPRC, String ssMessage, EDIINTLogger aLogger) {
		boolean bReturn = true;
		try {
			InitialWorkFlowContext iwfc2 = new InitialWorkFlowContext();
			iwfc2.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow);
			iwfc2.setDocumentName("Simple client response");
			iwfc2.setDocumentSubject("Simple client response");
			iwfc2.setDocumentContentType("text");
			iwfc2.setDocumentContentSubType("html");
			// For example, code 200 and message "OK" give "status-code: 200", a Content-Type
			// header, a blank line, then the message wrapped in html tags, each line ended by
			// CRLF.
			String ssData = "status-code: " + iHTTPRC + "\r\n"
			+ "Content-Type: text/html" + "\r\n" + "\r\n" + "<html>"
			+ "\r\n" + ssMessage + "\r\n" + "</html>" + "\r\n";

			iwfc2.setDocumentBody(ssData.getBytes());
			// Both transport IDs are required so the reply goes back on the same HTTP connection
			// as the request.
			String ssSessionID = (String) wfc.getWFContent("transport-session-id");
			if (ssSessionID == null) {
				throw new Exception("Required parameter transport-session-id not found");
			}
			iwfc2.addContentElement("transport-session-id", ssSessionID);
			String ssInstanceID = (String) wfc.getWFContent("transport-instance-id");
			if (ssInstanceID == null) {
				throw new Exception("Required parameter transport-instance-id not found");
			}
			iwfc2.addContentElement("transport-instance-id", ssInstanceID);

			iwfc2.addContentElement("b2b-message-mode", "request-response");
			iwfc2.addContentElement("b2b-raw-message", "true");
			iwfc2.addContentElement("status-code", Integer.toString(iHTTPRC));
			if (m_ssContractID != null) {
				iwfc2.addContentElement("b2b-contract-id", m_ssContractID);
			}
			iwfc2.addContentElement("xport-b2b-mode", "on");

			if(debug)
				aLogger.LogInfo("EDIINTPipelineService: about to call InitialWorkFlowContext.start() for simple HTTP Response");
			// A start failure is only logged: the method still returns true, but
			// m_bHTTPResponseSent stays false, which tells the caller that no reply went out.
			try {
				iwfc2.start(wfc);
				iwfc2.getDeferredWFCCookie(wfc);
				m_bHTTPResponseSent = true;
			} catch (InitialWorkFlowContextException iwfce) {
				aLogger.LogException("Exception on InitialWorkFlowContext.start", iwfce);
			}

		} catch (Exception e) {
			aLogger.LogException("Exception sending simple HTTP response", e);
			wfc.setBasicStatus(1);
			bReturn = false;
		}
		return bReturn;
	}// end of PostSimpleResponse
}
