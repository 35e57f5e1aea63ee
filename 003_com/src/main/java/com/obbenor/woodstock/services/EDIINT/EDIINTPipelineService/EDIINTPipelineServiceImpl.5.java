package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.InboundDataStore;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.OutputInfo;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.packager.EDIINT.UnpackageInfo;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelManager;
import com.obbenor.woodstock.workflow.track.TrackingRecord;
import java.util.Iterator;
import java.util.LinkedList;

public class EDIINTPipelineServiceImpl implements IService {
  private boolean m_bDontBuildMDN = false;
  public boolean m_bIncludeFilename = false;
  public boolean m_bExportFilename = true;
  public String m_ssContractID = null;
  public String m_ssContractName = null;
  public String m_ssProtocol = "http";
  public boolean m_bHTTPResponseSent = false;
  public boolean m_bPutDocsInWFC = false;
  public boolean m_bUseCharset = false;
  public boolean m_bUseSuppliedContract = false;
  private WorkFlowContext wfc = null;
  private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);
  private String serviceName = null;
  private String sessionId = null;
  private final boolean isCommBaseEnabled = DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled();

  private boolean processOutputList(Document documentRef, String ssDocumentID, String ssType, boolean bIsDuplicateMessage, MessageInfo aMessageInfo, UnpackageInfo anUnpackageInfo, boolean bIsHTTP, String ssInitialWorkflowID, EDIINTLogger aLogger, InboundDataStore securityMetaData, IdentityInfo anIdentity, TradingPartnerInfo aPartner)
    throws WorkFlowException
  {
    String METHOD_NAME = ".processOutputList";
    boolean bReturn = true;
    // One-element arrays act as output parameters. The receipt handlers fill in the MDN record ID
    // and the found flag, and the second pass reads them when building the document table.
    String[] ssMDNRecordID = new String[1];
    boolean[] bFoundRecord = new boolean[1];
    bFoundRecord[0] = false;

    String transferId = null;

    String PDDocId = null;
    try
    {
      if (this.debug) {
        aLogger.LogInfo("EDIINTPipelineService: processing attachment and response list");
      }

      boolean bNeedsSimpleResponse = false;

      LinkedList aList = anUnpackageInfo.attachmentList;

      this.wfc.setBasicStatus(0);

      // Set to true once an attachment becomes the primary document, by this method or by a
      // receipt handler. Later attachments are then stored as named documents.
      boolean[] bPrimaryDocumentSet = new boolean[1];
      bPrimaryDocumentSet[0] = false;

      // First pass: outbound receipts only
      Iterator anIterator = aList.iterator();
      // First pass handles only outbound receipts, so the MDN record ID, the primary-document flag
      // and the receipt fields in the context are set before any attachment is handled. The second
      // pass reads ssMDNRecordID[0] and copies those context values into child workflows, so the
      // two loops must stay in this order.
      while ((anIterator.hasNext()) && (bReturn)) {
        OutputInfo anInfo = (OutputInfo)anIterator.next();

        if (this.debug) {
          aLogger.LogInfo("EDIINTPipelineService: Processing OutputInfo " + anInfo.toString());
        }

        if ((anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0) || (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN Data") == 0))
        {
          if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Outbound MDN detected");
          }
          if (anInfo.m_ssTransactionStatus != null) {
            this.wfc.addWFContent("EDIINT-Transaction-Status", anInfo.m_ssTransactionStatus);
            if (anInfo.m_ssTransactionStatus.compareToIgnoreCase("processedwitherrors") == 0)
            {
              if (anInfo.m_ssMDNDispositionModifier != null) {
                this.wfc.addWFContent("EDIINT-Transaction-Error", anInfo.m_ssMDNDispositionModifier);

                this.wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + anInfo.m_ssMDNDispositionModifier);
              }
              else
              {
                this.wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
              }

            }

          }

          if (anInfo.m_ssMDNMessageID != null) {
            this.wfc.addWFContent("EDIINT-MDN-Message-ID", anInfo.m_ssMDNMessageID);
          }

          if (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0)
          {
            bReturn = HandleOutboundReceipt2(ssMDNRecordID, bFoundRecord, documentRef, ssDocumentID, ssType, bPrimaryDocumentSet, anInfo, aMessageInfo, aLogger);
          }
          else
          {
            bReturn = HandleOutboundReceiptData(ssMDNRecordID, bFoundRecord, documentRef, ssDocumentID, ssType, bPrimaryDocumentSet, anInfo, aMessageInfo, aLogger);

            boolean bIsMailToMDN = false;

            String ssMDNSender = aMessageInfo.m_ssTo;
            String ssMDNRecipient = aMessageInfo.m_ssMDNRecipient;
            if (aMessageInfo.m_ssRecieptDeliveryProtocol != null) {
              // A mailto receipt needs an address containing '@' as its sender. The identity's
              // email address is used first; otherwise the identifier is used only if it contains
              // '@', and if neither does the run aborts.
              if ((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) && (ssMDNSender.indexOf("@") == -1))
              {
                if (anIdentity.m_ssEmailAddress != null) {
                  ssMDNSender = anIdentity.m_ssEmailAddress;
                }
                else {
                  if (anIdentity.m_ssIdentifier.indexOf("@") == -1) {
                    throw new Exception("No email address configured to send mailto MDN from");
                  }
                  ssMDNSender = anIdentity.m_ssIdentifier;
                }
              }

            }
            else if (ssMDNSender == null) {
              if (bIsHTTP)
                ssMDNSender = anIdentity.m_ssIdentifier;
              else {
                ssMDNSender = anIdentity.m_ssEmailAddress;
              }
            }

            // For HTTP, the partner identifier always replaces the recipient, because bIsMailToMDN
            // is never set to true here. Otherwise a null recipient stays null.
            if ((ssMDNRecipient == null) || (bIsHTTP)) {
              if ((bIsHTTP) && (!bIsMailToMDN))
                ssMDNRecipient = aPartner.m_ssIdentifier;
            }
            this.wfc.addWFContent("EDIINT-MDN-Recipient", ssMDNRecipient);
            this.wfc.addWFContent("EDIINT-MDN-Sender", ssMDNSender);

            this.wfc.addWFContent("EDIINT-MDN-Disposition", anInfo.m_ssMDNDisposition);
            if (anInfo.m_ssMDNDispositionModifier != null) {
              this.wfc.addWFContent("EDIINT-MDN-Disposition-Modifier", anInfo.m_ssMDNDispositionModifier);
            }
            this.wfc.addWFContent("EDIINT-MDN-Original-Message-Document-ID", documentRef.getDocumentId());

            this.wfc.addWFContent("EDIINT-MDN-Transaction-Type", ssType);

            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", aMessageInfo.m_ssRecieptDeliveryProtocol);

            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Host", aMessageInfo.m_ssRecieptDeliveryHost);
            try
            {
              this.wfc.addWFContent("EDIINT-Receipt-Delivery-Port", new Integer(aMessageInfo.m_iRecieptDeliveryPort).toString());
            }
            catch (NumberFormatException e)
            {
              String errMsg = "NumberFormatException: ";
              aLogger.LogException(errMsg, e);
            }
            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Path", aMessageInfo.m_ssRecieptDeliveryAddress);
          }

          // A simple HTTP response goes out at most once, and only for non-AS1 types with a
          // delivery option set and no response already sent. The status is 200 if the receipt
          // handler succeeded and 500 if it failed.
          if (ssType.compareToIgnoreCase("AS1") != 0)
          {
            if ((aMessageInfo.m_ssReceiptDeliveryOption != null) && (!bNeedsSimpleResponse) && (!this.m_bHTTPResponseSent))
            {
              bNeedsSimpleResponse = true;
              if (bReturn) {
                PostSimpleResponse(200, "Message received", aLogger);
              } else {
                PostSimpleResponse(500, "Internal system error", aLogger);
              }
            }
          }
        }
      }

      // Second pass: inbound MDNs and data attachments
      if (bReturn)
        for (anIterator = aList.iterator(); (anIterator.hasNext()) && (bReturn); )
        {
          OutputInfo anInfo = (OutputInfo)anIterator.next();

          if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Processing OutputInfo " + anInfo.toString());
          }

          if (anInfo.m_ssObjectType.compareToIgnoreCase("Inbound MDN") == 0)
          {
            if (this.debug) {
              aLogger.LogInfo("EDIINTPipelineService: Inbound MDN detected");
            }
            bReturn = ProcessReceivedMDN(documentRef, ssDocumentID, anInfo.m_bData, aMessageInfo.m_ssMessageID, bIsHTTP, aLogger);
          }
          else
          {
            if ((anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0) || (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN Data") == 0))
            {
              // Outbound receipts were already handled in the first pass. Skipping them here keeps
              // them from being treated as data attachments.
              continue;
            }
            if (!bIsDuplicateMessage)
            {
              if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: processing data attachment ");
              }
              Document doc = null;
              // Tracking must be set on the original before new documents are made from it and
              // before correlation records are attached to it.
              if (documentRef.getTrackingID() == null) {
                documentRef.initTracking(this.wfc);
              }
              if (anInfo.bHasDocument) {
                doc = anInfo.m_Document;
              }
              else {
                doc = this.wfc.newDocument(documentRef, false);
              }
              String ssName = anInfo.findDispositionParam("filename");
              if (ssName != null) {
                ssName = ssName.trim();

                int iFirstQuote = ssName.indexOf('"');
                if (iFirstQuote == 0) {
                  int iLastQuote = ssName.lastIndexOf('"');

                  // Strips one pair of surrounding quotes only when the trimmed name starts with a
                  // quote. The text between the first and last quote is kept, so "\"a.edi\""
                  // becomes a.edi. A lone leading quote gives lastIndexOf equal to 0, so
                  // substring(1, 0) throws, and the catch below turns that into a
                  // WorkFlowException.
                  ssName = ssName.substring(iFirstQuote + 1, iLastQuote);
                }

                doc.setDocumentName(ssName);

                if (this.m_bIncludeFilename)
                  doc.setBodyName(ssName);
              }
              else {
                doc.setDocumentName(anInfo.m_ssObjectType);
              }
              doc.setSubject(anInfo.m_ssType);
              doc.setContentType(anInfo.m_ssType);
              doc.setContentSubType(anInfo.m_ssSubtype);
              if (!anInfo.bHasDocument) {
                doc.setBody(anInfo.m_bData);
              }

              // Links this attachment to the message ID and to the MDN record ID found in the
              // first pass. That ID may be null if no receipt was processed.
              MessageMDNDocTable aDocTable = new MessageMDNDocTable(null, aMessageInfo.m_ssMessageID, doc.getDocumentId(), ssMDNRecordID[0], 0);

              aDocTable.add(this.wfc.getWorkFlowId());

              // The charset is applied only to top-level type "text", and only when the
              // m_bUseCharset option is on.
              if ((this.m_bUseCharset) && (anInfo.m_ssType.compareToIgnoreCase("text") == 0) && (anInfo.m_ssCharset != null))
              {
                doc.setCharEncoding(anInfo.m_ssCharset);
              }
              if (this.m_bPutDocsInWFC)
              {
                if (!bPrimaryDocumentSet[0]) {
                  if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: adding attachment to current context as primary document");
                  }
                  this.wfc.putPrimaryDocument(doc);
                  bPrimaryDocumentSet[0] = true;
                }
                else
                {
                  String ssID = Util.createXMLSafeGUID();
                  if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: adding attachment to current context as document " + ssID);
                  }

                  // Gives each extra attachment a context key such as Attachment12345. The number
                  // is the absolute value of a fresh GUID's hash, so names are not ordered and
                  // could collide.
                  this.wfc.putDocument("Attachment" + Math.abs(ssID.hashCode()), doc);
                }
              } else {
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: Launching Identity workflow");
                }
                // A supplied contract whose initial workflow is this workflow's parent would
                // relaunch the same workflow for each attachment. Throwing here stops the loop,
                // and the catch below turns it into a WorkFlowException.
                if ((this.m_bUseSuppliedContract) && (this.wfc.getParentWFDId() == WorkFlowDef.getIDForName(ssInitialWorkflowID)))
                {
                  aLogger.LogError("EDIINTPipelineService: Attempt to launch current workflow again. Possible loop...");

                  throw new Exception("Attempt to launch current workflow again. Possible loop...");
                }

                InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
                iwfc.setWorkFlowName(ssInitialWorkflowID);

                // The child workflow receives the parent's process data under its own element,
                // along with this attachment as its primary document.
                iwfc.addContentElement("parent_ProcessData", this.wfc.getWFContent("/ProcessData"));
                iwfc.putPrimaryDocument(doc);
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: about to call InitialWorkFlowContext.start()");
                }

                if ((this.m_bExportFilename) && (ssName != null)) {
                  iwfc.addContentElement("Content-Disposition-Filename", ssName);
                }

                if (aMessageInfo.m_ssTo != null) {
                  iwfc.addContentElement("EDIINT-Message-Recipient", aMessageInfo.m_ssTo);
                }
                if (aMessageInfo.m_ssFrom != null) {
                  iwfc.addContentElement("EDIINT-Message-Sender", aMessageInfo.m_ssFrom);
                }
                if (anInfo.m_ssType != null) {
                  iwfc.addContentElement("MIME-Content-Type", anInfo.m_ssType);
                }
                if (anInfo.m_ssSubtype != null) {
                  iwfc.addContentElement("MIME-Content-Subtype", anInfo.m_ssSubtype);
                }
                if (anInfo.m_ssContentID != null) {
                  iwfc.addContentElement("MIME-Content-ID", anInfo.m_ssContentID);
                }

                if (aMessageInfo.m_ssMessageID != null) {
                  iwfc.addContentElement("EDIINT-Original-Message-ID", aMessageInfo.m_ssMessageID);
                }

                // When this service is not building the MDN, the receipt, MIC and MDN values are
                // copied from this context into the child workflow. The child is told to build the
                // MDN itself by using the contract in reverse. EDIINT-MDN-Required is "true" only
                // when an MDN sender was recorded.
                if (this.m_bDontBuildMDN) {
                  String ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Protocol");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Protocol", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Host");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Host", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Port");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Port", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Path");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Path", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Mode");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Mode", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Process");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Process", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MIC-Alg");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MIC-Alg", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Received-Content-MIC");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Received-Content-MIC", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Sender");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Sender", ssTemp);
                    iwfc.addContentElement("EDIINT-MDN-Required", "true");
                  }
                  else {
                    iwfc.addContentElement("EDIINT-MDN-Required", "false");
                  }ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Recipient");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Recipient", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-B2B-Profile");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-B2B-Profile", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Disposition");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Disposition", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Disposition-Modifier");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Disposition-Modifier", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Protocol");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Protocol", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Original-Message-Document-ID");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Original-Message-Document-ID", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Transaction-Type");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Transaction-Type", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("transport-instance-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("transport-instance-id", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("transport-session-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("transport-session-id", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("b2b-contract-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("b2b-contract-id", ssTemp);
                  }
                  iwfc.addContentElement("Use-Contract-In-Reverse", "true");
                  iwfc.addContentElement("DontBuildMDN", "true");
                }

                // The correlation record ties each output document to the original message as
                // inbound EDIINT output. Any transport other than "http" is recorded as AS1.
                if (this.isCommBaseEnabled) {
                  if (documentRef.getTrackingID() == null) {
                    documentRef.initTracking(this.wfc);
                  }
                  CorrelManager.trackTrackingType(documentRef, "EDIINT message");
                  CorrelManager.trackAction(documentRef, "PARSE");
                  CorrelManager.EDIINT.trackType(documentRef, "message");

                  CorrelManager.trackInboundDirection(doc);
                  CorrelManager.EDIINT.trackType(doc, "output");
                  CorrelManager.trackTrackingType(doc, "EDIINT output");
                  CorrelManager.trackAction(doc, "CREATE");
                  CorrelManager.trackMessageID(doc, aMessageInfo.m_ssMessageID);
                  CorrelManager.trackContractId(doc, this.m_ssContractID);
                  if (aMessageInfo.m_ssTo != null)
                    CorrelManager.ADAPTER.trackReceiver(doc, aMessageInfo.m_ssTo);
                  if (aMessageInfo.m_ssFrom != null)
                    CorrelManager.ADAPTER.trackSender(doc, aMessageInfo.m_ssFrom);
                  if (!"http".equalsIgnoreCase(this.m_ssProtocol))
                    CorrelManager.ADAPTER.trackProtocol(doc, "AS1");
                  else {
                    CorrelManager.ADAPTER.trackProtocol(doc, "AS2");
                  }
                  doc.associate(documentRef);

                  String ssTrackingID = doc.getTrackingID();
                  if (ssTrackingID != null) {
                    iwfc.addContentElement(TrackingRecord.CORRELATION_TRACKID, ssTrackingID);
                  }
                }

                // Records the last launched attachment so that its non-transfer event ("-n1") can
                // be fired on success or on failure.
                PDDocId = doc.getDocumentId();

                // A verified user from the security metadata takes priority for the child
                // workflow. Without one, the current context's user token is passed on if present.
                String userToken = getVerifiedUser(securityMetaData, ssInitialWorkflowID, aLogger);

                if (userToken != null) {
                  iwfc.setUserToken(userToken);
                  if ("http".equalsIgnoreCase(this.m_ssProtocol))
                    try {
                      // Event-firing failures here and below are only logged, so visibility errors
                      // never change bReturn or abort processing.
                      DmiVisEventFactory.fireCommAuthenticationEvent(8, ExceptionLevel.NORMAL, getNextTransferId(), this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), System.currentTimeMillis(), true, userToken, securityMetaData.wasSigned() ? "AS2 SIGNING" : "AS2 UNSIGNED", securityMetaData.wasSigned() ? "SHA1/MD5" : "none", false);
                    }
                    catch (InvalidEventException iee)
                    {
                      String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";

                      aLogger.LogException("EDIINTPipelineServiceImpl.authenticateUser()" + errMsg, iee);
                    }
                }
                else {
                  String tmpToken = this.wfc.getUserToken();
                  if (tmpToken != null) {
                    iwfc.setUserToken(tmpToken);
                  }
                }
                // The context returned by start() replaces this.wfc. All later context reads,
                // event firing and the next iterations use that returned context.
                this.wfc = iwfc.start(this.wfc);
                iwfc.getDeferredWFCCookie(this.wfc);
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: Attempt to launch identity workflow finished");
                }
              }
            }
            else {
              if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: skipping data attachment for duplicate message ");
              }
            }
          }
        } }
    catch (Exception e) {
      aLogger.LogException("Caught exception in EDIINTPipelineService.processOutputList() ", e);

      bReturn = false;

      // A failure before a session exists gets a synthetic session ID and a connect event, so the
      // following non-transfer events have a session to belong to.
      if (this.sessionId == null) {
        long startTime = System.currentTimeMillis();
        this.sessionId = (this.serviceName + "_" + getNextUniqueSessionID());
        this.sessionId = DmiVisEventFactory.appendSessionId(this.sessionId);
        try {
          DmiVisEventFactory.fireCommConnectEvent(8, ExceptionLevel.NORMAL, this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), startTime, System.currentTimeMillis(), "System", -1, "System", -1, true, "Message parse failure: " + e.getMessage(), "EDIINTPipelineService", this.serviceName, null, "AS2", "System", false, null, null, null, null);
        }
        catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }
      }

      long startTime = System.currentTimeMillis();
      try {
        DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, ExceptionLevel.ABNORMAL, this.sessionId + "-n0", this.sessionId, "processFile", documentRef.getDocumentId(), false, "Message parse failure: " + e.getMessage(), startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
      }
      catch (InvalidEventException iee) {
        String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
      }

      if (PDDocId != null) {
        startTime = System.currentTimeMillis();
        try {
          // bReturn was set to false just above, so this event is always fired as ABNORMAL and
          // failed.
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n1", this.sessionId, "processFile", PDDocId, bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

      throw new WorkFlowException(e);
    }
    // Successful HTTP runs report sender authentication and contract authorization under one
    // transfer ID. Non-transfer events are then fired for the original document ("-n0") and, if
    // one was launched, the last attachment ("-n1").
    if ("http".equalsIgnoreCase(this.m_ssProtocol)) {
      transferId = getNextTransferId();
      try {
        DmiVisEventFactory.fireCommAuthenticationEvent(8, ExceptionLevel.NORMAL, transferId, this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), System.currentTimeMillis(), true, aMessageInfo.m_ssFrom, "CONTRACT", "sender", false);
      }
      catch (InvalidEventException iee)
      {
        String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.authenticateUser()" + errMsg, iee);
      }

      try
      {
        DmiVisEventFactory.fireCommAuthorizationEvent(8, ExceptionLevel.NORMAL, transferId, this.sessionId, System.currentTimeMillis(), true, null, aMessageInfo.m_ssFrom, "CONTRACT", this.m_ssContractName, "access");
      }
      catch (InvalidEventException iee)
      {
        String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.handleCWDCommand()" + errMsg, iee);
      }

      if ((documentRef != null) && (documentRef.getDocumentId() != null)) {
        long startTime = System.currentTimeMillis();
        try {
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n0", this.sessionId, "processFile", documentRef.getDocumentId(), bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee)
        {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

      if (PDDocId != null) {
        long startTime = System.currentTimeMillis();
        try {
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n1", this.sessionId, "processFile", PDDocId, bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee)
        {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

    }

    // True means every receipt and attachment was processed. False means a receipt or inbound MDN
    // handler reported failure without throwing.
    return bReturn;
  }
}
