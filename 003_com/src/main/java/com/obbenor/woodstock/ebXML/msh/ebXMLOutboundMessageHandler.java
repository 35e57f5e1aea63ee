/*
 * Turns an ebXMLMsg into a sendable MIME document inside a workflow, or re-sends an earlier
 * acknowledgment document when one is named. processMsg drives the steps in order: ComposeMsg
 * builds the MIME DOM, DSigMsg and XMLEncryptMsg may change it, PackMsg streams it through a
 * dataflow pipeline into a stored document, then acknowledgment workflows are registered and
 * GetTransportInfo writes endpoint and SSL settings into the workflow context. The steps hand work
 * to one another through the message's current MIME node (setMimeMessage/getMimeMessage) and
 * through the instance fields docCPA, docInboundMIME and action. Because action is assigned only
 * in ComposeMsg, the later steps that read it depend on ComposeMsg having run first.
 */
package com.obbenor.woodstock.ebXML.msh;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.ebXML.log.ebXMLLogger;
import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataFlowStage;
import com.obbenor.woodstock.packager.dataflow.FinalReport;
import com.obbenor.woodstock.packager.dataflow.PipelineBuilderScheduler;
import com.obbenor.woodstock.packager.dataflow.dt.DocumentReaderDT;
import com.obbenor.woodstock.packager.dataflow.dt.DocumentWriterDT;
import com.obbenor.woodstock.packager.dataflow.dt.Headers;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEHeader;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEPackerDT;
import com.obbenor.woodstock.packager.dataflow.dt.MultipartPackerDT;
import com.obbenor.woodstock.services.ebXMLMessaging.Duration;
import com.obbenor.woodstock.services.httpclient.util.CustomURL;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.xml.dsig.CombinationSignature;
import com.obbenor.woodstock.xml.dsig.EnvelopedSignature;
import com.obbenor.woodstock.xml.dsig.PayLoad;
import com.obbenor.woodstock.xml.dsig.Utils;
import com.obbenor.woodstock.xml.dsig.XMLDSigPayLoad;
import com.obbenor.woodstock.xml.dsig.XMLDSignature;
import com.obbenor.woodstock.xml.encrypt.KeyUtil;
import com.obbenor.woodstock.xml.encrypt.KeyUtilException;
import com.obbenor.woodstock.xml.encrypt.XMLEncryption;
import com.obbenor.woodstock.xml.xslt.Report;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds per-message state in instance fields (action, docCPA, docInboundMIME), so one instance
 * carries one message through processMsg at a time.
 */
public class ebXMLOutboundMessageHandler extends ebXMLMessageHandler
{
    /**
     * Records the first acknowledgment sent for a received message: MESSAGE_ID is
     * "conversationId|originalMessageId" and FIRST_ACK is the id of the packed MIME document.
     */
    private static final String INSERTORIGACK = "insert into EBXML_RECVD_MSG (MESSAGE_ID, FIRST_ACK) VALUES (?, ?)";

    /**
     * Finds the stored CA certificate whose name matches the CPA KeyName of the SSL server trust
     * anchor; its OBJECT_ID becomes endpoint/sslServerCertId.
     */
    private static final String GETSERVERCERTID =
        "select OBJECT_ID from CA_CERT_INFO where NAME = ?";

    /**
     * Finds the certificate-and-private-key entry whose name matches the CPA KeyName of the SSL
     * client certificate; its OBJECT_ID becomes endpoint/sslClientCertId.
     */
    private static final String GETCLIENTCERTID =
        "select OBJECT_ID from CERTS_AND_PRI_KEY where NAME = ?";
        
    /**
     * Assigned only after ComposeMsg has built the MIME node; processMsg and PackMsg compare it
     * against action names such as "MessageError" and "Acknowledgment", so it is null until a
     * message has been composed.
     */
    private String action;
    
    /**
     * Builds the acknowledgment elements and the MIME element tree for ComposeMsg; one instance is
     * kept for the life of this handler.
     */
    private ebXMLContentHandler contentHandler = new ebXMLContentHandler();
    
    /**
     * Put in front of every log line and of the pipeline timeout exception message so their source
     * can be picked out in shared logs.
     */
    public static final String LOG_PREFIX = "[ebXMLOutboundMessageHandler] ";
    
    /**
     * Inclusive XML canonicalization URI handed to both signature classes; it is the same
     * algorithm as the last transform in DSigMsg's transform chain.
     */
    private static final String canonicalizationMethod = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

   //A pointer to the CPA document - this is populated by processMsg
    private Document docCPA;

    //A pointer to the InboundMIME document, if this is a reply message
    private Document docInboundMIME;

    /**
     * Loaded once when the class initialises; PackMsg reads the pipeline timeout and reader buffer
     * size from it, with defaults if the keys are absent.
     */
    public static Properties props = Manager.getProperties("ebxmlext");

    /**
     * Builds, optionally signs and encrypts, and MIME-packs an outbound ebXML
     * message, registers the expected acknowledgments and sets up the
     * transport information in the workflow context.
     *
     * @param wfc The current work flow context.
     * @param report A pointer to the XML report document.
     * @param ebxmlMsg An ebXMLMsg object.
     */
    public void processMsg(WorkFlowContext wfc, 
                           Report report,
                           ebXMLMsg ebxmlMsg) 
                           throws ebXMLMSHException
    {
        // Declared outside the signing block because the acknowledgment registration further down
        // reuses these values; they remain null when the action is MessageError or SOAP-FAULT.
        Document docBPSSParams = null;
        Element BusinessTransactionCharacteristics = null;
        Element MessagingCharacteristics = null;

        // Declared before the try so the finally block can close the first-ack insert statement
        // and return the pooled connection whatever happens.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {	
            // Cached in a field because XMLEncryptMsg and GetTransportInfo read docCPA directly
            // instead of taking it as a parameter.
            docCPA = ebxmlMsg.getCPA();

            docInboundMIME = ebxmlMsg.getInboundMIME(); 

            // A non-empty original ack document id selects the resend path, which reuses the
            // stored acknowledgment and skips composing, signing, encrypting and packing. The
            // getter must return a non-null string, because length() is called on it.
            if (ebxmlMsg.getOriginalMSHAckDocId().length()>0) {//this is to resend ack
                com.obbenor.woodstock.workflow.Document docOriginalAck =
                        new com.obbenor.woodstock.workflow.Document(ebxmlMsg.getOriginalMSHAckDocId());
                // The name pattern is passed to Util.getUniqueFileName, so repeated resends of the
                // same acknowledgment get distinct document names.
                docOriginalAck.setDocumentName(Util.getUniqueFileName("originalMSHAck_%^"));

                // Making the stored acknowledgment the primary document and publishing its id is
                // what lets later workflow steps send it unchanged; the message is also given the
                // same id as its MIME document.
                wfc.putPrimaryDocument(docOriginalAck);
                wfc.setWFContent("ebxml-mime-document-id", 
                                 docOriginalAck.getDocumentId());
                // Marks the context as a resend; the other branch removes this entry so a flag
                // left from an earlier pass cannot carry over.
                wfc.setWFContent("resendOriginalMSHAck", "true");
                ebxmlMsg.setMIMEDocId(docOriginalAck.getDocumentId());
                //make sure fromRole and ToRole are set
                if (docInboundMIME != null) {
                    // Roles are swapped on purpose: the To role of the inbound message becomes
                    // this reply's From role, and the inbound From role becomes the reply's To
                    // role below. Each role is set only when the element exists and has text.
                    Node FromPartyRole = Utils.findElement(docInboundMIME, 
                                                           "InboundMIME/mime:message/mime:body/mime:message[1]/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:To/eb:Role");
                    if (FromPartyRole!=null && FromPartyRole.getFirstChild()!=null &&
                        FromPartyRole.getFirstChild().getNodeValue()!=null) {
                        ebxmlMsg.setFromRole(FromPartyRole.getFirstChild().getNodeValue());
                    }

                    // Inbound From role becomes the outbound To role; when it is missing, the
                    // message keeps whatever To role it already had.
                    Node ToPartyRole = Utils.findElement(docInboundMIME, 
                                                         "InboundMIME/mime:message/mime:body/mime:message[1]/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:From/eb:Role");
                    if (ToPartyRole!=null && ToPartyRole.getFirstChild()!=null &&
                        ToPartyRole.getFirstChild().getNodeValue()!=null) {
                        ebxmlMsg.setToRole(ToPartyRole.getFirstChild().getNodeValue());
                    }
                }
            }
            else {
                wfc.removeWFContent("resendOriginalMSHAck");

                //create outbound mime message				
                Node nodeMimeMsg = ComposeMsg(ebxmlMsg);
                
                // Verify success of building structure
                if (nodeMimeMsg == null || (nodeMimeMsg != null && !nodeMimeMsg.hasChildNodes())) {
                    // Reached when ComposeMsg returned null, which it does after catching any
                    // exception of its own, or when it returned an element with no children.
                    ebXMLLogger.out.logError(LOG_PREFIX+"Failed to create ebXML mime message structure.");
                    throw new ebXMLMSHException("Failed to create ebXML mime message structure.");
                }
                
                // Published for later workflow steps; these are read only after ComposeMsg, which
                // also sets the message's action.
                wfc.setWFContent("message_id", ebxmlMsg.getMessageId());
                wfc.setWFContent("action", ebxmlMsg.getAction());

                // Each successful stage adds a line to the report, so a failed run can be traced
                // to the last stage reported.
                report.message("Successfully created ebXML mime message structure.");
                if(ebXMLLogger.out.debug)
                        ebXMLLogger.out.logDebug(LOG_PREFIX+"Successfully created ebXML mime message structure.");
    
                // Optionally digitally sign the message
                       
                // check if this is an error message, if yes then skip DSig
                if (!action.equals("MessageError") && !action.equals("SOAP-FAULT")) {
    
                    // pick up NR info from the CPA/BPSS
                    //need to check Business Transaction Characteristics and BPSS params 
                    //to get DSigInfo
    
                    // Extract BTC and MessagingCharacteristics
                    docBPSSParams = ebxmlMsg.getBPSSParams();
                    // PartyInfo[1] is treated as this sending party throughout the class. Its
                    // CanSend action binding supplies the non-repudiation flag and the
                    // acknowledgment timings used below.
                    BusinessTransactionCharacteristics =
                            Utils.findElement(docCPA,
                                              "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding/tp:BusinessTransactionCharacteristics");
    
                    // The delivery channel's MessagingCharacteristics supply ackRequested and
                    // syncReplyMode for the acknowledgment decisions further down.
                    MessagingCharacteristics =
                            Utils.findElement(docCPA,
                                              "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DeliveryChannel/tp:MessagingCharacteristics");
    
                    // if NR info exists and the action is not an acknowledgment type, sign the message
                    String cpaIsNonRepudiationRequired = "";
                    // The CPA attribute wins; the BPSS parameter is read only when the CPA
                    // attribute is empty, which is also what DOM getAttribute returns when the
                    // attribute is absent. The BPSS value is never consulted when the CPA has no
                    // BusinessTransactionCharacteristics element.
                    String bpssIsNonRepudiationRequired = "";
                    if (BusinessTransactionCharacteristics != null) {
                        cpaIsNonRepudiationRequired = BusinessTransactionCharacteristics.getAttribute("tp:isNonRepudiationRequired");

                        if (cpaIsNonRepudiationRequired.length() == 0 && docBPSSParams != null) {
                            Element elmtBPSSIsNonRepudiationRequired
                                    = Utils.findElement(docBPSSParams, "bpssParams/isNonRepudiationRequired");
                            if (elmtBPSSIsNonRepudiationRequired != null && 
                                elmtBPSSIsNonRepudiationRequired.getFirstChild() != null &&
                                elmtBPSSIsNonRepudiationRequired.getFirstChild().getNodeValue() != null) {
                                bpssIsNonRepudiationRequired
                                        = elmtBPSSIsNonRepudiationRequired.getFirstChild().getNodeValue();
                            }
                        }
                    }
    
                    // Compared with equals further down, so the message must supply a non-null
                    // string here.
                    String isNonRepudiationReceiptRequired = ebxmlMsg.getIsNonRepudiationReceiptRequired();
                    
                    // A separate copy of the unsigned MIME tree, used only for lookups: the
                    // acknowledgment reference test and the payload-part count for encryption.
                    // Signing and encryption change the message's own node, not this copy, so its
                    // paths start at the imported mime:message root.
                    Document docMimeMsg = new DocumentImpl();
                    docMimeMsg.appendChild(docMimeMsg.importNode(nodeMimeMsg, true));
    
                    // A ds:Reference inside eb:Acknowledgment shows that the acknowledgment being
                    // built refers to a signed message, which forces this message to be signed as
                    // well.
                    Element    dsigReference  = Utils.findElement(docMimeMsg, 
                                                                  "mime:message/mime:body/mime:message/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:Acknowledgment/ds:Reference");


                    // Signs in three cases: non-repudiation is required by the CPA or BPSS and the
                    // action is not Acknowledgment, ReceiptAcknowledgment,
                    // AcceptanceAcknowledgment or Exception; the acknowledgment reference has
                    // children; or the action is ReceiptAcknowledgment and a non-repudiation
                    // receipt is required. For example, an Acknowledgment under a CPA flag of
                    // "true" without a reference is sent unsigned.
                    if (((cpaIsNonRepudiationRequired.equals("true") || bpssIsNonRepudiationRequired.equals("true")) &&
                        !action.equals("Acknowledgment") &&
                        !action.equals("ReceiptAcknowledgment") &&
                        !action.equals("AcceptanceAcknowledgment") &&
                        !action.equals("Exception")) ||
                        (dsigReference!=null && dsigReference.hasChildNodes()) ||
                        (action.equals("ReceiptAcknowledgment") && isNonRepudiationReceiptRequired.equals("true")))
                    {
                        // DSigMsg replaces the message's MIME node with the signed tree, or with
                        // null on failure; the failure test below relies on that null.
                        Node signedMimeMsg = DSigMsg(ebxmlMsg);
    
                        // Verify success of digitally signing the ebXML message
                        if (signedMimeMsg == null || (signedMimeMsg != null && !signedMimeMsg.hasChildNodes()) ) {
                            // Signing problems end the whole outbound run instead of sending the
                            // message unsigned.
                            ebXMLLogger.out.logError(LOG_PREFIX+"Failed to digitally sign ebXML message.");
                            throw new ebXMLMSHException("Failed to digitally sign ebXML message.");
                        }
        
                        report.message("Successfully digitally signed ebXML message.");
                        if(ebXMLLogger.out.debug)
                            ebXMLLogger.out.logDebug(LOG_PREFIX+"Successfully digitally signed ebXML message.");
                    }
    
                    // Optionally encrypt the payloads
                    // check if digital envelope is enabled
                    Element DigitalEnvelopeProtocol
                            = Utils.findElement(docCPA, "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderDigitalEnvelope/tp:DigitalEnvelopeProtocol");
    
                    //only encrypt when there are payload parts besides the SOAP envelope
                    if (DigitalEnvelopeProtocol != null && DigitalEnvelopeProtocol.getFirstChild() != null &&
                        DigitalEnvelopeProtocol.getFirstChild().getNodeValue() != null &&
                        DigitalEnvelopeProtocol.getFirstChild().getNodeValue().equals("XMLEncryption") &&
                        Utils.findNodes(docMimeMsg,"mime:message/mime:body/mime:message")!=null &&
                        Utils.findNodes(docMimeMsg,"mime:message/mime:body/mime:message").getLength() > 1) {
    
                        // Runs only when the sender's DigitalEnvelopeProtocol text is exactly
                        // "XMLEncryption" and the unsigned copy has more than one MIME part. An
                        // envelope-only message has one part and is never encrypted. Encryption
                        // comes after signing, so any detached payload digests were computed over
                        // the clear payloads.
                        Node encryptedMimeMsg = XMLEncryptMsg(ebxmlMsg);
    
                        // Verify success of encrypting the ebXML message
                        if (encryptedMimeMsg == null ||
                            (encryptedMimeMsg != null && !encryptedMimeMsg.hasChildNodes())) {
                            // Encryption failures end the run instead of sending clear payloads.
                            ebXMLLogger.out.logError(LOG_PREFIX+"Failed to encrypt ebXML message.");
                            throw new ebXMLMSHException("Failed to encrypt ebXML message.");
                        }
        
                        report.message("Successfully encrypted ebXML message.");
                        if(ebXMLLogger.out.debug)
                            ebXMLLogger.out.logDebug(LOG_PREFIX+"Successfully encrypted ebXML message.");
                    }
                }
                //get mime doc id from document
                String mimeDocId = PackMsg(wfc, ebxmlMsg);
                //doc id
                ebxmlMsg.setMIMEDocId(mimeDocId);
                // Verify success of MIMEing the ebXML message
                if (mimeDocId == null) {
                    // PackMsg returns null on any failure; that null has already been stored as
                    // the message's MIME document id by the line above.
                    ebXMLLogger.out.logError(LOG_PREFIX+"Failed to MIME ebXML message.");
                    throw new ebXMLMSHException("Failed to MIME ebXML message.");
                }
    
                // The in-memory MIME document entry is dropped and replaced by the id of the
                // packed document that later steps read.
                wfc.removeWFContent("ebxml-mime-document");
                wfc.setWFContent("ebxml-mime-document-id", mimeDocId);
    
                // After this point the packed message exists, so logging and acknowledgment
                // bookkeeping can refer to its id.
                report.message("Successfully MIMEd ebXML message.");
                if(ebXMLLogger.out.debug)
                    ebXMLLogger.out.logDebug(LOG_PREFIX+"Successfully MIMEd ebXML message.");

                //do log at here now, if any error/exceptions, they are already create at here
                doLogging(ebxmlMsg);

                //if it is Error msg, no need to do following stuff
                if (!action.equals("MessageError") && !action.equals("SOAP-FAULT")) { //it is ack msg if it is message error/fault
    
                    //This is a reply to an inbound message -
                    //record the first ack in the db
                    if (docInboundMIME != null) {
                        // The MessageId of the inbound message being answered; it forms the second
                        // half of the first-ack key.
                        Node    RefToMessageId  = Utils.findElement(docInboundMIME, 
                                                                    "InboundMIME/mime:message/mime:body/mime:message[1]/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:MessageId");
    
                        // Only the presence of DuplicateElimination is tested; its content is not
                        // read.
                        Node    DuplicateElimination  = Utils.findElement(docInboundMIME, 
                                                                          "InboundMIME/mime:message/mime:body/mime:message[1]/mime:body/SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:DuplicateElimination");
    
                        // The first ack is recorded only when the inbound message has a MessageId
                        // with text, asked for duplicate elimination, and this outbound message
                        // carries an MSH ack. For example, conversation "C1" answering message
                        // "M9" stores MESSAGE_ID "C1|M9" with the new MIME document id.
                        if (RefToMessageId != null && RefToMessageId.getFirstChild() != null
                            && RefToMessageId.getFirstChild().getNodeValue() != null && DuplicateElimination != null &&
                            ebxmlMsg.getSendMSHAck().equals("true")) //this is the first ack
                        {
                            // The only database connection used by processMsg; it is released in
                            // the finally block.
                            conn = Conn.getConnection();
                            pstmt =
                                    conn.prepareStatement(INSERTORIGACK);
                            //construct MessageId: ConversationId|OriginalMessageID as the first ack msg, then use mimeDocId as OutboundAck
                            pstmt.setString(1, ebxmlMsg.getConversationId() + "|" +
                                            RefToMessageId.getFirstChild().getNodeValue());
                            pstmt.setString(2, mimeDocId);
                            
                            pstmt.executeUpdate();
                        }
                    }
                    // getAttribute returns an empty string when ackRequested is absent, so an
                    // Acknowledgment is registered unless the CPA says exactly "never" and the
                    // action is a business message, not an ack, error, exception, ping/pong or
                    // status exchange. That registration uses timeout "0".
                    String strAckRequested = "";
                    if (MessagingCharacteristics != null) {
                        strAckRequested = MessagingCharacteristics.getAttribute("tp:ackRequested");
                    }
                    //this is real msg, add to ack table
                    if (strAckRequested!=null && !strAckRequested.equals("never") &&
                        !action.equals("Acknowledgment") &&
                        !action.equals("MessageError") &&
                        !action.equals("ReceiptAcknowledgment") &&
                        !action.equals("AcceptanceAcknowledgment") &&
                        !action.equals("Exception") &&
                        !action.equals("Ping") &&
                        !action.equals("Pong") &&
                        !action.equals("StatusRequest") &&
                        !action.equals("StatusResponse")
                        )
                    {
                        //add to ack table with workflow id and flow name ebXMLRegisterAck
                        InvokeRegisterAck(ebxmlMsg, "Acknowledgment", "0");
        
                        //now retry info
                        Element Retries =
                                Utils.findElement(docCPA,
                                                  "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:ReliableMessaging/tp:Retries");
        
                        // Retry settings are written only when the CPA gives a Retries value. The
                        // value is parsed as an integer, so non-numeric text throws and becomes an
                        // ebXMLMSHException in the outer catch.
                        if (Retries != null && Retries.getFirstChild() != null &&
                            Retries.getFirstChild().getNodeValue() != null) {
                            //Add one to the CPA value -
                            //if the CPA says one retry,
                            //we're going to have the original + 1 retry.
                            Integer intRetries = new Integer(Retries.getFirstChild().getNodeValue());
                            // Total attempts, not extra ones: a CPA value of 3 stores retriesLeft
                            // "4".
                            int intNumRetries = intRetries.intValue() + 1;
    
                            //set the number of retries to the workflow context
                            wfc.setWFContent("retry/retriesLeft",
                                             Integer.toString(intNumRetries));
        
                            //retry interval setting
                            Element RetryInterval =
                                    Utils.findElement(docCPA,
                                                      "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:ReliableMessaging/tp:RetryInterval");
                            if (RetryInterval != null && RetryInterval.getFirstChild() != null &&
                                RetryInterval.getFirstChild().getNodeValue() != null) {
                                String strRetryInterval =
                                    RetryInterval.getFirstChild().getNodeValue();
                                // The CPA RetryInterval is parsed by Duration and used in whole
                                // minutes. A value whose getMins() is 5 stores retry/retryInterval
                                // "5" and endpoint/timeout "300", so a send times out after one
                                // retry interval.
                                Duration dur = new Duration(strRetryInterval);
                                if(dur.isValid())
                                {
                                   // Retry interval kept in minutes for the retry settings; the
                                   // seconds form below feeds the endpoint timeout.
                                   String RetryIntervalInMins = Long.toString(dur.getMins());
                                   //times 60 to convert minutes to seconds
                                   String RetryIntervalInSecs = Long.toString(dur.getMins() * 60L);
        
                                   //set the retryInterval data field in the workflow context
                                   wfc.setWFContent("retry/retryInterval",
                                                    RetryIntervalInMins);
                                   //also set the endpoint/timeout value to the same
                                   wfc.setWFContent("endpoint/timeout",
                                                    RetryIntervalInSecs);
                                }else
				{
	                            // A malformed interval fails the whole outbound run instead of
	                            // silently sending without retry timing.
	                            ebXMLLogger.out.logError(LOG_PREFIX+"'RetryInterval' in CPA is wrong format");
		                    throw new ebXMLMSHException("'RetryInterval' in CPA is wrong format");
				}
                            }
                        }
                    }
    
    
                    //at here, we need to check to see if it is with timeToAcknowledgeReceipt or timeToAcknowledgeAcceptance defined
                    String timeToAcknowledgeReceipt = "";
                    // The BPSS value is read first and then replaced by the CPA attribute when
                    // that is non-empty, so the CPA takes precedence here, the reverse of a mere
                    // fallback.
                    if (docBPSSParams != null) {
                        Element bpssTimeToAcknowledgeReceipt
                                = Utils.findElement(docBPSSParams, "bpssParams/timeToAcknowledgeReceipt");
                        if (bpssTimeToAcknowledgeReceipt != null && bpssTimeToAcknowledgeReceipt.getFirstChild() != null &&
                            bpssTimeToAcknowledgeReceipt.getFirstChild().getNodeValue() != null) {
                            timeToAcknowledgeReceipt = bpssTimeToAcknowledgeReceipt.getFirstChild().getNodeValue();
                        }
                    }
                    // getAttribute gives an empty string for a missing attribute, so the length
                    // test is what decides whether the BPSS value is overridden.
                    if (BusinessTransactionCharacteristics!=null && BusinessTransactionCharacteristics.
                        getAttribute("tp:timeToAcknowledgeReceipt")!=null && BusinessTransactionCharacteristics.
                        getAttribute("tp:timeToAcknowledgeReceipt").length()>0) { // this may overwrite bpssParams value
                        timeToAcknowledgeReceipt=BusinessTransactionCharacteristics.getAttribute("tp:timeToAcknowledgeReceipt");
                    }
                    
                    // Empty when the CPA has no MessagingCharacteristics or no syncReplyMode
                    // attribute; only "responseOnly" suppresses the business acknowledgment
                    // registrations below.
                    String syncReplyMode = ""; //empty means asyncwithack
                    if (MessagingCharacteristics != null) {
                        syncReplyMode=MessagingCharacteristics.getAttribute("tp:syncReplyMode");
                    }
                    //not generate a request to send app ack if
                    //1, timeToAcknowledgeReceipt is not set
                    //or 2, syncReplyMode is responseOnly
                    //or 3, it is any pure state update or command type of action
                    if (timeToAcknowledgeReceipt.length()>0 && !syncReplyMode.equals("responseOnly") &&
                        !action.equals("Acknowledgment") &&
                        !action.equals("MessageError") &&
                        !action.equals("ReceiptAcknowledgment") &&
                        !action.equals("AcceptanceAcknowledgment") &&
                        !action.equals("Exception") &&
                        !action.equals("Ping") &&
                        !action.equals("Pong") &&
                        !action.equals("StatusRequest") &&
                        !action.equals("StatusResponse")
                        )
                    {
                        // The duration is turned into minutes and passed as the timeout of a
                        // ReceiptAcknowledgment registration workflow; a Duration whose getMins()
                        // is 30 registers with timeout "30".
                        Duration dur = new Duration(timeToAcknowledgeReceipt);
                        if(dur.isValid())
                        {
                        	// The variable is reused to carry the minute count as a string into
                        	// the registration call.
                        	timeToAcknowledgeReceipt = Long.toString(dur.getMins());
                        	InvokeRegisterAck(ebxmlMsg,
                                "ReceiptAcknowledgment", timeToAcknowledgeReceipt);
                        }else
                        {
                            ebXMLLogger.out.logError(LOG_PREFIX+"'timeToAcknowledgeReceipt' in CPA is wrong format");
                            throw new ebXMLMSHException("'timeToAcknowledgeReceipt' in CPA is wrong format");
                        }
                    }
                    // Resolved the same way as the receipt timing: BPSS first, then a non-empty
                    // CPA attribute overrides it.
                    String timeToAcknowledgeAcceptance = "";
                    if (docBPSSParams != null) {
                        Element bpssTimeToAcknowledgeAcceptance=Utils.findElement(docBPSSParams,"bpssParams/timeToAcknowledgeAcceptance");
                        if (bpssTimeToAcknowledgeAcceptance!=null && bpssTimeToAcknowledgeAcceptance.getFirstChild()!=null &&
                            bpssTimeToAcknowledgeAcceptance.getFirstChild().getNodeValue()!=null) {
                            timeToAcknowledgeAcceptance=bpssTimeToAcknowledgeAcceptance.getFirstChild().getNodeValue();
                        }
                    }
                    if (BusinessTransactionCharacteristics!=null && BusinessTransactionCharacteristics.
                        getAttribute("tp:timeToAcknowledgeAcceptance")!=null && BusinessTransactionCharacteristics.
                        getAttribute("tp:timeToAcknowledgeAcceptance").length()>0) { // this may overwrite bpssParams value
                        // Overrides the BPSS value whenever the CPA attribute is present and
                        // non-empty.
                        timeToAcknowledgeAcceptance=BusinessTransactionCharacteristics.getAttribute("tp:timeToAcknowledgeAcceptance");
                    }
                    if (timeToAcknowledgeAcceptance.length()>0 && !syncReplyMode.equals("responseOnly") &&
                        !action.equals("Acknowledgment") &&
                        !action.equals("MessageError") &&
                        !action.equals("ReceiptAcknowledgment") &&
                        !action.equals("AcceptanceAcknowledgment") &&
                        !action.equals("Exception") &&
                        !action.equals("Ping") &&
                        !action.equals("Pong") &&
                        !action.equals("StatusRequest") &&
                        !action.equals("StatusResponse")
                        )
                    {
                        // Converted to minutes and used as the timeout of an
                        // AcceptanceAcknowledgment registration; an unparsable value fails the
                        // run.
                        Duration dur = new Duration(timeToAcknowledgeAcceptance);
                        if(dur.isValid())
                        {
                        	// Holds the minute count as a string for the registration call.
                        	timeToAcknowledgeAcceptance = Long.toString(dur.getMins());
                            InvokeRegisterAck(ebxmlMsg,
                                "AcceptanceAcknowledgment", timeToAcknowledgeAcceptance);
                        }else
                        {
                		ebXMLLogger.out.logError(LOG_PREFIX+"'timeToAcknowledgeAcceptance' in CPA is wrong format");
                		throw new ebXMLMSHException("'timeToAcknowledgeAcceptance' in CPA is wrong format");
                       }	
                    }
                }
            }
            //only do this if it is not sendSync
            if (!ebxmlMsg.getSyncReplyMode().equals("sync"))
            {
                //get Transport information from CPA
                GetTransportInfo(wfc);
            }
        } catch (Exception ex) {
            // Every exception, including the ebXMLMSHExceptions thrown above, is logged and
            // rethrown as a new ebXMLMSHException with the same message and the original as cause.
            ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
            throw new ebXMLMSHException(ex.getMessage(), ex);
        } finally {
            // Cleanup runs on both success and failure; an SQLException during cleanup is only
            // logged, so it cannot hide the original error.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    // Returns the connection to the pool through Conn, matching how it was
                    // obtained.
                    Conn.freeConnection(conn);
                }
            }
            catch (SQLException ex) {
                ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
            }
        }
    }	

    /**
     * Creates the MIME Element structure for an ebXML message
     *
     * @param ebxmlMsg An ebXMLMsg object.
     * @return A Node of the ebXML MIME structure
     */
    private Node ComposeMsg(ebXMLMsg ebxmlMsg) {
        // Declarations --------------------------------------------------
        Node nodeMIMEMsg = null;

        // Stamps the time, sets time-to-live from the CPA, creates any requested acknowledgment
        // elements, and only then builds the MIME node and records the action.
        try 
        {
            // Build the Mime Message tree -----------------------------------

            ebxmlMsg.setTimeStamp();

            // Time-to-live is set only when a CPA is present and its sender PersistDuration
            // element has text; otherwise the message keeps its current value.
            if (docCPA != null) {
                Element PersistDuration = Utils.findElement(docCPA, 
                                                            "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:PersistDuration");
                if (PersistDuration != null) {

                    if (PersistDuration.getFirstChild() != null &&
                        PersistDuration.getFirstChild().getNodeValue() != null) {

                        //set the time to live
                        ebxmlMsg.setTimeToLive(PersistDuration.getFirstChild().getNodeValue());
                    }
                }
            }

            //check if we need to send an ebXML MSH ack
            if (ebxmlMsg.getSendMSHAck().equals("true")) {
                // Each of the four acknowledgment flags is tested on its own, so one outbound
                // message can carry an MSH ack and several business acknowledgments together. Only
                // the exact string "true" turns one on.
                contentHandler.createMSHAckNode(ebxmlMsg);
            }

            //check if we need to send an ebXML business app ack
            if (ebxmlMsg.getSendAcceptanceAck().equals("true")) //true is needed
                contentHandler.createBusinessAck(ebxmlMsg, "AcceptanceAcknowledgment");

            // Receipt acknowledgment is created under the same rule, independent of the acceptance
            // flag.
            if (ebxmlMsg.getSendReceiptAck().equals("true")) //true is needed
                contentHandler.createBusinessAck(ebxmlMsg, "ReceiptAcknowledgment");

            // Exception acknowledgments use the same business-ack builder with the type
            // "Exception".
            if (ebxmlMsg.getSendExceptionAck().equals("true")) //true is needed
                contentHandler.createBusinessAck(ebxmlMsg, "Exception");

            // Built after all acknowledgment elements have been requested from the content
            // handler.
            nodeMIMEMsg = contentHandler.createMIMENode(ebxmlMsg);
            // Reached only when createMIMENode returns; if anything above throws, the field keeps
            // its earlier value, which is null on a fresh handler.
            action=ebxmlMsg.getAction();
        }
        catch (Exception ex) {
            // Any failure collapses to null; processMsg treats null as a failed composition.
            nodeMIMEMsg = null;
            ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
        }finally {
            // Runs in every case so the message's current MIME node is either the new tree or
            // null, never a stale one from before.
            ebxmlMsg.setMimeMessage(nodeMIMEMsg);
        }
        return nodeMIMEMsg;
    } // ComposeMsg


    /**
     * Digitally signs the SOAP envelope and any payloads of the ebXML message
     * and appends the signature to the SOAP header.
     *
     * @param ebxmlMsg An ebXMLMsg object.
     * @return A Node of the signed ebXML MIME structure, or null on failure
     */
    protected Node DSigMsg(ebXMLMsg ebxmlMsg) {
        // Declarations --------------------------------------------------
        Node 	signedMIMEMsg	= null;
        
        //determine the certId from cpa
        String certId=null;
        // Filled from the CPA KeyName; a null value after the lookups below means signing cannot
        // go ahead.
        String signCertificateIdentifier = null;
        PrivateKey signKey = null;
        X509Certificate signCert = null;
        PrivateKeyInfo pki = null;

        //default algorithms
        String signatureMethod="http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        // SHA-1 defaults, replaced by SHA-256 unless NIST mode is off, and both may then be
        // replaced again by explicit CPA values.
        String digestMethod="http://www.w3.org/2000/09/xmldsig#sha1";

        Document soapenvToSign = null;
        // Re-read from the message rather than trusting the field, so this method also works when
        // called on its own.
        docCPA = ebxmlMsg.getCPA();
        // The signature is added to this document in place, so the message's own MIME tree becomes
        // the signed tree.
        Document mimeDoc=ebxmlMsg.getMimeMessage().getOwnerDocument();

        XMLDSignature xmlDSig = null;
        
        try {
            /*
       * retrieve digital signature, hash algo info and signing certificate info from CPA
       * cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderNonRepudiation
       * the value of <ds:KeyName>xxx</ds:KeyName> of the referenced Certificate names the signing key
      */
            
            if (!SCISecurityMode.isNistOff()) {
                // Stronger algorithm pair used whenever SCISecurityMode reports NIST mode as on.
                signatureMethod = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
                digestMethod = "http://www.w3.org/2001/04/xmlenc#sha256";
            }

            Element elSignatureMethod = Utils.findElement(docCPA, 
                                                          "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderNonRepudiation/tp:SignatureAlgorithm");
            if (elSignatureMethod != null) {
                // The CPA SignatureAlgorithm text overrides the defaults; an element with no child
                // node throws here, which the catch turns into a null result.
                signatureMethod=elSignatureMethod.getFirstChild().getNodeValue();
            }
            Element elDigestMethod = Utils.findElement(docCPA, 
                                                       "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderNonRepudiation/tp:HashFunction");
            if(elDigestMethod != null) {
                digestMethod=elDigestMethod.getFirstChild().getNodeValue();
            }
            
            if (ebXMLLogger.out.debug) {
                ebXMLLogger.out.logDebug(LOG_PREFIX+"xml digital signature algorithm is: "+signatureMethod);
                ebXMLLogger.out.logDebug(LOG_PREFIX+"xml digital hash algorithm is: "+digestMethod);

            }
            // The signing key is found by chaining SigningCertificateRef certId to the matching
            // Certificate's ds:KeyName, whose text names the key entry.
            Element signingCertificateRef = Utils.findElement(docCPA, 
                                                              "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderNonRepudiation/tp:SigningCertificateRef");
            if (signingCertificateRef != null) {
                // getAttribute returns an empty string when certId is missing, so once the
                // reference element exists certId is non-null and the lookup below still runs.
                certId = signingCertificateRef.getAttribute("tp:certId");
            }
            Element KeyName=null;

            if (certId != null) {
                // The certId is put directly into the XPath predicate, so a value containing a
                // single quote breaks the expression.
                KeyName = Utils.findElement(docCPA, 
                                            "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Certificate[@tp:certId ='" +
                                            certId + "']/ds:KeyInfo/ds:KeyName");
                if (KeyName != null) {
                    if (KeyName.getFirstChild() != null &&
                        KeyName.getFirstChild().getNodeValue() != null) {
                        signCertificateIdentifier = KeyName.getFirstChild().getNodeValue();
                    }
                }
            }
            // Signing stops here when any link in the certificate chain is missing or has no text.
            if (signCertificateIdentifier == null) {
                ebXMLLogger.out.logError(LOG_PREFIX+"Couldn't find private cert in CPA before digitally signing the ebXML message");
                throw new ebXMLMSHException("Couldn't find private cert in CPA before digitally signing the ebXML message");
            }
            if (ebXMLLogger.out.debug)
                ebXMLLogger.out.logDebug(LOG_PREFIX+"The cert used to digitally sign the message is: "+signCertificateIdentifier);

            // Loads the private key and certificate stored under the KeyName; the null first
            // argument is passed as is.
            pki = PrivateKeyInfo.getInstanceByName(null, signCertificateIdentifier);
            signKey = pki.getPrivateKey();
		// the key type has to match the signature method
        	if ((((signKey instanceof RSAPrivateKey)) && signatureMethod.indexOf("rsa-sha") == -1)) {
            		// The key type must suit the signature method: an RSA key is refused unless
            		// the method URI contains "rsa-sha", which both the default URIs do.
            		throw new ebXMLMSHException("RSA key must be used when signature method is for rsa");
        	}
        	// Same rule for DSA keys: the method URI must contain "dsa-sha", so a DSA key with the
        	// default RSA methods is refused.
        	if ((((signKey instanceof DSAPrivateKey)) && signatureMethod.indexOf("dsa-sha") == -1)) {
            		throw new ebXMLMSHException("DSA key must be used when signature method is for dsa'");
        	}
            // The certificate goes into the signature only when the message asks for key info
            // ("true" in any case); otherwise a null certificate is handed to the signature
            // constructor.
            if (ebxmlMsg.getSigKeyInfoReqd().equalsIgnoreCase("true")) {
            	signCert = (X509Certificate) pki.getCertificate();
            }
           
            
            //now do the sign
            List<XMLDSigPayLoad> docList=new ArrayList<XMLDSigPayLoad>();
            // The envelope transforms: remove the signature itself, drop any element (and its
            // subtree) carrying a SOAP actor of nextMSH or the standard next actor, then
            // canonicalize. Intermediaries may change those parts, so they are left out of the
            // digest.
            String strTransforms=null;
            XMLDSigPayLoad xmlDSigPayLoad=null;
            
            strTransforms=
                "<ds:Transforms xmlns:ds='http://www.w3.org/2000/09/xmldsig#'>\n\t"+
                "<ds:Transform Algorithm='http://www.w3.org/2000/09/xmldsig#enveloped-signature'/>\n\t"+
                "<ds:Transform Algorithm='http://www.w3.org/TR/1999/REC-xpath-19991116'>\n\t\t"+
                "<ds:XPath>not(ancestor-or-self::node()[@SOAP-ENV:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"]|"+
                "ancestor-or-self::node()[@SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])</ds:XPath>\n\t"+
                "</ds:Transform>\n\t"+
                "<ds:Transform Algorithm='http://www.w3.org/TR/2001/REC-xml-c14n-20010315'/>\n" +
                "</ds:Transforms>\n";

            // The transform markup is parsed once and attached to the envelope payload.
            Node transformsNode = Utils.convertStringtoNode(strTransforms);

            // The envelope is copied into its own document so the signer sees a standalone SOAP
            // document rather than the whole MIME tree.
            soapenvToSign = Utils.getDocBuilder().newDocument();	
            // The first SOAP-ENV:Envelope found anywhere in the MIME tree is taken as the one to
            // sign.
            Element soapEnv = Utils.findElement(mimeDoc, "//SOAP-ENV:Envelope");		

            // importing node
            Node soapEnvNode = soapenvToSign.importNode(soapEnv, true);	

            // appending the message to the document
            soapenvToSign.appendChild(soapEnvNode);
            // The envelope entry is enveloped and typed as a ds:Object reference; it is always the
            // first entry in the list.
            xmlDSigPayLoad=new XMLDSigPayLoad();
            xmlDSigPayLoad.setXMLDoc(soapenvToSign);
            xmlDSigPayLoad.setTransforms(transformsNode);
            xmlDSigPayLoad.setRefType("http://www.w3.org/2000/09/xmldsig#Object");
            xmlDSigPayLoad.setSignatureType("enveloped");
            docList.add(xmlDSigPayLoad);

            //get payloads now
            NodeList pList = Utils.findNodes(mimeDoc,"//SOAP-ENV:Envelope/parent::*/parent::*/following-sibling::*");
            // Payload parts are the elements that follow the MIME part holding the envelope, that
            // is, the envelope's grandparent. An envelope with two attachments gives a count of 2.
            int payLoadCount=pList.getLength();
            // With no payloads only the envelope is signed; otherwise CombinationSignature signs
            // the envelope plus one detached reference per payload.
            if(payLoadCount==0) 
            {
                xmlDSig= new EnvelopedSignature(docList, signKey, signCert, digestMethod, signatureMethod, canonicalizationMethod);	
            }else
            {	
                for(int i = 0; i< pList.getLength(); i++)
                {			
                    Element payLoad = (Element) pList.item(i);

                    xmlDSigPayLoad= new XMLDSigPayLoad(payLoad);
                    // Detached references use the part's Content-ID in cid form, for example "abc"
                    // becomes "cid:abc", as the rewrite two lines below does.
                    xmlDSigPayLoad.setSignatureType("detached");
                    //The detached references should use the Content ID in the reference
                    //Format of content ID is cid:<content ID value>
                    xmlDSigPayLoad.setContentID("cid:"+xmlDSigPayLoad.getContentID());
                    docList.add(xmlDSigPayLoad);
                }
                xmlDSig= new CombinationSignature(docList, signKey, signCert, digestMethod, signatureMethod, canonicalizationMethod);		
            }


            // sign() returns a document; only its first ds:Signature element is copied back into
            // the MIME tree.
            soapenvToSign = xmlDSig.sign();
            Element outSig = Utils.findElement(soapenvToSign, "//ds:Signature");	
            Node outSigNode = mimeDoc.importNode(outSig, true);

            // Append the signature to soap:header
            Element soapHeader = Utils.findElement(mimeDoc, "//SOAP-ENV:Header");
            // The imported signature becomes the last child of the first SOAP-ENV:Header in the
            // MIME tree.
            soapHeader.appendChild(outSigNode);
            // Returns the whole MIME tree, not the signature, so the caller's child-node test
            // checks the message.
            signedMIMEMsg = mimeDoc.getDocumentElement();

        } catch (Exception ex) {
            // Any exception, including a missing certificate or key type mismatch, gives a null
            // result for processMsg to report.
            signedMIMEMsg = null;
            ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
        }finally {
            // Stores the signed tree, or null on failure, as the message's current MIME node.
            ebxmlMsg.setMimeMessage(signedMIMEMsg);
        }
        return signedMIMEMsg;
    }

    /**
     * Encrypts each payload part of the message's current MIME tree with XML Encryption, stores
     * each encrypted result as a new persisted document, and points the part's document id at it.
     * It returns the same MIME node, changed in place, or null on failure.
     */
    private Node XMLEncryptMsg(ebXMLMsg ebxmlMsg)
    {
        // Declarations
        Node encryptedMimeMsg = null;
        // The encryption certificate is found through three CPA lookups: securityId, then certId,
        // then KeyName alias.
        String securityId=null;
        String certId=null;
        String alias=null;


        // Whatever the message holds now, which is the signed tree when signing ran before this
        // call.
        Node nodeMimeMsg = ebxmlMsg.getMimeMessage();
        Connection conn = null;
        try {
            //find cert from xpath  cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange/
            //tp:ebXMLSenderBinding/tp:SenderDigitalEnvelope/tp:EncryptionSecurityDetailsRef
            //return the attribute value of tp:securityId
            Element EncryptionSecurityDetailsRef = Utils.findElement(docCPA, "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:DocExchange/tp:ebXMLSenderBinding/tp:SenderDigitalEnvelope/tp:EncryptionSecurityDetailsRef");
            // The sender's EncryptionSecurityDetailsRef names the SecurityDetails whose first
            // trust anchor gives the recipient certificate.
            if (EncryptionSecurityDetailsRef!=null) {
                securityId=EncryptionSecurityDetailsRef.getAttribute("tp:securityId");
            }
            //find cert id from securityId
            //"cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:SecurityDetails[@tp:securityId = 'EncryptionSecurity_ID']/tp:TrustAnchors/tp:AnchorCertificateRef[1]'
            //get certId's attribute value
            Element AnchorCertificateRef = Utils.findElement(docCPA, "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:SecurityDetails[@tp:securityId = '"+securityId+"']/tp:TrustAnchors/tp:AnchorCertificateRef[1]");
            // Only the first AnchorCertificateRef of the SecurityDetails is used.
            if (AnchorCertificateRef!=null) {
                certId=AnchorCertificateRef.getAttribute("tp:certId");
            }
            //find KeyName from certId
            //'cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Certificate[@tp:certId = 'Encrypt_Cert' ]/ds:KeyInfo/ds:KeyName'
            Element KeyName = Utils.findElement(docCPA, "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Certificate[@tp:certId = '"+certId+"']/ds:KeyInfo/ds:KeyName");
            if (KeyName!=null && KeyName.getFirstChild()!=null && KeyName.getFirstChild().getNodeValue()!=null) {
                alias=KeyName.getFirstChild().getNodeValue();
            }
            // A break anywhere in the securityId, certId, KeyName chain leaves alias null and
            // stops encryption.
            if (alias==null) {
                ebXMLLogger.out.logError(LOG_PREFIX+"Couldn't find encryption cert in CPA before encrypting the ebXML message");
                throw new ebXMLMSHException("Couldn't find encryption cert in CPA before encrypting the ebXML message");
            }
            if (ebXMLLogger.out.debug)
                ebXMLLogger.out.logDebug(LOG_PREFIX+"The cert used to encrypt the message is: "+alias);
            //encrypt
            XMLEncryption xmlEnc = new XMLEncryption();
            // Parts are found in the owner document, so the node changes below land in the
            // message's own tree.
            Document docMimeMsg = nodeMimeMsg.getOwnerDocument();

	    // Same payload selection as DSigMsg: every element after the MIME part holding the SOAP
	    // envelope.
	    NodeList pList = Utils.findNodes(docMimeMsg,"//SOAP-ENV:Envelope/parent::*/parent::*/following-sibling::*");

            // Each payload is read from storage, encrypted, written back as a new document,
            // persisted under this workflow, and then referenced by the part instead of the clear
            // document.
            for(int i = 0; i< pList.getLength(); i++)
            {
            	Element payloadNode = (Element) pList.item(i);
                PayLoad payload = new PayLoad(payloadNode);
                com.obbenor.woodstock.workflow.Document docPayload =
                        new com.obbenor.woodstock.workflow.Document(payload.getDocumentID());
                // The clear payload is streamed from the stored document named by the part's
                // document id.
                xmlEnc.setClearDoc(com.obbenor.woodstock.ebXML.Utils.streamFromDB(docPayload));
                xmlEnc.setMimeType(payload.getContentType());
                KeyUtil ku = new KeyUtil();
                // A fresh Triple DES key is generated for every payload, so no two payloads share
                // a content key.
                Key secretKey=ku.generateSecretKey("DESede");
                xmlEnc.setEncKey(secretKey);
                xmlEnc.setAlgoName("DESede");
                //The first character has to be the alphabet
                xmlEnc.setEncId("A"+ebxmlMsg.getWorkflowId());
                PublicKey pubkey;
                try {
                    // The recipient's public key is loaded by alias; a lookup failure is turned
                    // into an ebXMLMSHException, which the outer catch logs and reduces to null.
                    pubkey = ku.getTrustedCert(alias);
                } catch (KeyUtilException ex) {
					ebXMLLogger.out.logException(LOG_PREFIX+"Couldn't find public key from database",ex);
					throw new ebXMLMSHException("Couldn't find public key from database",ex);
				}
                // getDNInfo is read from the same KeyUtil after getTrustedCert, and the result is
                // stored as the key name of the encrypted key.
                xmlEnc.setPublicKey(pubkey);
                //the following is for encrypted key
                xmlEnc.setKeyName(ku.getDNInfo());//store the subject dn
                // Produces the encrypted payload as bytes, which are then stored in a new workflow
                // document.
                byte[] result = xmlEnc.encryptCompleteXmlFileToByte();
                com.obbenor.woodstock.workflow.Document outDoc =
                        new com.obbenor.woodstock.workflow.Document();
                com.obbenor.woodstock.ebXML.Utils.streamToDB(outDoc,result);
                // The new document's id is what the MIME part will point to after persistence.
                String docId=outDoc.getDocumentId();

                //persist the encrypted document and point the payload at it
                if (conn == null)
                    conn = Conn.getConnection("local_dbPool");
                // The pooled connection is taken on the first payload and reused for the rest; the
                // workflow id must parse as a long or the whole encryption fails.
                outDoc.persist(conn, Long.parseLong(ebxmlMsg.getWorkflowId()),null);

            	// Rewrites the text of the part's first doc:document-id element so PackMsg reads
            	// the encrypted document instead of the clear one.
            	NodeList nl = payloadNode.getElementsByTagName("doc:document-id");
            	Text val = (Text)((Element)nl.item(0)).getFirstChild();
            	val.setNodeValue(docId);
            }
            // The same node that came in, now pointing at encrypted documents.
            encryptedMimeMsg=nodeMimeMsg;
        } catch (Exception ex) {
            encryptedMimeMsg = null;
            ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
        }finally {
            // Stores the encrypted tree, or null on failure, and always returns the connection if
            // one was taken.
            ebxmlMsg.setMimeMessage(encryptedMimeMsg);
            if (conn!=null)
                Conn.freeConnection(conn);
        }
        return encryptedMimeMsg;
    }

    /**
     * Builds and runs a dataflow pipeline that serializes the SOAP envelope and each payload,
     * MIME-packs every part with the headers from the MIME DOM, optionally wraps them in a
     * multipart, and writes the result to a new workflow document. It returns that document's id,
     * or null on failure.
     */
    private String PackMsg(WorkFlowContext wfc,
                           ebXMLMsg ebxmlMsg)
    {
        String mimeDocId = null;

        // Seconds to wait for the pipeline, default 300; these parses sit outside the try, so a
        // non-numeric property throws straight out to processMsg.
        int pipelineTimeoutInSecs
           = Integer.parseInt(props.getProperty("EBXML_PIPELINE_TIMEOUT","300")); //5 mins
        // Read buffer size for each DocumentReaderDT stage, default 1024.
        int bufSize
           = Integer.parseInt(props.getProperty("EBXML_DOCREADER_BUFFERSIZE","1024"));

        Scheduler pipelineScheduler = PipelineBuilderScheduler.getScheduler();

        try {
            // The message's current tree, so signed or encrypted changes made earlier are what get
            // packed.
            Document mimeMessageDOM
                    = ebxmlMsg.getMimeMessage().getOwnerDocument();

            //prepare the DT steps
            //Step 1: MIME Document Writer
            DTInitParams docWriterInitParams = new DTInitParams();
            // The writer stage outputs into this new uniquely named document, tagged with the
            // workflow id; its id is read after the pipeline finishes.
            com.obbenor.woodstock.workflow.Document mimeDocument =
                    new com.obbenor.woodstock.workflow.Document();
            mimeDocument.setDocumentName(Util.getUniqueFileName("ebXMLOutboundMsg_%^"));
            docWriterInitParams.setDocumentParam("OUTPUT_DOCUMENT", mimeDocument);
            docWriterInitParams.setLongParam("WORKFLOW_ID", wfc.getWFID());

            // Created first as the final sink; the other stages are linked into it further down.
            DataFlowStage lastStage = new DataFlowStage(pipelineScheduler,
                                                        DocumentWriterDT.class,
                                                        null,
                                                        docWriterInitParams);

            //get payloads from MimeMessageDOM by XPath
            NodeList pList
                    = Utils.findNodes(mimeMessageDOM, "//SOAP-ENV:Envelope/parent::*/parent::*/following-sibling::*");
            // Counts payload parts with the same XPath used by signing and encryption; it decides
            // between the single-part and multipart layouts.
            int payLoadCount=pList.getLength();

            //Step 2: Document Reader for the Part 1 (SOAP Envelope)
            //Prepare the document
            DTInitParams mimePart1InitParams = new DTInitParams();
             //serialize it and save it as Document _Document object
            Node nodeSOAPEnv = Utils.findElement(mimeMessageDOM, "//SOAP-ENV:Envelope");
            // The envelope is copied into its own DOM and stored as a workflow document so a
            // reader stage can stream it.
            Document docSOAPEnv = new DocumentImpl();
            docSOAPEnv.appendChild(docSOAPEnv.importNode(nodeSOAPEnv,true));

            com.obbenor.woodstock.workflow.Document soapenvDoc=Utils.convertDOMToDoc(docSOAPEnv);
            
            mimePart1InitParams.setDocumentParam("INPUT_DOCUMENT", soapenvDoc);
            // Buffer size for the envelope reader, shared with every payload reader.
            mimePart1InitParams.setIntParam("BUF_SIZE", bufSize);

            DataFlowStage mimePart1ReaderStage
                              = new DataFlowStage(pipelineScheduler,
                                                  DocumentReaderDT.class,
                                                  null,
                                                  mimePart1InitParams);
            //Step 3: MIME Packer For the para 1 (Header/Body)
            DTInitParams mimePart1PackerInitParams = new DTInitParams();
            //make MIME headers for the part 1
            NodeList nlmimePart1Headers
                    = Utils.findNodes(mimeMessageDOM, "mime:message/mime:body/mime:message[1]/mime:header");
            // Headers for the envelope part come from the first MIME part's mime:header elements.
            Headers mimePart1Headers = createMIMEHeaders(nlmimePart1Headers);
            mimePart1PackerInitParams.setObjectParam("HEADERS", mimePart1Headers);
            DataFlowStage mimePart1PackerStage
                              = new DataFlowStage(pipelineScheduler,
                                                  MIMEPackerDT.class,
                                                  null,
                                                  mimePart1PackerInitParams);

            // An MSH acknowledgment is always packed as multipart, even with no payloads:
            // payLoadCount 0 with action "Acknowledgment" goes to the else branch with NUM_PARTS
            // 1.
            boolean isMSHAck=action.equalsIgnoreCase("Acknowledgment");
            //if there is no payload,
            if (payLoadCount==0 && !isMSHAck)
            {
                //just plumb steps 1-3
                mimePart1ReaderStage.addDownstreamStage(mimePart1PackerStage);
                // Single-part layout: envelope reader, then envelope packer, then document writer.
                mimePart1PackerStage.addDownstreamStage(lastStage);
            }else
            {//if there are payloads, plumb steps 1-3, then go to steps 4-5 as the following:
                //plumb steps 1-3
                mimePart1ReaderStage.addDownstreamStage(mimePart1PackerStage);

                //Step 4: Multipart MIME packer
                //get the MIME Headers
                DTInitParams multipartInitParams = new DTInitParams();
                NodeList nlMultipartHeaders
                        = Utils.findNodes(mimeMessageDOM, "mime:message/mime:header");
                Headers multipartHeaders = createMIMEHeaders(nlMultipartHeaders);
                multipartInitParams.setObjectParam("HEADERS", multipartHeaders);
                // One part for the envelope plus one per payload; two payloads give NUM_PARTS 3.
                multipartInitParams.setIntParam("NUM_PARTS", payLoadCount + 1);

                DataFlowStage multipartMIMEStage = new DataFlowStage(pipelineScheduler,
                                                                MultipartPackerDT.class,
                                                                null,
                                                                multipartInitParams);
                // The envelope packer feeds the multipart packer as its first input.
                mimePart1PackerStage.addDownstreamStage(multipartMIMEStage);
                //Step 5: For the para Part 2 to ~  (Payloads)

                DTInitParams mimePartInitParams = null;
                DataFlowStage mimePartReaderStage = null;
                DTInitParams mimePartPackerInitParams = null;

                DataFlowStage mimePartPackerStage = null;
                // XPath positions start at 1 and position 1 is the envelope part, so payloads are
                // positions 2 to payLoadCount+1; two payloads give i = 2 and 3.
                for (int i = 2; i <= payLoadCount + 1; i++) {
                    mimePartInitParams = new DTInitParams();
                    // Each payload part must hold a mime:body/doc:document-id with text; otherwise
                    // a NullPointerException is caught below and the method returns null.
                    Element nodeDocId= Utils.findElement(mimeMessageDOM, 
                                                         "mime:message/mime:body/mime:message["+i+"]/mime:body/doc:document-id");
                    String docId = nodeDocId.getFirstChild().getNodeValue();
                    com.obbenor.woodstock.workflow.Document mimePartDoc =
                            new com.obbenor.woodstock.workflow.Document(docId);
                    mimePartInitParams.setDocumentParam("INPUT_DOCUMENT", mimePartDoc);
                    mimePartInitParams.setIntParam("BUF_SIZE", bufSize);

                    // One reader per payload streams the stored document, possibly the encrypted
                    // one written by XMLEncryptMsg.
                    mimePartReaderStage = new DataFlowStage(pipelineScheduler,
                                                            DocumentReaderDT.class,
                                                            null,
                                                            mimePartInitParams);

                    //make MIME packer
                    //make MIME headers for this part
                    mimePartPackerInitParams = new DTInitParams();

                    NodeList nlMimePartHeaders = 
                        Utils.findNodes(mimeMessageDOM, "mime:message/mime:body/mime:message["+i+"]/mime:header");
                    Headers mimePartHeaders = createMIMEHeaders(nlMimePartHeaders);
                    mimePartPackerInitParams.setObjectParam("HEADERS", mimePartHeaders);

                    // Each payload gets its own MIME packer built from that part's mime:header
                    // elements.
                    mimePartPackerStage = new DataFlowStage(pipelineScheduler,
                                                                        MIMEPackerDT.class,
                                                                        null,
                                                                        mimePartPackerInitParams);

                    //Plumb the part reader to the part packer
                    mimePartReaderStage.addDownstreamStage(mimePartPackerStage);

                    //Plumb the part packer to the multipart packer
                    mimePartPackerStage.addDownstreamStage(multipartMIMEStage);
                }

                //plumb the multipart packer to the document writer
                multipartMIMEStage.addDownstreamStage(lastStage);
            }
            //wait for the pipeline to finish
            FinalReport report = mimePart1ReaderStage.waitForFinalReport(pipelineTimeoutInSecs * 1000); //First input stage's wait method
            // Waits on the first input stage for up to the timeout in milliseconds (300 seconds
            // gives 300000); a null report is treated as a timeout.
            if (report == null) {
                throw new ebXMLMSHException(LOG_PREFIX + "Outbound MIME processing is failed with null report due to timeout");
            }
            // The pipeline's XML report goes to the pipeline log before its contents are checked.
            pipelineLOG.log(LOG_PREFIX + report.getXML());
            // Anything this check throws is caught below, so a pipeline error ends as a null
            // return.
            com.obbenor.woodstock.ebXML.Utils.findPipelineReportException(report);

            // The written document becomes the workflow's primary document, which processMsg later
            // refers to by this id.
            mimeDocId = mimeDocument.getDocumentId();
            //we need to set this mimeDocument to current workflow
            wfc.putPrimaryDocument(mimeDocument);
            
        } catch (Exception ex) {			

            // Every failure becomes a null id, which processMsg reports as a MIME failure.
            mimeDocId = null;
            ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);	
        }
        return mimeDocId;
    } // PackMsg

    /**
     * Checks that sender and receiver agree on HTTP or SMTP, writes the receiver endpoint into the
     * workflow context, and sets SSL certificate ids when the sender's HTTP transport uses SSL.
     * The sender side is read from PartyInfo[1] and the receiver side from PartyInfo[2].
     */
    private void GetTransportInfo(WorkFlowContext wfc)throws Exception
    {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Taken up front even when no SSL lookup follows; the finally block always returns it.
            conn = Conn.getConnection();
            //get security details
            //get sender transport protocol cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport/tp:TransportSender/tp:TransportProtocol
            Element senderTransportProtocol = Utils.findElement(docCPA, 
                                                                "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Transport/tp:TransportSender/tp:TransportProtocol");

            // Empty when the CPA has no sender protocol, which then fails the agreement check
            // below.
            String strSenderTransportProtocol = "";

            if (senderTransportProtocol != null) {
                if (senderTransportProtocol.getFirstChild() != null &&
                    senderTransportProtocol.getFirstChild().getNodeValue() != null) {
                    strSenderTransportProtocol = senderTransportProtocol.getFirstChild().getNodeValue();
                }
            }

            //get receiver transport protocol cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport/tp:TransportReceiver/tp:TransportProtocol
            Element receiverTransportProtocol =
                Utils.findElement(docCPA, 
                                  "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[2]/tp:Transport/tp:TransportReceiver/tp:TransportProtocol");

            // Receiver protocol comes from the second PartyInfo, the other trading partner.
            String strReceiverTransportProtocol = "";
            if (receiverTransportProtocol != null) {
                if (receiverTransportProtocol.getFirstChild() != null &&
                    receiverTransportProtocol.getFirstChild().getNodeValue() != null) {
                    strReceiverTransportProtocol =
                            receiverTransportProtocol.getFirstChild().getNodeValue();
                }
            }
            //check transport protocol are the same and it is supported
            if (!strSenderTransportProtocol.equals(strReceiverTransportProtocol) ||
                !((strReceiverTransportProtocol.equals("HTTP") ||
                   strReceiverTransportProtocol.equals("SMTP")))) {
                // Both sides must name the same protocol, and it must be exactly "HTTP" or "SMTP";
                // for example HTTP on one side and SMTP on the other fails, and so does "http" in
                // lower case.
                ebXMLLogger.out.logError(LOG_PREFIX+"There is no support transport protocol agreed in CPA");
                throw new ebXMLMSHException("There is no support transport protocol agreed in CPA");
            }
            //get recipient endpoint  cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport/tp:TransportReceiver/tp:Endpoint
            Element cpaEndPoint =
                Utils.findElement(docCPA, 
                                  "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[2]/tp:Transport/tp:TransportReceiver/tp:Endpoint");
            // The receiver's tp:uri attribute must be non-empty; without it there is nowhere to
            // send.
            if (cpaEndPoint == null || cpaEndPoint.getAttribute("tp:uri") == null ||
                cpaEndPoint.getAttribute("tp:uri").length() <= 0) {
                ebXMLLogger.out.logError(LOG_PREFIX+"There is no endpoint agreed in CPA");
                throw new ebXMLMSHException("There is no endpoint agreed in CPA");
            }
            CustomURL remoteURL = new CustomURL(cpaEndPoint.getAttribute("tp:uri"));

            // The endpoint URI is the path plus the query when the query is non-blank: path "/msh"
            // with query "a=1" gives "/msh?a=1".
            String uri = remoteURL.getPath();
            if (remoteURL.getQuery() != null &&
                remoteURL.getQuery().trim().length() > 0 )
                uri = uri + "?" + remoteURL.getQuery();
            wfc.setWFContent("endpoint/uri", uri);
            wfc.setWFContent("endpoint/remoteHost", remoteURL.getHost());
            // Host and port are stored separately from the path; the SSL option is reset to "None"
            // just after this and only changes when a certificate row is found below.
            wfc.setWFContent("endpoint/remotePort", Integer.toString(remoteURL.getPort()));
            //set end point here
            //default as none
            wfc.setWFContent("endpoint/sslOption","None");
            //get server-side cert from security details cpa/tp:CollaborationProtocolAgreement/
            //tp:PartyInfo/tp:Transport/tp:TransportSender[tp:TransportProtocol/text() = 'HTTP' and
            //tp:TransportClientSecurity/tp:TransportSecurityProtocol/text() = 'SSL']/
            //tp:TransportClientSecurity/tp:ServerSecurityDetailsRef
            Element ServerSecurityDetailsRef =
                Utils.findElement(docCPA, 
                                  "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Transport/tp:TransportSender[tp:TransportProtocol/text() = 'HTTP' and tp:TransportClientSecurity/tp:TransportSecurityProtocol/text() = 'SSL']/tp:TransportClientSecurity/tp:ServerSecurityDetailsRef");
            // The server trust certificate is found through ServerSecurityDetailsRef securityId,
            // the first AnchorCertificateRef certId, and the Certificate KeyName, and only under a
            // sender transport that is HTTP with SSL.
            if (ServerSecurityDetailsRef != null &&
                ServerSecurityDetailsRef.getAttribute("tp:securityId") != null &&
                ServerSecurityDetailsRef.getAttribute("tp:securityId").length() >
                0) {
                String securityId =
                    ServerSecurityDetailsRef.getAttribute("tp:securityId");
                //get cert id from cpa/tp:CollaborationProtocolAgreement/
                //tp:PartyInfo/tp:SecurityDetails[@tp:securityId = '{securityId}']/
                //tp:TrustAnchors/tp:AnchorCertificateRef[1] attribute value of "tp:certId"
                Element AnchorCertificateRef =
                    Utils.findElement(docCPA, 
                                      "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:SecurityDetails[@tp:securityId = '" +
                                      securityId +
                                      "']/tp:TrustAnchors/tp:AnchorCertificateRef[1]");

                //get cert name
                if (AnchorCertificateRef != null &&
                    AnchorCertificateRef.getAttribute("tp:certId") != null &&
                    AnchorCertificateRef.getAttribute("tp:certId").length() > 0) {
                    // Only the first anchor certificate of the SecurityDetails is looked up.
                    String certId = AnchorCertificateRef.getAttribute("tp:certId");
                    //by xpath cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/
                    //tp:Certificate[@tp:certId = '{certId}']/ds:KeyInfo/ds:KeyName
                    Element keyName =
                        Utils.findElement(docCPA, 
                                          "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Certificate[@tp:certId = '" +
                                          certId +
                                          "']/ds:KeyInfo/ds:KeyName");
                    if (keyName != null && keyName.getFirstChild() != null &&
                        keyName.getFirstChild().getNodeValue() != null) {
                        String certName = keyName.getFirstChild().getNodeValue();

                        //query DB CA_CERT_INFO by certName and save the cert id to workflow endpoint/sslServerCertId
                        pstmt =
                                conn.prepareStatement(GETSERVERCERTID);
                        pstmt.setString(1, certName);
                        rs = pstmt.executeQuery();
                        if (rs != null) {
                            // Each matching row overwrites the previous values, so the last row
                            // wins; a match also clears sslClientCertId and sets strong ciphers
                            // and a mandatory SSL option.
                            while (rs.next()) {
                                String SSLServerCertId = rs.getString("OBJECT_ID");
                                wfc.setWFContent("endpoint/sslServerCertId",
                                                 SSLServerCertId);
                                // Cleared here so a server-only setup carries no client
                                // certificate; the client block below may fill it in again.
                                wfc.setWFContent("endpoint/sslClientCertId","");
                                //set cipherStrengthValues to strong
                                wfc.setWFContent("endpoint/cipherStrength","Strong");
                                //set sslOption to must
                                wfc.setWFContent("endpoint/sslOption",
                                                 "Must");
                            }
                        }
                    }
                }
            }
            //get cert from cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport/
            //tp:TransportSender[tp:TransportProtocol/text() ='HTTP' and tp:TransportClientSecurity/tp:TransportSecurityProtocol/text() = 'SSL']/
            //tp:TransportClientSecurity/tp:ClientCertificateRef
            Element ClientCertificateRef =
                Utils.findElement(docCPA, 
                                  "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Transport/tp:TransportSender[tp:TransportProtocol/text() ='HTTP' and tp:TransportClientSecurity/tp:TransportSecurityProtocol/text() = 'SSL']/tp:TransportClientSecurity/tp:ClientCertificateRef");
            // Runs whether or not a server certificate was found, so a client certificate alone is
            // enough to turn on mandatory SSL.
            if (ClientCertificateRef != null &&
                ClientCertificateRef.getAttribute("tp:certId") != null &&
                ClientCertificateRef.getAttribute("tp:certId").length() > 0) {
                String certId = ClientCertificateRef.getAttribute("tp:certId");
                //by xpath cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo/
                //tp:Certificate[@tp:certId = '{certId}']/ds:KeyInfo/ds:KeyName
                Element keyName =
                    Utils.findElement(docCPA, 
                                      "cpa/tp:CollaborationProtocolAgreement/tp:PartyInfo[1]/tp:Certificate[@tp:certId = '" +
                                      certId +
                                      "']/ds:KeyInfo/ds:KeyName");
                if (keyName != null && keyName.getFirstChild() != null &&
                    keyName.getFirstChild().getNodeValue() != null) {
                    String certName = keyName.getFirstChild().getNodeValue();
                    //query DB CERTS_AND_PRI_KEY by certName and save the cert id to workflow endpoint/sslClientCertId
                    if (rs != null) {
                        // The earlier result set and statement are closed and cleared before the
                        // variables are reused, so the finally block only has to close the latest
                        // ones.
                        rs.close();
                        rs = null;
                    }
                    if (pstmt != null) {
                        pstmt.close();
                        pstmt = null;
                    }
                    pstmt =
                            conn.prepareStatement(GETCLIENTCERTID);
                    pstmt.setString(1, certName);
                    rs = pstmt.executeQuery();
                    if (rs != null) {
                        // As with the server lookup, the last matching row decides the client
                        // certificate id.
                        while (rs.next()) {
                            String SSLClientCertId = rs.getString("OBJECT_ID");
                            wfc.setWFContent("endpoint/sslClientCertId",
                                             SSLClientCertId);
                            //set cipherStrengthValues to strong
                            wfc.setWFContent("endpoint/cipherStrength","Strong");
                            //set sslOption to must
                            wfc.setWFContent("endpoint/sslOption",
                                             "Must");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure, including the agreement and endpoint checks, reaches the caller as an
            // ebXMLMSHException; processMsg then wraps it again.
            throw new ebXMLMSHException(ex.getMessage(), ex);
        }
        finally {
            // SQLExceptions during cleanup are only logged, so they never replace an exception
            // already in flight.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    Conn.freeConnection(conn);
                }
            }
            catch (SQLException ex) {
                ebXMLLogger.out.logException(LOG_PREFIX+ex.getMessage(), ex);
            }
        }
    }//GetTransportInfo

    /**
     * Starts a child workflow that registers an expected acknowledgment of type ackType for this
     * message, with timeOut in minutes; processMsg passes "0" for plain MSH acknowledgments.
     */
    private void InvokeRegisterAck(ebXMLMsg ebxmlMsg,
                                   String ackType,
                                   String timeOut)
                                   throws Exception {

        // A new initial context for each registration, so every acknowledgment type gets its own
        // workflow.
        InitialWorkFlowContext iwfc = new InitialWorkFlowContext();

        iwfc.setWorkFlowName("ebXMLRegisterAck");
        iwfc.setInitiatorName("ebXMLMessaging");
        //cpa id
        iwfc.addContentElement("cpa_id", ebxmlMsg.getCPAId());
        //conversation id
        iwfc.addContentElement("conversation_id", ebxmlMsg.getConversationId());
        //message id
        iwfc.addContentElement("msg_id", ebxmlMsg.getMessageId());

        //responding trading partner
        iwfc.addContentElement("tp_name", ebxmlMsg.getRespondingTP());

        //acktype and timetoack
        iwfc.addContentElement("ack_type", ackType);

        // Passed as given; the caller has already turned any duration into a minute count.
        iwfc.addContentElement("timeout", timeOut);
        // Links the registration to the current workflow; a workflow id that is not numeric throws
        // NumberFormatException to the caller.
        iwfc.setParentWFId(Long.parseLong(ebxmlMsg.getWorkflowId()));

        // Starts the child workflow; any exception goes to processMsg, which fails the outbound
        // run.
        iwfc.start();
    }

    /**
     * Turns mime:header elements into a Headers list in document order: the name attribute is the
     * header name, the first child's node value is the header value, and each mime:parameter
     * element inside becomes a name and value parameter.
     */
    private Headers createMIMEHeaders(NodeList headerList) throws Exception {
        String headerName = null;

        String headerValue = null;

        String paramName = null;

        String paramValue = null;

        Element header = null;

        NodeList paramList = null;

        Element parameter = null;

        MIMEHeader mimeHeader = null;
		
        Headers mimeHeaders = new Headers();

        // An empty list gives an empty Headers object, which the packer stages still receive.
        for (int headerIndex = 0; headerIndex < headerList.getLength();
             headerIndex++) {
            header = (Element)headerList.item(headerIndex);

            headerName = header.getAttribute("name");

            // The header text must be the first child; if a parameter element came first, its node
            // value would be null.
            headerValue = header.getFirstChild().getNodeValue();

            mimeHeader = new MIMEHeader(headerName, headerValue);

            // getElementsByTagName matches the qualified name at any depth, so nested
            // mime:parameter elements are collected too.
            paramList = header.getElementsByTagName("mime:parameter");

            if ((paramList != null) && (paramList.getLength() > 0)) {
                for (int paramIndex = 0; paramIndex < paramList.getLength();
                     paramIndex++) {
                    parameter = (Element)paramList.item(paramIndex);

                    paramName = parameter.getAttribute("name");

                    paramValue = parameter.getFirstChild().getNodeValue();

                    mimeHeader.addParameter(paramName, paramValue);
                }
            }

            // Headers are added in DOM order, which keeps the order they had in the MIME
            // structure.
            mimeHeaders.addHeader(mimeHeader);
        }

        return mimeHeaders;
    }
} //ebXMLOutboundMessageHandler
