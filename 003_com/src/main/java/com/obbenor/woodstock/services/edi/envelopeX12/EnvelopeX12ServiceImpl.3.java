package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.LockInfo;
import com.obbenor.woodstock.services.edi.MessageCollection;
import com.obbenor.woodstock.services.edi.MessageSet;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.SystemWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.track.BaseTrackingConstant;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;

/**
 * Builds one outbound X12 interchange (ISA/IEA) from groups of message sets, nesting GS/GE groups
 * and ST/SE transactions, and can be called repeatedly over the same collections until every group
 * has been enveloped.
 */
public class EnvelopeX12ServiceImpl extends EnvelopeX12 
implements IService {

    private static final String DB_POOL = (String) Manager.getProperties().get("local_dbPool");

    private int totalTransactionCount;

    private int allTransactionCount = 0;

    private int curInterchangeTransactionCount;

    private SIEnvelope stEnvelope;

    private SIEnvelope gsEnvelope;

    private SIEnvelope isaEnvelope;

    boolean continueWithErrors = false;

    boolean bNoTransactions = false;

    private String isaDocID;

    private MessageCollection msgCollect = null;

    private Date currentDate;

    private String currentGSControlNumber;

    private String firstSTControlNumber;

    private String lastSTControlNumber;

    private ExternalDataImpl harness = null;

    private boolean callCreateOutboundInterchangeAgain = false;

    private int nGroupCnt = 0;

    private HashMap<String, String> envelopeHistory = new HashMap<String, String>();

    private HashMap<String, LockInfo> lockHistory = new HashMap<String, LockInfo>();

    private String interchangeCtrlNumberOverride = null;

    private long maxSize = 0;

    private int maxDocsPerInterchange = 0;

    private long maxHeaderSize = 177;

    private long maxTrailerSize = 60;

    private long docSize = maxTrailerSize;

    boolean haltOnTransError = false;

    private static boolean useLocalInMemoryControlNumbers;

    private boolean isInterchangeStructureSpecified = false;

    private HashSet<String> setGroupIDs = new HashSet<String>();

    private boolean isInterchangeCNUnlocked = false;

    /**
     * Create an outbound EDI(X12) interchange.
     * 
     * @param isaDoc
     *            The interchange document which contains all of the nested
     *            group and transaction sub-documents.
     * @param groupTransactions
     *            Message collections indexed by group key ("GROUP-" followed
     *            by the group number).
     * @param bFirstRun
     *            Whether this is the first interchange built from the
     *            collections, in which case all control numbers are locked
     *            and the transaction control numbers are assigned.
     * @param nGrp
     *            The group number to start with.
     * @param docNum
     *            The document number.
     * 
     * @return The number of the group at which processing stopped.
     * 
     * @throws EDIException
     *             If there is an error with one of the Group Transactions.
     * @throws SQLException
     *             If there is a failure when locking the control numbers.
     * @throws IOException
     *             If there is an error accessing the working document.
     * @throws WorkFlowException
     *             If there is an error with closing the working document.
     * @throws SequencingException If there are sequencing problems
     */
    private int createOutboundInterchange(Document isaDoc,
            HashMap groupTransactions, boolean bFirstRun, int nGrp, int docNum)
            throws EDIException, SQLException, IOException, WorkFlowException,
            SequencingException {

        callCreateOutboundInterchangeAgain = false;
        int nGrpI = 1;

        FromSequenceInfo fromSequenceInfo = null;
        ToSequenceInfo toSequenceInfo = new ToSequenceInfo(wfContext);

        if (toSequenceInfo.isSequenced()) {
            fromSequenceInfo =
                    SequencedLockManager
                            .waitSequence(toSequenceInfo);
            if (fromSequenceInfo.isError() || fromSequenceInfo.isWaiting()) {
                throw new SequencingException(fromSequenceInfo);
            }
        }
        Connection conn = null;
        OutputStream isaDocOS = null;
        String sMsgSetKey = null;
        MessageCollection msgCollect = null;
        MessageSet msgSet = null;
        String envID = null;
        LockInfo ld = null;
        
        try {
            
            conn = ConnectionService.getInstance().getConnection(DB_POOL);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

            conn.setAutoCommit(false);
            LockInfo ldInterchange = null;
    
            // Lock and increment the interchange control number first,
            // if one is registered for the ISA envelope.
            if (envelopeHistory.get(isaEnvelope.getId()) != null) {
                SIControlNumber harnessCN = null;
                if (harness != null && harness.isControlNumberLocked()) {
                    harnessCN = (SIControlNumber) (Object) harness.getControlNumber();
                }
                String lookupLockKey = envelopeHistory.get(isaEnvelope.getId());
                ldInterchange = lockHistory.get(lookupLockKey);
                // The interchange control number is locked and incremented before any group
                // number; it is given the harness control number only when the harness already
                // holds that lock. A number past 999999999 wraps to "1".
                ldInterchange.lockAndIncrementResource(conn, useLocalInMemoryControlNumbers, 999999999, "1", harnessCN);
            }
            Iterator<LockInfo> lockIterator = lockHistory.values().iterator();
            ld = null;
            while (lockIterator.hasNext()) {
                ld = lockIterator.next();
                // if we aren't doing the interchange, just lock the group
                if (ld != ldInterchange) {
                    if ((bFirstRun) || (setGroupIDs.contains(ld.getLockLookupKey()))) {
                        ld.lockAndIncrementResource(conn, useLocalInMemoryControlNumbers, 999999999, "1", null);
                        // When a size limit splits several groups across interchanges, a group is
                        // taken out of setGroupIDs once it has been incremented, so a later call
                        // does not advance its number again.
                        if ((maxSize > 0) && (nGroupCnt > 1) && (setGroupIDs.contains(ld.getLockLookupKey()))) {
                            setGroupIDs.remove(ld.getLockLookupKey());
                        }
                    }
                }
            }
    
            // The interchange lock is released before the sequence is set, so sequenced work
            // waiting on this control number can continue; the group locks are released after
            // that.
            if (ldInterchange != null) {
                ldInterchange.unlockResource();
                isInterchangeCNUnlocked = true;
            }
    
            // Activity 1 sets the sequence only after the control numbers have been incremented,
            // so the number it records is the one this interchange uses.
            if (toSequenceInfo.isSequenced() && toSequenceInfo.getActivity() == 1) {
                fromSequenceInfo = SequencedLockManager.setSequence(toSequenceInfo);
            }
           
            lockIterator = lockHistory.values().iterator();
            while (lockIterator.hasNext()) {
                ld = lockIterator.next();
                ld.unlockResource();
            }
            
            if (toSequenceInfo.isSequenced()) {
                // Both branches test activity 4, so only the update branch can run and
                // notifySequence is never reached.
                if ((toSequenceInfo.getActivity() == 4)) {
                    toSequenceInfo.setType("RECEIVED_CONTROL_NUMBER");
                    fromSequenceInfo = SequencedLockManager.updateSequence(toSequenceInfo);
                }
                else if ((toSequenceInfo.getActivity() == 4)) {
                    fromSequenceInfo = SequencedLockManager.notifySequence(toSequenceInfo);
                }
    
                if (fromSequenceInfo.isError()) {
                    throw new SequencingException(fromSequenceInfo);
                }
                fromSequenceInfo.process(wfContext);
            }

            String currentISACtrlNumber;
            String currentGSCtrlNumber = null;
            String currentSTCtrlNumber = null;
            Document transactionDoc;
            InputStream currentTransactionIS = null;
            byte[] transactionByteChunk;
            int bytesRead;
            boolean multipleSetsExist = false;
            BufferedWriter newBodyST = null;
            BufferedWriter newBodyGS = null;
            ArrayList<String> msgCtrlNums;
            String firstMsgCtrlNum;
            Document stDocTemp = null;
            Document gsDocTemp = null;
            StringBuffer docName = new StringBuffer();
            OutputStream stDocOS = null;
            OutputStream gsDocOS = null;
            int groupCount;
            boolean keepLooping = true;
            int currentNumberOfDocuments;
            int txCount;
            int nMsgCnt;
            // The outbound date is taken in the configured time zone with seconds cleared, so
            // every correlation made in this call carries the same minute-level timestamp.
            GregorianCalendar tempDate = new GregorianCalendar();
            if (timeZone != null)
                tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
            tempDate.setTime(currentDate);
            tempDate.set(Calendar.SECOND, 0);
            
            final String outboundDate = 
                Correlation.dateToString(tempDate.getTime());
            
            // Assign the transaction control numbers on the first run
            for (nGrpI = nGrp; nGrpI <= nGroupCnt; nGrpI++) {
                sMsgSetKey = "GROUP-" + nGrpI;
                
                msgCollect = (MessageCollection) groupTransactions
                        .get(sMsgSetKey);


                ListIterator msgSetIter = msgCollect.getMessageSetIterator();

                // bFirstRun is part of the loop condition, so on later runs each group is only
                // looked up and none of its message sets are walked.
                while (msgSetIter.hasNext() && bFirstRun) {
                    msgSet = (MessageSet) msgSetIter.next();

                    if (!msgSet.IsOverrideMsgCtrlNumber()) {
                        envID = msgSet.getEnvelope().getId();
                         ld = lockHistory.get(envelopeHistory.get(envID));
                         ListIterator msgIter = msgSet.getMessageIterator();

        		while (msgIter.hasNext()) {
        		    MessageSet.Message msg = (MessageSet.Message) msgIter
                        .next();
                    msg.setControlNumber(ld.getNextControlNumber(999999999, 
                            "1"));
        		}

                    }
                }

            }

            // An override interchange number replaces the locked counter, and in that case the
            // counter is not advanced.
            if (interchangeCtrlNumberOverride == null) {
                ld = lockHistory.get(envelopeHistory.get(isaEnvelope.getId()));
                currentISACtrlNumber = 
                    ld.getNextControlNumber(999999999, "1");
            }
            else {
                currentISACtrlNumber = interchangeCtrlNumberOverride;
            }
            isaDocOS = isaDoc.getOutputStream();
            BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(
                            isaDocOS, encoding));
            buildISA(newBody, currentISACtrlNumber);
            newBody.flush();
            
            ListIterator ta1Iterator = null;
            Document nextTA1ToEnvelope = null;
            
            SystemWorkFlowContext swfc = new SystemWorkFlowContext(wfContext);
            ta1Iterator = swfc.getDocKeys().listIterator();
            String docKey = null;
            // Every document in the workflow context whose key starts with DOC/TA1 is written
            // right after the ISA. The iterator keeps its position between passes, so each TA1 is
            // written once.
            do {
                nextTA1ToEnvelope = null;
                while (ta1Iterator.hasNext()) {
                    docKey = (String)ta1Iterator.next();
                    
                    if (docKey.startsWith("DOC/TA1")) {
                        nextTA1ToEnvelope = wfContext.getDocument(docKey);
                        break;
                    }
                }
                
                // Write TA1 if present
                if (nextTA1ToEnvelope != null) {
                    isaDocOS.write(nextTA1ToEnvelope.getBody());
                    // An end-of-line marker is added after a TA1 only when segments are not
                    // streamed and the segment terminator is not already part of the marker.
                    if (!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded )))
                        write(newBody, EOL_MARKER);
                }
            } while (nextTA1ToEnvelope != null);
            
            msgCtrlNums = new ArrayList<String>();
            firstMsgCtrlNum = null;
        
            boolean persistGroupDocs = false;
            // Separate GROUP-n documents are kept only when there is more than one group; with a
            // single group the interchange document alone holds the output.
            if (nGroupCnt > 1) {
                persistGroupDocs = true;
            }
            
            int groupTxCount = 0; 
            groupCount = 0; 
            currentNumberOfDocuments = 0; 
            keepLooping = true;
            for (nGrpI = nGrp; nGrpI <= nGroupCnt; nGrpI++) {
                if (persistGroupDocs) {
                    gsDocTemp = wfContext.newDocument();
                    gsDocTemp.setContentType("Application");
                    gsDocTemp.setContentSubType("EDI-X12");
                    gsDocTemp.setCharEncoding(encoding);
                    docName.setLength(0); 
                    docName = docName.append("GROUP-"); 
                    docName = docName.append(nGrpI); 
                    gsDocTemp.setDocumentName(docName.toString());
                    gsDocTemp.setBodyName(docName.toString());

                    gsDocOS = gsDocTemp.getOutputStream();
                    newBodyGS =
                            new BufferedWriter(new OutputStreamWriter(
                                    gsDocOS, encoding));
                }

                // write gs control number to body of current gs into group
                // transaction document
                sMsgSetKey = "GROUP-" + nGrpI;
                msgCollect = (MessageCollection) groupTransactions
                        .get(sMsgSetKey);

                // A group without an override gets its GS control number at the moment it is
                // written, so groups left over for a later interchange get numbers in the order
                // they are written.
                if (!msgCollect.IsOverrideGrpCtrlNumber()) {
                    envID = msgCollect.getGroupEnvelope().getId();
                    ld = lockHistory.get(envelopeHistory.get(envID));
                    msgCollect.setGroupControlNumber(ld.getNextControlNumber(999999999, "1"));
                }
                currentGSCtrlNumber = msgCollect.getGroupControlNumber();
                currentGSControlNumber = currentGSCtrlNumber;

                gsEnvelope = msgCollect.getGroupEnvelope();
                loadCommonGSEnvelopeParms();
        
                if (msgCollect.getGroupOverrides() != null) {
                    setGroupEnvelopeOverrides(msgCollect.getGroupOverrides());
                }
                if (persistGroupDocs) {
                    buildGS(newBodyGS, currentGSCtrlNumber);
                }
                buildGS(newBody, currentGSCtrlNumber);
                newBody.flush();
        
                multipleSetsExist = msgCollect.getMultipleTXSetsExist();

                ListIterator msgCollectIter = msgCollect.getMessageSetIterator();
                txCount = 0;

                while (msgCollectIter.hasNext() && keepLooping) {
                    msgSet = (MessageSet) msgCollectIter.next();
                    stEnvelope = msgSet.getEnvelope();
                    loadCommonSTEnvelopeParms();
        
                    if (msgSet.getMsgOverrides() != null) {
                        setMsgEnvelopeOverrides(msgSet.getMsgOverrides());
                    }
                    ListIterator msgIter = msgSet.getMessageIterator();
                    nMsgCnt = 0;
                    
                    while (msgIter.hasNext()) {
                        // The parent document is checked only while no tracking correlation ID has
                        // been set for this workflow.
                        if (swfc.get(BaseTrackingConstant.CORRELATION_TRACKID) == null) {
                            checkParent(msgSet.getOriginalEncodedDocument(), 
                                    wfContext, isaDocID);
                        }
                        
                        boolean okayToAddDoc = true;
                        MessageSet.Message msg = (MessageSet.Message) msgIter
                                .next();
                        nMsgCnt++;
                        currentSTCtrlNumber = msg.getControlNumber();
                        lastSTControlNumber = currentSTCtrlNumber;
                        if (firstMsgCtrlNum == null) {
                            firstMsgCtrlNum = currentSTCtrlNumber;
                            firstSTControlNumber = firstMsgCtrlNum;
                        }

                        msgCtrlNums.add(currentSTCtrlNumber);
                        if (multipleSetsExist) {
                            stDocTemp = wfContext.newDocument();
                            stDocTemp
                                    .setContentType("Application");
                            stDocTemp
                                    .setContentSubType("EDI-X12");
                            stDocTemp.setCharEncoding(encoding);
                            // docName still holds the text of earlier parts here, so the TRANS
                            // suffix is appended to it instead of replacing it, and the name keeps
                            // growing with each transaction.
                            docName = docName.append("_TRANS-"); 
                            docName = docName.append(nMsgCnt); 
                            stDocTemp.setDocumentName(docName.toString());
                            stDocTemp.setBodyName(docName.toString());

                            stDocOS = stDocTemp.getOutputStream();
                            newBodyST =
                                    new BufferedWriter(new OutputStreamWriter(
                                            stDocOS, encoding));
                        }

                        String txStr = "";

                        transactionDoc = msg.getDocument();
                        
                        // A transaction whose own size plus the reserved header and trailer
                        // exceeds maxSize can never fit in any interchange, so it is reported,
                        // stored as a BAD_TRANS document and removed from its set instead of
                        // ending the interchange.
                        if (maxSize != 0 && (maxHeaderSize + transactionDoc.getSize() + maxTrailerSize) > maxSize) {
                            continueWithErrors = true;
                            allTransactionCount += 1;

                            wfContext
                                    .setCommitAndBootstrapDespiteError(true);
                            wfContext.setBasicStatus(1);
                            wfContext.setAdvancedStatus("Size Limit Error"); 
                            wfcStatusReport.append("Transaction "); 
                            wfcStatusReport.append(allTransactionCount + txCount); 
                            wfcStatusReport.append(" in document ");
                            wfcStatusReport.append(transactionDoc
                                            .getDocumentName());
                            wfcStatusReport
                                    .append(" exceeds size limit of "); 
                            wfcStatusReport.append(maxSize); 
                            wfcStatusReport.append(" characters.\n");
                            wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
                            wfcStatusReport.setLength(0);

                            wfContext.putDocument("BAD_TRANS_"
                                    + (allTransactionCount + txCount) + "_GROUP_"
                                    + nGrpI + "_DOC_" + docNum, transactionDoc);
                            
                            // Removing the message here keeps a later call from seeing it again;
                            // haltOnTransError then decides whether the whole run fails or only
                            // this transaction is skipped.
                            msgIter.remove();
                            if (haltOnTransError)
                                throw new EDIException("", "Size Limit Error");
                            continue;
                       }
                       // docSize keeps growing across calls and starts at maxTrailerSize, so each
                       // transaction is checked against the interchange total with room left for
                       // the trailer.
                       docSize = docSize + transactionDoc.getSize();
                       // With maxSize of 0 there is no size limit, so the docSize comparison is
                       // skipped.
                       if (multipleSetsExist && (docSize < maxSize || maxSize == 0)) {
                            currentTransactionIS = transactionDoc
                                    .getInputStream();
                            transactionByteChunk = new byte[1024];
                            bytesRead =
                                    currentTransactionIS
                                            .read(transactionByteChunk);

                            while (bytesRead > 0) {
                                stDocOS.write(transactionByteChunk, 0,
                                        bytesRead);
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                            }

                            currentTransactionIS.close();

                            buildSE(newBodyST, currentSTCtrlNumber,
                                    msg.getSegmentCount());
                            try
                            {
                                newBodyST.flush();
                                stDocOS.flush();
                            }
                            finally
                            {
                                newBodyST.close();
                            }
                                wfContext.putDocument(
                                    docName.toString(),
                                    stDocTemp);
                            
                            // For separate transaction documents, correlations are created and
                            // msgCtrlNums is cleared after every transaction instead of once at
                            // the end of the group.
                            createTransactionCorrelations(msgCtrlNums, 
                                    gsDocTemp, currentGSCtrlNumber, false, persistGroupDocs);
                            
                            track(stDocTemp, wfContext, trackingCorrelations, null, null, "X12 Transaction");
                            msgCtrlNums.clear();
                            
                        }

                        if (maxDocsPerInterchange > 0) {
                            if (currentNumberOfDocuments >= maxDocsPerInterchange) {
                                okayToAddDoc = false;
                            }
                        }

                        // A transaction is written only if the document-count limit has not been
                        // reached and it still fits; otherwise the else branch ends this
                        // interchange so that a later call can start the next one from this group.
                        if (okayToAddDoc && (docSize < maxSize || maxSize == 0)) {
                      
                            if (persistGroupDocs) {
                                buildST(newBodyGS, currentSTCtrlNumber);
                                newBodyGS.flush();
                                currentTransactionIS = transactionDoc
                                        .getInputStream();
                                transactionByteChunk = new byte[1024];
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                                while (bytesRead > 0) {
                                    gsDocOS.write(transactionByteChunk, 0,
                                            bytesRead);
                                    bytesRead =
                                            currentTransactionIS
                                                    .read(transactionByteChunk);
                                }

                                currentTransactionIS.close();
                                buildSE(newBodyGS,
                                        currentSTCtrlNumber, msg
                                                .getSegmentCount());
                                newBodyGS.flush();
                            }

                            buildST(newBody, currentSTCtrlNumber);
                            newBody.flush();

                            currentTransactionIS = transactionDoc
                                    .getInputStream();
                            transactionByteChunk = new byte[1024];
                            bytesRead =
                                    currentTransactionIS
                                            .read(transactionByteChunk);
                            while (bytesRead > 0) {
                                isaDocOS.write(transactionByteChunk, 0,
                                        bytesRead);
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                            }

                            currentTransactionIS.close();
                            buildSE(newBody,
                                    currentSTCtrlNumber, msg
                                            .getSegmentCount());
                            newBody.flush();
                            isaDocOS.flush();

                            // The message is removed only after it has been written, so a
                            // transaction that did not fit stays in its set for the next call.
                            msgIter.remove();
                            // Delete the transaction document now, but ignore
                            // the IOException raised when it is already being
                            // deleted elsewhere
                            try {
                                transactionDoc.deleteUnpersisted();
                            } catch (IOException ie) {
                                if (ie
                                    .getMessage()
                                    .indexOf("Document.deleteUnpersisted") == -1) {
                                    throw ie;
                                } // if
                            } // catch
                            txCount = txCount + 1;
                            currentNumberOfDocuments++;
                            msg = null;
                        } else {
                            // The transaction does not fit into this interchange:
                            // fail if the interchange structure is fixed,
                            // otherwise stop here and build another interchange
                            msgCtrlNums.remove(currentSTCtrlNumber);
                            // When correlations fix the interchange layout it cannot be split, so
                            // an overflow is an error instead of a cue to build a further
                            // interchange.
                            if (isInterchangeStructureSpecified) {
                                wfcStatusReport
                                        .append("\nInterchange structure defined by correlations exceeds size limit of "); 
                                wfcStatusReport.append(maxSize); 
                                wfcStatusReport.append(" characters.\n\n");
                                wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
                                wfcStatusReport.setLength(0);
                                throw new EDIException("", "Size Limit Error");
                            } // we will overflow the max size
                            // keepLooping stops the message-set loop and, through the check after
                            // the group, the group loop; nGrpI then still names the group that
                            // overflowed, and it is returned as the place to start next.
                            keepLooping = false;
                            callCreateOutboundInterchangeAgain = true;
                            break;
                        }
                    }// while has next data for the Message Set
                }// while has next Message Set
                groupTxCount += txCount;

                if (persistGroupDocs) {
                    buildGE(newBodyGS, currentGSCtrlNumber, txCount);
                    try {
                        newBodyGS.flush();
                    } finally
                    {
                        newBodyGS.close();
                    }
                }

                // A group that wrote no transactions gets no GE in the interchange and is not
                // counted in groupCount, so the IEA count covers only groups that actually contain
                // transactions.
                if (txCount > 0) {
                    // only increase the GE if we have transactions
                    buildGE(newBody, currentGSCtrlNumber, txCount);
                    if (!multipleSetsExist) {
                        if (persistGroupDocs) {
                            createTransactionCorrelations(msgCtrlNums, 
                                    gsDocTemp, null, true, persistGroupDocs);
                        }
                        else {
                            createTransactionCorrelations(msgCtrlNums, 
                                    isaDoc, null, true, persistGroupDocs);
                        }
                        msgCollect.addCorrelations(trackingCorrelations);
                        msgCtrlNums.clear();
                        
                    }
        
                    totalTransactionCount += txCount;
                    allTransactionCount += txCount;
                    curInterchangeTransactionCount += txCount;
                    
                    groupCount++;

                    createGroupCorrelations(currentGSControlNumber, 
                            outboundDate, txCount, persistGroupDocs, isaDoc);
                    msgCollect.addCorrelations(trackingCorrelations);

                    if (persistGroupDocs) {
                        track(gsDocTemp, wfContext, msgCollect.getCorrelations(), null, null, "X12 Group");
                        wfContext.putDocument("GROUP-" + nGrpI, gsDocTemp);
                    }
                }

                if (!keepLooping) {
                    break;
                }
            }// for each group waiting to be processed
            
            // bNoTransactions tells the caller that this call wrote no transaction at all.
            if (groupTxCount == 0) {
                bNoTransactions = true;
            }
            
            // If nothing was written, the interchange is left without an IEA and is not named,
            // correlated or tracked; only the next group number is returned.
            if ((msgCollect == null) || (groupTxCount == 0)) {
                return nGrpI;
            }
            buildIEA(newBody, groupCount);
            try {
                newBody.flush();
            } finally
            {
                newBody.close();
            }
            
            isaDoc.setDocumentName("ISA");
            isaDoc.setBodyName("ISA");

            // With a size limit on the interchange, the translation
            // correlations are set on the interchange document
            if (maxSize > 0) {
                setTranslationCorrelations(isaDoc.getDocumentId()); 
            }
            
            createInterchangeCorrelations(outboundDate, true);
            
            // Without group documents the interchange is tracked with the
            // collection's correlations
            if (!persistGroupDocs) {
            	msgCollect.addCorrelations(trackingCorrelations);
            	trackingCorrelations = msgCollect.getCorrelations();
            }
            
            track(isaDoc, wfContext, trackingCorrelations, null, null, "X12 Interchange");
            swfc.remove(BaseTrackingConstant.CORRELATION_TRACKID);
        
            // Correlations are cleared so that the next interchange built from the same collection
            // starts without this one's entries.
            msgCollect.resetCorrelationsForNextInterchange();
            return nGrpI; // return next group to start with
        }// try
        catch (CorrelationException e) {
            EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception20", e);
        }
        catch (SQLException e) {
            // Only an SQLException rolls back the lock transaction; the connection is then put
            // back into auto-commit and returned to the pool in the finally block on every path.
            try {
                conn.rollback();
            }
            catch (SQLException e2) {
                EDIBase.logEdiException("SQLException thrown", e2);
            }
            throw e;
        } // catch
        catch (TransformerException ee) {
            EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception21", ee);
            throw new WorkFlowException(ee);
        } // catch
        finally
        {
            if (isaDocOS != null)
                isaDocOS.close();
            if (conn != null) {
                try {
                    conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                    conn.setAutoCommit(true);
                }
                catch (SQLException e) {
                    EDIBase.logEdiException("SQLException thrown", e);
                }
                ConnectionService.getInstance().freeConnection(DB_POOL, conn);
            }
        }
        return nGrpI; // return next group to start with
    }

}
