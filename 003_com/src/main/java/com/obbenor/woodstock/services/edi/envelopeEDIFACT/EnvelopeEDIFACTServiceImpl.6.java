package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIFACTSecurity;
import com.obbenor.woodstock.services.edi.EDIFACTSecurityException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.GroupInfo;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.TransactionInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService
{
    private int interchangeControlCount;
    private boolean usingGroups;
    private boolean usingInterchange;
    private String ungEnvelopeSenderID = null;
    private String ungEnvelopeReceiverID = null;
    private String unbEnvelopeSenderID = null;
    private String unbEnvelopeReceiverID = null;
    private String unbSavedControlNumber = null;
    private Map<Document, String> docToControlNumberMap = new HashMap<Document, String>();
    private String messageType;
    private String messageVersionNumber;
    private String messageReleaseNumber;
    private String messageControllingAgency;
    private String secureTransactionOutbound;
    private String secureGroupOutbound;
    private String securityCertificateOutbound;
    private String securityAlgorithm;
    private String securityService;
    private String scopeOfSecurityApplication;
    private String responseType;
    private String filterFunction;
    private String useOfAlgorithm;
    private String securityCertificateOutboundUNG;
    private String securityAlgorithmUNG;
    private String securityServiceUNG;
    private String scopeOfSecurityApplicationUNG;
    private String responseTypeUNG;
    private String filterFunctionUNG;
    private String useOfAlgorithmUNG;
    private String groupSenderIDCodeQualifier;
    private String groupRecipientIDCodeQualifier;
    private String interchangeSenderIDCodeQualifier;
    private String interchangeSenderInternalID;
    private String interchangeSenderInternalSubID;
    private String interchangeRecipientIDCodeQualifier;
    private String interchangeRecipientInternalID;
    private String interchangeRecipientInternalSubID;

    /**
     * Writes the outbound interchange with its groups and transactions,
     * adding the configured EDIFACT security (embedded or AUTACK).
     */
    private void createOutboundInterchange(InterchangeInfo interchange)
        throws EDIException, SQLException, IOException, WorkFlowException, SequencingException
    {

        Document unbDoc = interchange.getOutputDocument();

        GregorianCalendar tempDate = new GregorianCalendar();

        if (timeZone != null)
        {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        tempDate.setTime(new Date());
        // Seconds are cleared in the configured zone, so every correlation written by this run
        // shares one minute-precision timestamp.
        tempDate.set(Calendar.SECOND, 0);
        String outboundDate = Correlation.dateToString(tempDate.getTime());
        // assign control numbers
        Map cnMap = getControlNumberInfoMap(interchange);
        // Control numbers are allocated and assigned before anything is written, because UNB, UNG
        // and UNH all read them.
        allocateControlNumbers(interchange, cnMap);
        assignControlNumbers(cnMap, interchange);

        int transactionCount = interchange.getTransactionCount();
        OutputStream unbDocOS = null;
        OutputStream groupDocOS = null;
        OutputStream transDocOS = null;

        try
        {
            unbDocOS = unbDoc.getOutputStream();
            BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(unbDocOS, encoding));

            unbSavedControlNumber = interchange.getControlNumberValue();

            if (usingInterchange)
            {
                buildUNB(newBody, unbSavedControlNumber);
            }

            boolean secureData = false;

            EDIFACTSecurity edifactSecurity = null;
            String nonRepudiationBlock = null;

            // Created even when nothing is secured. The values set below are used only on the
            // secured paths.
            edifactSecurity = new EDIFACTSecurity();

            // (0507) original character set encoding
            edifactSecurity.set_originalCharSetEncoding0507("2");
            // (0509) role of security provider
            edifactSecurity.set_roleOfSecurityProvider0509("1");
            // (0577) security party qualifier
            edifactSecurity.set_securityPartyQualifier0577("1");
            // (0534) setting initial value, to be changed for future occurrences
            edifactSecurity.set_securityReferenceNumber0534("1");

            // UNB sender and recipient
            edifactSecurity.set_interchangeSenderID(unbEnvelopeSenderID);
            edifactSecurity.set_interchangeReceiverID(unbEnvelopeReceiverID);

            // UNB sender and recipient qualifiers and internal IDs
            edifactSecurity.set_interchangeSenderCodeQualifier(interchangeSenderIDCodeQualifier);

            edifactSecurity.set_interchangeSenderInternalID(interchangeSenderInternalID);
            edifactSecurity.set_interchangeSenderInternalSubID(interchangeSenderInternalSubID);
            edifactSecurity.set_interchangeRecipientCodeQualifier(interchangeRecipientIDCodeQualifier);

            edifactSecurity.set_interchangeRecipientInternalID(interchangeRecipientInternalID);
            edifactSecurity.set_interchangeRecipientInternalSubID(interchangeRecipientInternalSubID);

            // UNB interchange control reference
            edifactSecurity.set_interchangeControlReference(interchange.getControlNumberValue());

            // Declared outside the loops, so the document being signed can span every message of a
            // group.
            long tempNextSegmentCount=0;
            Document docToSecure = null;
            OutputStream docToSecureBodyOS=null;
            BufferedWriter docToSecureBody=null;
            boolean secureGroup=false;

            boolean useEmbeddedAutack=false;

            Iterator groupIterator = interchange.getGroupIterator();

            Document groupDoc=null;
            Document transDoc=null;
            int groupCount = 0;
            boolean persistGroupDocs = false;

            // Group documents are kept only when groups are secured or there is more than one
            // group. Otherwise groupWriter stays null and correlations point at the interchange
            // document.
            if (usingGroups &&
                ("YES".equalsIgnoreCase(secureGroupOutbound) || interchange.getGroupCount() > 1)) {
                persistGroupDocs = true;
            }

            GroupInfo groupInfo = null;

            while (groupIterator.hasNext()) {
                groupCount++;
                BufferedWriter groupWriter = null;

                if (persistGroupDocs) {
                    groupDoc = wfContext.newDocument();
                    String docKey = "GROUP-" + groupCount;
                    groupDoc.setDocumentName(docKey);
                    wfContext.putDocument(docKey, groupDoc);
                    groupDocOS = groupDoc.getOutputStream();
                    groupWriter = new BufferedWriter(new OutputStreamWriter(groupDocOS, encoding));
                }
                // Reset for each group, so one group's security choice does not carry into the
                // next. useEmbeddedAutack is not reset and keeps its last assigned value.
                secureData = false;
                groupInfo = (GroupInfo)groupIterator.next();
                TransactionInfo firstTrans = groupInfo.getFirstTransaction();
                Document previousTransParentDoc = null;

                if (firstTrans != null) {
                    previousTransParentDoc = firstTrans.getParentDocument();
                    loadUNHEnvelope(previousTransParentDoc);
                    if ("YES".equalsIgnoreCase(secureTransactionOutbound)) {
                        secureData = true;
                        edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
                        // Appending "withRSA" forms a Java signature algorithm name, so "SHA256"
                        // becomes "SHA256withRSA".
                        edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");

                        edifactSecurity.set_securityService0501(this.securityService);
                        edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
                        edifactSecurity.set_responseType0503(this.responseType);
                        edifactSecurity.set_filterFunction0505(this.filterFunction);
                        edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);
                        // Scope of security application "3" selects a separate AUTACK message. Any
                        // other value embeds security in each message.
                        if ("3".equalsIgnoreCase(scopeOfSecurityApplication)) {
                            useEmbeddedAutack=false;
                            if (usingGroups) {
                                // With groups the message identification is left unset. Without
                                // groups it is taken from the loaded UNH envelope.
                                edifactSecurity.set_messageType(null);
                            } else {
                                edifactSecurity.set_messageType(messageType);
                                edifactSecurity.set_messageVersionNumber(messageVersionNumber);
                                edifactSecurity.set_messageReleaseNumber(messageReleaseNumber);
                                edifactSecurity.set_messageControllingAgency(messageControllingAgency);
                            }
                        } else {
                            useEmbeddedAutack=true;
                        }
                    }
                }
                loadUNGEnvelope(groupInfo.getParentDocument());
                boolean persistTransDocs = usesMultipleTransEnvelopes(groupInfo);
                edifactSecurity.set_groupReferenceNumber(groupInfo.getControlNumberValue());
                // Group security overrides the transaction-level settings loaded above and always
                // forces a separate AUTACK for this group.
                secureGroup = "YES".equalsIgnoreCase(secureGroupOutbound);
                if (secureGroup) {
                    secureData = true;
                    useEmbeddedAutack=false;
                    edifactSecurity.set_certificateAlgorithm(securityCertificateOutboundUNG);
                    edifactSecurity.set_signAlgorithm(securityAlgorithmUNG + "withRSA");
                    edifactSecurity.set_securityService0501(securityServiceUNG);
                    edifactSecurity.set_scopeOfSecurityApplication0541(scopeOfSecurityApplicationUNG);
                    edifactSecurity.set_responseType0503(responseTypeUNG);
                    edifactSecurity.set_filterFunction0505(filterFunctionUNG);
                    edifactSecurity.set_useOfAlgorithm0523(useOfAlgorithmUNG);
                }
                // Application sender and recipient identification applies only when there is a UNG
                // segment to carry it.
                if (secureData && usingGroups) {
                    edifactSecurity.set_applicationSenderID(ungEnvelopeSenderID);
                    edifactSecurity.set_applicationReceiverID(ungEnvelopeReceiverID);
                    edifactSecurity.set_applicationSenderCodeQualifier(groupSenderIDCodeQualifier);
                    edifactSecurity.set_applicationRecipientCodeQualifier(groupRecipientIDCodeQualifier);
                }
                if (usingGroups) {
                    // The last argument is false for data envelopes. The AUTACK envelopes below
                    // pass true.
                    buildUNG(newBody, groupWriter, groupInfo.getControlNumberValue(), false);
                }
                Iterator transIterator = groupInfo.getTransactionIterator();
                int transCount = 0;
                TransactionInfo firstTransInfo = null;
                TransactionInfo transInfo = null;

                while (transIterator.hasNext()) {
                    // Cleared for each transaction so the null checks below skip transaction
                    // output when no transaction document was opened.
                    transDocOS = null;
                    transCount++;
                    transInfo = (TransactionInfo)transIterator.next();
                    if (firstTransInfo == null) {
                        firstTransInfo = transInfo;
                    }
                    BufferedWriter transWriter = null;

                    if (persistTransDocs) {
                        transDoc = wfContext.newDocument();
                        String transDocKey = "GROUP-" + groupCount + "_TRANS-" + transCount;

                        if (persistGroupDocs) {
                            groupDoc.setDocumentName(transDocKey);
                        }
                        wfContext.putDocument(transDocKey, transDoc);
                        transDocOS = transDoc.getOutputStream();
                        transWriter = new BufferedWriter(new OutputStreamWriter(transDocOS, encoding));
                    }
                    Document currentTransParentDoc = transInfo.getParentDocument();

                    // The UNH envelope is reloaded only when the parent document changes. The map
                    // then records the control number of that parent's first message.
                    if (currentTransParentDoc != previousTransParentDoc) {
                        loadUNHEnvelope(currentTransParentDoc);
                        docToControlNumberMap.put(currentTransParentDoc, transInfo.getControlNumberValue());
                    }
                    previousTransParentDoc = currentTransParentDoc;
                    buildUNH(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), false);
                    // The writers buffer text, but message bodies and security blocks go straight
                    // to the underlying streams, so every writer must be flushed first or the UNH
                    // segment would land after the body bytes.
                    newBody.flush();
                    if (groupWriter != null) {
                        groupWriter.flush();
                    }
                    if (transWriter != null) {
                        transWriter.flush();
                    }
                    Document transactionDoc = transInfo.getTransactionDocument();

                    // Kept in a variable so the streaming path in the catch block below can build
                    // the UNT from it.
                    tempNextSegmentCount = transInfo.getSegmentCount();
                    try {
                        if (secureData) {
                            nonRepudiationBlock = null;
                            try {
                                edifactSecurity.set_messageReferenceNumber(
                                    transInfo.getControlNumberValue());

                                // The security reference number follows the message's position in
                                // the group: 1, 2, 3 and so on.
                                if (useEmbeddedAutack) {
                                    edifactSecurity.set_securityReferenceNumber0534(Integer.toString(transCount));
                                    nonRepudiationBlock = edifactSecurity.buildNonRepudiationOfOrigin(
                                        transactionDoc.getBody(), securityCertificateOutbound,
                                        this.securityAlgorithm + "withRSA", this);
                                    unbDocOS.write(nonRepudiationBlock.getBytes());
                                    if (groupDocOS != null) {
                                        groupDocOS.write(nonRepudiationBlock.getBytes());
                                    }
                                    if (transDocOS != null) {
                                        transDocOS.write(nonRepudiationBlock.getBytes());
                                    }
                                } else {
                                    // With groups, one document to sign is opened at the group's
                                    // first transaction, headed by the UNG text, and collects
                                    // every message of the group. Without groups, a fresh one is
                                    // opened for each message.
                                    if (secureData && usingGroups && transCount == 1) {
                                        docToSecure = new Document();
                                        docToSecureBodyOS = docToSecure.getOutputStream();
                                        docToSecureBody = new BufferedWriter(new OutputStreamWriter(docToSecureBodyOS, encoding));
                                        // The signed content starts with the UNG text, so the
                                        // signature covers the group header.
                                        docToSecureBody.write(buildUNGImpl(groupInfo.getControlNumberValue(), false));
                                        docToSecureBody.flush();
                                    } else if (secureData && !usingGroups) {
                                        docToSecure = new Document();
                                        docToSecureBodyOS = docToSecure.getOutputStream();
                                        docToSecureBody = new BufferedWriter(new OutputStreamWriter(docToSecureBodyOS, encoding));
                                    }
                                    docToSecureBody.write(buildUNHImpl(transInfo.getControlNumberValue(), false));
                                    // Flushed before the body goes to docToSecureBodyOS directly,
                                    // so the UNH text precedes the body in the content to be
                                    // signed.
                                    docToSecureBody.flush();
                                    unbDocOS.write(transactionDoc.getBody());
                                    if (groupDocOS != null) {
                                        groupDocOS.write(transactionDoc.getBody());
                                    }
                                    if (transDocOS != null) {
                                        transDocOS.write(transactionDoc.getBody());
                                    }
                                    // The body is written to the raw stream between two writer
                                    // flushes, keeping UNH, body and UNT in order.
                                    docToSecureBodyOS.write(transactionDoc.getBody());
                                    docToSecureBody.write(
                                        buildUNTImpl(
                                            transInfo.getControlNumberValue(),
                                            tempNextSegmentCount));
                                    docToSecureBody.flush();
                                    // Without groups each message is signed on its own. The first
                                    // argument is true only for the last transaction of the
                                    // interchange.
                                    if (secureData && !usingGroups) {
                                        docToSecureBodyOS.close();
                                        edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                            transCount == interchange.getTransactionCount(),
                                            usingGroups, docToSecure, this, wfContext);
                                        docToSecure.deleteUnpersisted();
                                    } else if (secureData && usingGroups && transCount == groupInfo.getTransactionCount()) {
                                        docToSecureBody.write(buildUNEImpl(groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false));
                                        docToSecureBody.flush();
                                        docToSecureBodyOS.close();
                                        edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                            groupCount == interchange.getGroupCount(),
                                            usingGroups, docToSecure, this, wfContext);
                                    }
                                }
                            } catch (EDIFACTSecurityException exc) {
                                EDIBase.logEdiException(
                                    "EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception19",
                                    exc);
                                throw new EDIException(exc);
                            }
                        } else {
                            unbDocOS.write(transactionDoc.getBody());
                            if (groupDocOS != null) {
                                groupDocOS.write(transactionDoc.getBody());
                            }
                            if (transDocOS != null) {
                                transDocOS.write(transactionDoc.getBody());
                            }
                        }
                    } catch (SQLException sqle) {
                        InputStream currentTransactionIS = transactionDoc.getInputStream();

                        if (secureData) {
                            try {
                                if (useEmbeddedAutack) {
                                    edifactSecurity.buildNonRepudiationOfOrigin(
                                        currentTransactionIS, unbDocOS,
                                        securityCertificateOutbound,
                                        securityAlgorithm + "withRSA", this,
                                        wfContext);
                                } else {
                                    docToSecureBody.write(buildUNTImpl(transInfo.getControlNumberValue(), tempNextSegmentCount));
                                    docToSecureBody.flush();
                                }
                            } catch (EDIFACTSecurityException exc) {
                                EDIBase.logEdiException(
                                    "EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception20",
                                    exc);
                            }
                        }
                        byte[] transactionByteChunk = new byte[1024];
                        int bytesRead;
                        bytesRead = currentTransactionIS.read(transactionByteChunk);
                        // read returns -1 at end of stream, so the loop ends there. It returns 0
                        // only for an empty buffer, which this one never is.
                        while (bytesRead > 0) {
                            unbDocOS.write(transactionByteChunk, 0, bytesRead);
                            if (groupDocOS != null) {
                                groupDocOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            if (transDocOS != null) {
                                transDocOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            if (secureData) {
                                docToSecureBodyOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            bytesRead = currentTransactionIS.read(transactionByteChunk);
                        }
                        try {
                            if (secureData) {
                                if (secureData && !usingGroups) {
                                    docToSecureBodyOS.close();
                                    edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                        transCount == interchange.getTransactionCount(),
                                        usingGroups, docToSecure, this, wfContext);
                                    docToSecure.deleteUnpersisted();

                                } else if (secureData && usingGroups && transCount == groupInfo.getTransactionCount()) {
                                    docToSecureBody.write(buildUNEImpl(groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false));
                                    docToSecureBody.flush();
                                    docToSecureBodyOS.close();
                                    edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                        true,
                                        usingGroups, docToSecure, this, wfContext);
                                }
                            }
                        } catch (EDIFACTSecurityException exc) {
                            EDIBase.logEdiException(
                                "EDI",
                                "EDI_EDIFACTENVELOPING",
                                "ERR_EnvelopeEDIFACTServiceImpl_exception19",
                                exc);

                            throw new EDIException(exc);
                        }
                        currentTransactionIS.close();
                    }
                    // The transaction document's unpersisted content is released once its bytes
                    // have been copied.
                    transactionDoc.deleteUnpersisted();

                    // With embedded security the UNT count is raised by 3 over the transaction's
                    // own segment count, so 10 segments are written as 13.
                    if (secureData && useEmbeddedAutack) {
                        buildUNT(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), tempNextSegmentCount + 3);
                    } else {
                        buildUNT(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), tempNextSegmentCount);
                    }

                    if (transWriter != null) {
                        transWriter.flush();
                        transDocOS.close();
                    }

                    // Transaction correlations reference the group document when one exists,
                    // otherwise the interchange output document.
                    if (persistTransDocs) {
                        String strDocID = interchange.getOutputDocument().getDocumentId();

                        if (groupDoc != null) {
                            strDocID = groupDoc.getDocumentId();
                        }
                        createTransactionCorrelationsAgainstTransDoc(transInfo, strDocID, outboundDate, interchange.getControlNumberValue(), groupInfo.getControlNumberValue());
                        track(transDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Transaction");
                    }
                }
                // When only group documents are kept, the group's transactions are correlated
                // together against that group document, starting from its first transaction.
                if (!persistTransDocs && persistGroupDocs)
                {
                    createTransactionCorrelationsAgainstGroupDoc(firstTransInfo, groupInfo.getTransactionCount(),
                                    outboundDate, groupDoc.getDocumentId(), interchange.getControlNumberValue());
                    track(groupDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Transaction");
                }
                if (usingGroups)
                {
                    buildUNE(newBody, groupWriter, groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false);
                    interchangeControlCount = 1;
                }
                else
                {
                    // Without groups, an interchange with no transactions is rejected.
                    if (transactionCount == 0)
                    {
                        EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_str2");
                        throw new WorkFlowException("No transaction count available");
                    } else if (groupIterator.hasNext() || !secureData || useEmbeddedAutack) {
                        interchangeControlCount = transactionCount;
                    } else {
                        // last group with separate AUTACK: append the AUTACK message
                        transactionCount++;
                        interchangeControlCount = transactionCount;
                        // The AUTACK message reference is always "1".
                        String autackTransCN = "1";
                        buildUNH(newBody, groupWriter, null, autackTransCN, true);
                        newBody.flush();
                        unbDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        if (groupDocOS != null) {
                            groupDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        }
                        if (transDocOS != null) {
                            transDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        }
                        // The AUTACK UNT count is its segment count plus 2 for its own UNH and
                        // UNT, so 5 AUTACK segments give 7.
                        buildUNT(newBody, groupWriter, null, autackTransCN, edifactSecurity.get_segmentCount() + 2);
                        Document autackDoc = wfContext.newDocument();
                        autackDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                        wfContext.putDocument("AUTACK", autackDoc);
                        createAutackCorrelation(interchange, autackTransCN, groupInfo.getControlNumberValue(), interchange.getControlNumberValue(), null);
                        track(autackDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Transaction");
                    }
                }
                if (groupWriter != null) {
                    groupWriter.flush();
                    groupDocOS.close();
                }

                if (persistGroupDocs)
                {
                    createGroupCorrelations(interchange, groupInfo, outboundDate, persistGroupDocs);
                    track(groupDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Group");
                }
            }
            // With groups and a separate AUTACK, the AUTACK gets its own group after all data
            // groups, with group and message references fixed at "1". secureData and
            // useEmbeddedAutack hold the values left by the last group, and the incremented
            // groupCount continues the document keys, so GROUP-3 follows GROUP-2.
            if (usingGroups && secureData && !useEmbeddedAutack) {
                groupCount++;
                groupDoc = wfContext.newDocument();
                String docKey = "GROUP-" + groupCount;
                groupDoc.setDocumentName(docKey);
                wfContext.putDocument(docKey, groupDoc);
                groupDocOS = groupDoc.getOutputStream();
                BufferedWriter groupWriter = new BufferedWriter(new OutputStreamWriter(groupDocOS, encoding));

                String autackGroupCN = "1";
                String autackTransCN = "1";
                buildUNG(newBody, groupWriter, autackGroupCN, true);
                buildUNH(newBody, groupWriter, null, autackTransCN, true);
                newBody.flush();
                groupWriter.flush();
                unbDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                if (groupDocOS != null) {
                    groupDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                }
                buildUNT(newBody, groupWriter, null, autackTransCN, edifactSecurity.get_segmentCount() + 2);
                newBody.flush();
                groupWriter.flush();
                buildUNE(newBody, groupWriter, autackGroupCN, 1, true);
                interchangeControlCount += 1;
                if (groupWriter != null) {
                    groupWriter.flush();
                    groupDocOS.close();
                }
                Document autackGroupDoc = wfContext.newDocument();
                autackGroupDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                wfContext.putDocument("AUTACK", autackGroupDoc);
                createAutackGroupCorrelation(interchange, autackGroupCN, interchange.getControlNumberValue());
                track(autackGroupDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Group");

                Document autackDoc = wfContext.newDocument();
                autackDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                wfContext.putDocument("AUTACK", autackDoc);
                createAutackCorrelation(interchange, autackTransCN, autackGroupCN,
                    interchange.getControlNumberValue(), autackGroupDoc);
                track(autackDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Group");
                transactionCount++;
            }
            updateMessageDocState();
            if (usingInterchange)
            {
                // UNZ counts groups when groups are used, otherwise messages. The extra AUTACK
                // group adds one, so 2 data groups are reported as 3.
                int count = usingGroups ? interchange.getGroupCount() : transactionCount;
                if (usingGroups && secureData) {
                    count++;
                }
                buildUNZ(newBody, interchange.getControlNumberValue(), count);
            }
            // Closed before naming and correlation, so the interchange document holds its complete
            // body.
            newBody.flush();
            unbDocOS.close();
            unbDoc.setDocumentName("UNB");
            unbDoc.setBodyName("UNB");
            createInterchangeCorrelations(interchange, outboundDate, usingGroups && secureData, persistGroupDocs);
            // Without group documents, group and transaction correlations use groupInfo as left by
            // the loop, which is the last group.
            if (!persistGroupDocs)
            {
                createGroupCorrelationsAgainstInterchangeDoc(groupInfo, outboundDate);
                createTransactionCorrelationsAgainstInterchangeDoc(groupInfo.getFirstTransaction(),
                                        groupInfo.getTransactionCount(), outboundDate);
            }
            track(unbDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Interchange");

        }
        catch (CorrelationException e)
        {
            EDIBase.logEdiException(
                "EDI",
                "EDI_EDIFACTENVELOPING",
                "ERR_EnvelopeEDIFACTServiceImpl_exception3",
                e);
        }
        catch (SQLException sqlError)
        {
            try
            {
                EDIBase.logEdiException(sqlError);
                conn.rollback();
            }
            catch (SQLException rollbackException)
            {
                EDIBase.logEdiException("exception during rollback", rollbackException);
            }
            throw sqlError;
        }
        finally
        {
            try
            {
                if (unbDocOS != null)
                {
                    unbDocOS.close();
                }
                if (groupDocOS != null)
                {
                    groupDocOS.close();
                }
                if (transDocOS != null)
                {
                    transDocOS.close();
                }
            }
            catch (IOException e)
            {
                EDIBase.logEdiException(
                    "EDI",
                    "EDI_EDIFACTENVELOPING",
                    "ERR_EnvelopeEDIFACTServiceImpl_exception22",
                    e);
            }
        }
        return;
    }

}
