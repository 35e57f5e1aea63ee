package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.EDIINTErrorInfo;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.EDIINTUnpackager2;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.InboundDataStore;
import com.obbenor.woodstock.packager.EDIINT.MIMEMessageProcessor;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.packager.EDIINT.UnpackageInfo;
import com.obbenor.woodstock.packager.MIME.DocumentDataSource;
import com.obbenor.woodstock.packager.MIME.MIMEDataSource;
import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.packager.MIME.MIMEParser;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.controller.ActivityData;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.InputStream;

public class EDIINTPipelineServiceImpl
        implements IService
{
    private boolean m_bDontBuildMDN = false; // skip building the MDN
    private String m_ssAlwaysComputeMIC = null; // MIC algorithm to use when the partner requested none

    public String m_ssContractID = null; // used together with m_bUseSuppliedContract

    public String m_ssProtocol = "http"; // AS1 or AS2 transport

    // Set when an HTTP transport session is present and a response is owed.
    public boolean m_bNeedsHTTPResponse = false; // used in parseMessage method
    public boolean m_bHTTPResponseSent = false; // used in parseMessage method
    String m_ssDefaultDataWorkflow = null; // workflow used when no profile supplies one
    public boolean m_bRequireAddresses = true; // when false, profile information is not required

    public boolean m_bUseSuppliedContract = false; // with m_ssContractID, load the profile by contract
    public boolean m_bProcessDuplicates = false; // defaults to off

    // Seconds to wait for the pipeline to complete.  Default is 30 minutes.
    public int m_iPipelineTimeoutInSecs = 1800;

    public String m_ssDumpInboundMessagesTo = null; // location for dumped copies of inbound data
    public boolean m_bDumpMessages = false; // dump a copy of each raw message
    public boolean m_bDumpData = false; // dump the data
    public boolean m_bDumpDecompressed = false; // dump decompressed data
    public boolean m_bDumpDecrypted = false; // dump decrypted data
    /**
     * The default of -1 is passed through to the unpackager unchanged.
     */
    public int m_iMaxInMemoryThreshold = -1; // this is the max in memory byte size

    private WorkFlowContext wfc = null; // Save workflow context for later use.
    private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

    private String serviceName = null; // the name of this service
    private String sessionId = null;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, used both as the lock wait time and as the lock lifetime.
     */
    private int m_iLockDuration = 60 * 60 * 1000; // == 1 hour in msec

    private ServicesControllerImpl m_ServicesControllerImpl = null;

    private boolean parseMessage(EDIINTLogger aLogger) throws WorkFlowException {
        boolean bReturn = true;
        String METHOD_NAME = ".parseMessage";
        Document doc = null;

        if (debug) aLogger.LogInfo("EDIINTPipelineService.parseMessage():  Starting...");
        try {
            // Update the workflow state
            wfc.setBasicStatus(0);
            doc = wfc.getPrimaryDocument();

            // A missing primary document sets the error status and jumps to the catch block, which
            // still answers any pending HTTP session.
            if (doc == null) {
                wfc.setBasicStatus(1);

                throw (new Exception("Primary document is empty"));
            }

            // A null protocol counts as HTTP. A response is owed only when the transport supplied
            // a session ID.
            if (m_ssProtocol == null || m_ssProtocol.compareToIgnoreCase("http") == 0) {
                // If we're not configured for another protocol, then it's HTTP
                String ssSessionID = (String) wfc.getWFContent("transport-session-id");
                if (debug) aLogger.LogInfo("EDIINTPipelineService transport-session-id " + ssSessionID);

                // We'll assume that we need a response if we were not told
                // about any other protocol and we are getting a session ID.
                if (ssSessionID != null) {
                    m_bNeedsHTTPResponse = true;
                }

                // The sent flag is reset for each message, so a response is posted at most once
                // per run of parseMessage.
                m_bHTTPResponseSent = false;
            }

            // Create a DocumentDataSource to the primary document
            DocumentDataSource docSource = new DocumentDataSource
                    (doc);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: unpackaging primary document...");

            bReturn = UnpackageMessageFromWFC(doc, doc.getDocumentId(), docSource, aLogger);

            if (!bReturn) {
                wfc.setBasicStatus(1);
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: finished unpackaging primary document with RC "+bReturn);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: needsHTTPResponse = " + m_bNeedsHTTPResponse + " HTTPResponseSent " + m_bHTTPResponseSent);
            // If nothing further down has answered the HTTP sender, a plain 200 is posted on
            // success and a 500 on failure, so the connection is never left without a reply.
            if (m_bNeedsHTTPResponse) {
                if (!m_bHTTPResponseSent) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple response");

                    if (bReturn) {
                        PostSimpleResponse(200,"Got your data",aLogger);
                        m_bHTTPResponseSent = true;
                    } else {
                        // Return a 500 to the sender and mark the workflow in error,
                        // leaving the data in the workflow as the primary document.
                        PostSimpleResponse(500,"System error",aLogger);
                        m_bHTTPResponseSent = true;
                        wfc.setBasicStatus(1);
                    }
                }
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService.parseMessage():  Completed...");

            return bReturn;
        }
        catch (Exception te) {
            aLogger.LogException("EDIINTPipelineService.parseMessage(): Caught exception " + te.getMessage(), te);
            if (debug) aLogger.LogInfo("EDIINTPipelineService: needsHTTPResponse = " + m_bNeedsHTTPResponse + " HTTPResponseSent " + m_bHTTPResponseSent);
            // A failure still owes the sender a reply. A 500 is posted unless a response already
            // went out.
            if (m_bNeedsHTTPResponse) {
                if (!m_bHTTPResponseSent) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple response");
                    PostSimpleResponse(500,"System error",aLogger);
                    m_bHTTPResponseSent = true;
                }
            }
            // fire a CommConnect/CommNonTransfer event for a HTTP connection
            if (m_ssProtocol.compareToIgnoreCase("http") == 0) {
                // When the failure came before the CommConnect event in UnpackageMessageFromWFC,
                // no session exists yet. One is opened here so the non-transfer event below has a
                // session to attach to.
                if (sessionId == null) {
                    long startTime = System.currentTimeMillis();
                    sessionId = this.serviceName + "_" + getNextUniqueSessionID();
                    sessionId = DmiVisEventFactory.appendSessionId(sessionId);
                    try {
                        DmiVisEventFactory.fireCommConnectEvent(8,
                                ExceptionLevel.NORMAL, sessionId,
                                wfc.getWorkFlowId(), wfc.getStepId(), startTime, System.currentTimeMillis(),
                                "System", -1, "System", -1, true,
                                "Message parse failure: " + te.getMessage(), "EDIINTPipelineService", this.serviceName,
                                null, "AS2", "System", false, null, "Message parse failure: " + te.getMessage(), null, null);
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl.parseMessage" + errMsg, iee);
                    }
                }
                // The non-transfer event needs a document ID, so it is skipped when the primary
                // document was missing.
                if (doc != null && doc.getDocumentId() != null) {
                    long startTime = System.currentTimeMillis();
                    try {
                        DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
                                ExceptionLevel.ABNORMAL, sessionId + "-n0", sessionId, "processFile",
                                doc.getDocumentId(), false, "Message parse failure: " + te.getMessage(),
                                startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl.parseMessage" + errMsg, iee);
                    }
                }
            }
            // The workflow is marked in error and the exception is rethrown, so the caller sees
            // the failure after the response and the events have been handled.
            wfc.setBasicStatus(1);
            throw (new WorkFlowException(te));
        }
    }

    // Unpackages an incoming message, posts responses where needed and
    // hands the results to processOutputList.
    private boolean UnpackageMessageFromWFC(Document documentRef,
                                            String ssDocumentID,
                                            MIMEDataSource docSource,
                                            EDIINTLogger aLogger)
            throws WorkFlowException
    {
        String METHOD_NAME = ".UnpackageMessageFromWFC";
        boolean bReturn = true;
        boolean bIsHTTP = true; // assume http unless configured otherwise
        boolean bIsDuplicate = false;
        String ssType = "AS2";
        InputStream iStream = null;
        InboundDataStore securityMetaData = null;
        String ssLockID = null;
        boolean bLocked = false;
        ActivityData actData = null;

        try {
            if (debug) aLogger.LogInfo("EDIINTPipelineService: Unpackaging message...");

            // Any protocol value other than "http" (case-insensitive) is treated as AS1. A null
            // protocol stays AS2 over HTTP.
            if (m_ssProtocol != null) {
                if (m_ssProtocol.compareToIgnoreCase("http") != 0) {
                    bIsHTTP = false;
                    ssType = "AS1";
                }
            }

            // Information about the partners
            IdentityInfo anIdentity = new IdentityInfo(aLogger);
            TradingPartnerInfo aPartner = new TradingPartnerInfo(aLogger);

            // General result information
            EDIINTErrorInfo anErrorInfo =
                    new EDIINTErrorInfo();

            MIMEMessageProcessor aProcessor = new MIMEMessageProcessor();

            // Initialize the processor with its defaults
            aProcessor.Init(null, null, null);

            MIMEMessage aMessage = new MIMEMessage();
            MIMEParser aParser = new MIMEParser();
            securityMetaData = new InboundDataStore(m_ssDumpInboundMessagesTo, m_bDumpDecrypted, m_bDumpDecompressed, m_bDumpData, wfc, aLogger);

            if (m_bDumpMessages) securityMetaData.dumpData(docSource, "DMessage");

            long lStartTime = 0;

            // Convert the raw data of the message to an MIME message
            if (debug) aLogger.LogInfo("EDIINTPipelineService: Loading message");
            if (debug) {
                lStartTime = System.currentTimeMillis();
                aLogger.LogInfo("Message load starts at " + lStartTime);
            }

            iStream = docSource.getInputStream();

            // A negative return from LoadFromStream means the raw data is not a MIME message.
            // bIsHTTP tells the parser whether to expect HTTP headers (AS2) or mail headers (AS1).
            if (aParser.LoadFromStream(aMessage, iStream, false ,bIsHTTP) < 0) {
                aLogger.LogError("EDIINTPipelineService: Error: Message is unparseable");
                bReturn = false;
                throw new Exception("Parsing failure on message");
            }

            long lEndTime = 0;
            long lElapsedTime = 0;

            if (debug) {
                lEndTime = System.currentTimeMillis();
                aLogger.LogInfo("Message load ends at " + lEndTime);
                lElapsedTime = lEndTime - lStartTime;
                aLogger.LogInfo("Message load took " + lElapsedTime);
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Message loaded");

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Preprocessing message...");

            // Preprocess to get the information needed to load the remote
            // partner and our own identity.
            MessageInfo messageInfo =
                    new MessageInfo();
            // Preprocessing only reads headers such as Message-ID, addresses and MDN options. Its
            // result is overwritten later, so a false here does not stop processing by itself.
            bReturn =
                    aProcessor.PreProcessMessage(aMessage,
                            messageInfo,
                            anErrorInfo, aLogger, bIsHTTP, debug);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Preprocessmessage completed with RC = "+bReturn);

            if (messageInfo.m_ssMessageID != null) {
                // Lock message ID
                ssLockID = messageInfo.m_ssMessageID;
                bLocked = false;

                // The activity is registered only when duplicates are being excluded, because only
                // then can a wait on the lock be long. The finally block unregisters it whenever
                // actData was set.
                if (m_ServicesControllerImpl != null && !m_bProcessDuplicates) {
                    actData
                            = m_ServicesControllerImpl.registerActivity
                            (wfc.getServiceName(),
                                    "Waiting on lock for message " + ssLockID,
                                    (String) null, (String) null,
                                    Long.toString(wfc.getWorkFlowId()));
                }

                // The lock is keyed on the Message-ID, so two inbound copies of the same message
                // are unpacked one after the other and the second sees the first as a duplicate.
                // Synchronizing on the local messageInfo object does not exclude other threads;
                // the exclusion comes from LockManager.
                synchronized (messageInfo) {
                    long lLockStart = System.currentTimeMillis();

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Waiting for lock for " + ssLockID);
                    // In a cluster the lock has to be visible to every node, so the EDI-specific
                    // lock is used there. The finally block must release it with the matching
                    // unlock call for the same mode.
                    if (com.obbenor.woodstock.util.frame.lock.LockManager.cluster) {
                        bLocked =
                                com.obbenor.woodstock.util.frame.lock.LockManager.lockEDISpecial(ssLockID,
                                        "EDIINTMessageService",
                                        m_iLockDuration,
                                        m_iLockDuration, true);
                    } else {
                        bLocked =
                                com.obbenor.woodstock.util.frame.lock.LockManager.lock(ssLockID,
                                        "EDIINTMessageService",
                                        m_iLockDuration,
                                        m_iLockDuration, true);
                    }
                    // A lock that cannot be obtained within m_iLockDuration aborts the message
                    // rather than risk processing it twice at once. The catch below turns this
                    // into a WorkFlowException.
                    if (!bLocked) {
                        throw(new Exception("Unable to acquire lock for message ID " + messageInfo.m_ssMessageID));
                    }
                    long lLockEnd = System.currentTimeMillis();
                    long lLockElapsed = lLockEnd - lLockStart;
                    if (debug) aLogger.LogInfo("EDIINTMessageService: Got lock in " + lLockElapsed + " for " + ssLockID);
                }

                // added for duplicate message detection
                wfc.addWFContent("EDIINT-Original-Message-ID", messageInfo.m_ssMessageID);

            }

            // added for duplicate message detection, recipient and sender
            // note that these are the MAIL ADDRESSES and not the qualified addresses.
            if (messageInfo.m_ssTo != null) {
                wfc.addWFContent("EDIINT-Message-Recipient", messageInfo.m_ssTo);
            }
            if (messageInfo.m_ssFrom != null) {
                wfc.addWFContent("EDIINT-Message-Sender", messageInfo.m_ssFrom);
            }

            //add multiplemdn intentions
            if (messageInfo.m_ssMDNProtocol != null) {
                wfc.addWFContent("EDIINT-MDN-Protocol", messageInfo.m_ssMDNProtocol);
            }

            // fire a CommConnect event for an incoming HTTP message
            if (bIsHTTP) {
                long startTime = System.currentTimeMillis();
                this.sessionId = this.serviceName + "_" + getNextUniqueSessionID();
                this.sessionId = DmiVisEventFactory.appendSessionId(sessionId);
                try {
                    // message has been parsed
                    DmiVisEventFactory.fireCommConnectEvent(8,
                            ExceptionLevel.NORMAL, sessionId,
                            wfc.getWorkFlowId(), wfc.getStepId(), startTime, System.currentTimeMillis(),
                            messageInfo.m_ssFrom != null ? messageInfo.m_ssFrom : "System", -1,
                            messageInfo.m_ssTo != null ? messageInfo.m_ssTo : "System", -1, true,
                            null, "EDIINTPipelineService", this.serviceName, null, "AS2",
                            (securityMetaData.wasSigned() ? "AS2 SIGNING" : "none"),
                            false, null, "Message parsed", null, null);
                } catch (InvalidEventException iee) {
                    String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                    aLogger.LogException("EDIINTPipelineServiceImpl.UnpackageMessageFromWFC" + errMsg, iee);
                }
            }
            // end of CommConnect event

            if (debug) aLogger.LogInfo("EDIINTPipelineService: MessageInfo: " + messageInfo.toString());

            // If there is a receipt delivery option, this message asks for an
            // MDN.  Respond with a simple message regardless of whether we
            // actually have a profile.
            if (messageInfo.m_ssReceiptDeliveryOption != null) {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple 200 response");
                PostSimpleResponse(200, "Got your data", aLogger);
            }

            if (debug) aLogger.Log("EDIINTPipelineService: Loading profile information");

            boolean bAddressesFoundAnyway = false;
            boolean bAddressesLoaded = false;

            // With m_bUseSuppliedContract, the profile information is loaded from
            //  the contract given by m_ssContractID instead of from the message
            //  addresses.

            if (m_bUseSuppliedContract) {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Using supplied contract for profile information");

                if (m_ssContractID == null) {
                    aLogger.LogError("EDIINTPipelineService: Required parameter ContractID missing");
                    throw (new Exception("Required parameter ContractID missing"));
                }

                if (!lookupPartnerAndIdentityByContractID(m_ssContractID,
                        anIdentity, aPartner, aLogger)) {
                    aLogger.LogError("EDIINTPipelineService: Unable to load profile information for contract ID " + m_ssContractID);
                    throw (new Exception("Unable to load profile information for contract ID " + m_ssContractID));
                }
                bAddressesFoundAnyway = true;
                bAddressesLoaded = true;
            } else {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Attempting to retrieve for profile information using message address information");

                bAddressesLoaded = lookupPartnerAndIdentity(messageInfo,
                        anIdentity,
                        aPartner, bIsHTTP, aLogger);

                // Provisionally we've done this already -- if it's all we need don't report errors
                if (bAddressesLoaded) bAddressesFoundAnyway = true;
            }
            // Do any NIST compliance verification here, for the loaded
            //  identity and partner:
            nistComplianceVerification(anIdentity, aPartner);

            // Support the inbound-only operation of the pipeline service:
            boolean bNeedsNoAddresses = false;

            // Inbound-only mode lets the message go on even when no profile matched.
            // bAddressesFoundAnyway still records whether one did, which later decides the
            // workflow choice.
            if (!m_bRequireAddresses) {
                // Simply do not require that any addresses were loaded for this to
                //  continue.
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Profile information not required");
                bAddressesLoaded = true;
                bNeedsNoAddresses = true;
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Checking for duplicate Message-ID " + messageInfo.m_ssMessageID);

            bIsDuplicate = IsDuplicateMessage(messageInfo.m_ssMessageID, aLogger);

            // added for duplicate message detection
            if (bIsDuplicate) {
                wfc.addWFContent("DuplicateMessage", "true");
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Found duplicate Message-ID " + messageInfo.m_ssMessageID);
            }

            boolean bDuplicateSent = false;

            // With duplicate processing off, a repeated Message-ID is answered by resending the
            // stored receipt. The message is not unpacked again, and bReturn then reflects only
            // whether that resend worked.
            if (!m_bProcessDuplicates) {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Duplicate processing is off");

                // If we have a duplicate, and are supposed to not process duplicates,
                // resend the last MDN and don't process the message at all

                if (bIsDuplicate) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Sending existing response for duplicate Message-ID");

                    bReturn = SendDuplicateReciept2(messageInfo.m_ssMessageID, messageInfo, aLogger);

                    if (!bReturn) {
                        if (debug) aLogger.LogInfo("EDIINTPipelineService: Unable to send existing response for duplicate Message-ID:" + messageInfo.m_ssMessageID);
                    }

                    bDuplicateSent = true;
                }
            } else {
                // Ensure that bIsDuplicate is off if it was turned on but we
                // aren't really excluding duplicates
                bIsDuplicate = false;
            } // if (!m_bProcessDuplicates)

            if (!bDuplicateSent) {
                // If we don't have valid addresses, don't even try to unpackage
                if (!bAddressesLoaded) {
                    StringBuffer ssTemp = new StringBuffer();

                    ssTemp.append("Failure loading profile information for message ");
                    if (messageInfo.m_ssFrom != null) {
                        ssTemp.append("From ");
                        ssTemp.append(messageInfo.m_ssFrom);
                    }
                    if (messageInfo.m_ssTo != null) {
                        ssTemp.append(" To ");
                        ssTemp.append(messageInfo.m_ssTo);
                    }

                    aLogger.LogError("EDIINTPipelineService: " + ssTemp.toString());
                    throw (new Exception(ssTemp.toString()));
                }

                // Unpackaging object
                EDIINTUnpackager2 anUnpackager =
                        new EDIINTUnpackager2();
                // Return object
                UnpackageInfo anUnpackageInfo = null;

                if (debug) aLogger.LogInfo("EDIINTPipelineService: Unwrapping message...");

                if (debug) {
                    lStartTime = System.currentTimeMillis();
                    aLogger.LogInfo("Unpackaging starts at " + lStartTime);
                }

                // When configured, always compute the MIC, unless the partner
                //  already requested a MIC algorithm of its own.
                if (m_ssAlwaysComputeMIC != null) {
                    if (messageInfo.m_ssMDNMICAlg == null) {
                        messageInfo.m_ssMDNMICAlg = m_ssAlwaysComputeMIC;
                        messageInfo.m_ssMDNProtocol = "pkcs7-signature";//This is implied since we're computing the MIC
                    }
                }
                // Do the unpackaging
                anUnpackageInfo = anUnpackager.UnpackageMessage(wfc, aMessage, docSource, m_iMaxInMemoryThreshold,
                        anIdentity,
                        aPartner,
                        messageInfo,
                        anErrorInfo,
                        aLogger,
                        bIsHTTP,
                        m_bDontBuildMDN,
                        securityMetaData,
                        m_iPipelineTimeoutInSecs);

                if (debug) {
                    lEndTime = System.currentTimeMillis();
                    aLogger.LogInfo("Unpackaging ends at " + lEndTime);
                    lElapsedTime = lEndTime - lStartTime;
                    aLogger.LogInfo("Unpackaging  took " + lElapsedTime);
                    aLogger.LogInfo("EDIINTPipelineService.UnpackageMessageFromWFC(): " + "Unpackaging completed with RC = " + anUnpackageInfo.iStatus);
                }

                // An iStatus of 0 means the unpackaging failed. The error text comes from
                // anErrorInfo, which the preprocessor and unpackager fill in.
                if (anUnpackageInfo.iStatus == 0) {
                    aLogger.LogError("EDIINTPipelineService: Error unpackaging message: " + anErrorInfo.GetFormattedData());

                    throw(new Exception("Failure unpackaging message " + anErrorInfo.GetFormattedData()));
                }

                // Now, go through all of the output information. Multiple
                // attachments may have been received and multiple responses
                // posted.

                if (anUnpackageInfo.attachmentList == null) {

                    // No attachments or responses would usually be a serious error of
                    // some kind
                    aLogger.LogError("EDIINTPipelineService: no attachments or responses returned");

                } else {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: processing attachment and response list");

                    String ssWorkflowDef = null;

                    // When profiles are required, the identity's workflow is always used. In
                    // inbound-only mode the identity's workflow is used when a profile was found,
                    // and m_ssDefaultDataWorkflow when none was.
                    if (!bNeedsNoAddresses) {
                        // if we needed contracts, use the matching contract's workflow:
                        ssWorkflowDef = anIdentity.m_ssInitialWorkflowDef;
                    } else {
                        // if we didn't need addresses, and did not find them, use the default
                        //  workflow specified on this step:
                        if (!bAddressesFoundAnyway) ssWorkflowDef = m_ssDefaultDataWorkflow;
                        // if addresses were found anyway, use the contract workflow:
                        else if (bAddressesFoundAnyway) ssWorkflowDef = anIdentity.m_ssInitialWorkflowDef;

                    }
                    // hand the output to processOutputList, whose result is returned
                    bReturn = processOutputList(documentRef,
                            ssDocumentID,
                            ssType,
                            bIsDuplicate,
                            messageInfo,
                            anUnpackageInfo,
                            bIsHTTP,
                            ssWorkflowDef,
                            aLogger,
                            securityMetaData,
                             anIdentity,
                              aPartner);
                }
            }

        // Capture all exception types
        } catch(Exception e) {
            // Every failure, including the ones thrown on purpose above, leaves this method as a
            // WorkFlowException. A false return therefore happens only on the non-exception paths.
            aLogger.LogException("Exception " + e.getMessage(), e);
            bReturn = false;
            throw(new WorkFlowException(e));
        } finally {
            // Each cleanup step has its own try, so a failure closing the stream still lets the
            // activity be unregistered and the lock be released.
            try {
                if (iStream != null) iStream.close();
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTPipelineService: Nonfatal exception closing stream " + e.toString());
            }

            try {
                if (actData != null) {
                    if (m_ServicesControllerImpl != null) {
                        m_ServicesControllerImpl.unregisterActivity(actData);
                    }
                }
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTMessageService: Nonfatal exception unregistering activity " + e.toString());
            }

            // The lock is released only when bLocked is true. If acquisition failed or was never
            // tried, no unlock call is made for a lock this call does not hold.
            try {
                if (bLocked) {
                    if (com.obbenor.woodstock.util.frame.lock.LockManager.cluster) {
                        com.obbenor.woodstock.util.frame.lock.LockManager.unlockEDISpecial(ssLockID);
                    } else {
                        com.obbenor.woodstock.util.frame.lock.LockManager.unlock(ssLockID);
                    }
                }
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTMessageService: Nonfatal exception releasing lock " + e.toString());
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Unpackaging finished with RC " + bReturn);
        }
        return bReturn;
    }
}
