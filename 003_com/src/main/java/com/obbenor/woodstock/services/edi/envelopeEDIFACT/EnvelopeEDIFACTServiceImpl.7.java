package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.GroupInfo;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.TransactionInfo;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Builds the correlations recorded for outbound EDIFACT interchanges, UNG groups, UNH messages and
 * AUTACK messages from envelope fields held on the instance.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {

	/**
	 * Hours until a requested acknowledgement is overdue, held as a decimal string.
	 */
	private String ackOverdueTime;
	/**
	 * Minutes added to the overdue hours, held as a decimal string.
	 */
	private String ackOverdueTimeMinutes;

	private boolean usingGroups;

	/**
	 * Party IDs stay null until set, and correlations add them as they stand.
	 */
	private String ungEnvelopeSenderID = null;
	private String ungEnvelopeReceiverID = null;
	private String unbEnvelopeSenderID = null;
	private String unbEnvelopeReceiverID = null;
	private SIEnvelope unhEnvelope;
	private SIEnvelope ungEnvelope;
	private SIEnvelope unbEnvelope;
	
	private String messageType;
	private String messageVersionNumber;
	private String messageReleaseNumber;

    // UNG
	private String groupMessageID;
	private String groupSenderIDCodeQualifier;
	private String groupRecipientIDCodeQualifier;
	private String groupMessageVersionNumber;
	private String groupMessageReleaseNumber;

    // UNB
	private String interchangeSenderIDCodeQualifier;
	private String interchangeRecipientIDCodeQualifier;
	private String interchangeAcknowledgementRequest;
	private String interchangeTestIndicator;

	/**
	 * Static, so one lifespan is shared by every instance. It is applied to the output document
	 * only when an acknowledgement is requested.
	 */
	private static long lifespan;

    /**
     * Generate correlations at the Interchange level
     * @param interchangeInfo - Interchange information
     * @param outboundDate - Transaction processing time
     * @param containsAutackGroup - Mark if we contain an AUTACK group
     * @param persistGroupDocs - Mark if we are persisting Group/Interchange docs separately
     * @throws CorrelationException
     */
    private void createInterchangeCorrelations(InterchangeInfo interchangeInfo,
                                                String outboundDate,
                                               boolean containsAutackGroup,
                                               boolean persistGroupDocs)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // When groups are persisted as their own documents, the interchange document carries only
        // these three identifying correlations. Otherwise it also takes every common transaction
        // correlation, including Level "Transaction", and Level is added again below as
        // "Interchange". Setting persistGroupDocs without groups takes the second branch.
        if (usingGroups && persistGroupDocs) {
	        addOldCorrelation("Direction", "Outbound");
	        addOldCorrelation("Standard", "EDIFACT");
	        addOldCorrelation("InterchangeControlNumber", interchangeInfo.getControlNumberValue());     
        } else {
        	createCommonTransactionCorrelations(outboundDate, interchangeInfo.getControlNumberValue());
        }
        
        //Basic Correlations
        addOldCorrelation("InterchangeSenderID", unbEnvelopeSenderID);
        // Qualifiers are added only when non-empty, while sender and receiver IDs are always
        // added, even when null.
        if(interchangeSenderIDCodeQualifier != null && interchangeSenderIDCodeQualifier.length() > 0) {
            addOldCorrelation("InterchangeSenderIDQualifier", interchangeSenderIDCodeQualifier);
        }

        addOldCorrelation("InterchangeReceiverID", unbEnvelopeReceiverID);
        if(interchangeRecipientIDCodeQualifier != null && interchangeRecipientIDCodeQualifier.length() > 0) {
            addOldCorrelation("InterchangeReceiverIDQualifier", interchangeRecipientIDCodeQualifier);
        }

        String interchangeAckValue = null;
        // Only "1" and "2" count as a request here, and this test drives the ack status, the
        // overdue time and the document lifespan.
        if (interchangeAcknowledgementRequest != null &&
                (interchangeAcknowledgementRequest.equals("1") ||
                interchangeAcknowledgementRequest.equals("2"))) {
        	
			// -- apply the configured lifespan to the output document
			Document outdoc = interchangeInfo.getOutputDocument();
			// This null check guards only the lifespan step; ContainerDocID below dereferences the
			// output document directly.
			if (outdoc != null) {
				outdoc.setDocumentLifeSpan(lifespan);
			}
			
            interchangeAckValue = getAckStatusDescription(1);

            //Set the overdue date/time
            double ackOverdueTimeDouble = Double.parseDouble(ackOverdueTime);
            double ackOverdueTimeMinutesDouble = Double.parseDouble(ackOverdueTimeMinutes);

            // If both values are zero or negative, no InterchangeOverdueTime is added at all. A
            // negative value still counts when the other is positive, so "2" hours and "-30"
            // minutes give 1.5 hours.
            if(ackOverdueTimeDouble > 0 || ackOverdueTimeMinutesDouble > 0) {
                // Hours and minutes are each scaled and cast to long separately, so fractions are
                // kept to the millisecond. For example, ackOverdueTime "1.5" and
                // ackOverdueTimeMinutes "30" give 5400000 + 1800000 = 7200000 ms, two hours from
                // now.
                Timestamp overdueTime = new Timestamp(System.currentTimeMillis() +
                        (long)(3600000 * ackOverdueTimeDouble) + (long)(60000 * ackOverdueTimeMinutesDouble));
                addOldCorrelation("InterchangeOverdueTime", Correlation.dateToString(overdueTime));
            }
        } else {
            interchangeAckValue = getAckStatusDescription(0);
        }

        if(containsAutackGroup) {
            // With an AUTACK group the count is one more than interchangeInfo reports, so that
            // group is included. Without groups the count is always "0".
            addOldCorrelation("GroupCount", String.valueOf(interchangeInfo.getGroupCount() + 1));
        } else if (usingGroups) {
            addOldCorrelation("GroupCount", String.valueOf(interchangeInfo.getGroupCount()));
        } else {
            addOldCorrelation("GroupCount", "0");
        }

        addOldCorrelation("TransactionCount", String.valueOf(interchangeInfo.getTransactionCount()));

        if (persistGroupDocs) {
        	addOldCorrelation("FunctionalID", "N/A");
        }
        
        addOldCorrelation("InterchangeAckStatus", interchangeAckValue);
        addOldCorrelation("InterchangeDateTime", outboundDate);
        addOldCorrelation("InterchangeComplianceStatus", "OK");
        addOldCorrelation("Level", "Interchange");

        // -- Envelope Correlations
        if(unbEnvelope != null) {
            addOldCorrelation("InterchangeEnvelopeName", unbEnvelope.getName());
            addOldCorrelation("InterchangeEnvelopeVersion", String.valueOf(unbEnvelope.getVersion()));
            addOldCorrelation("InterchangeEnvelopeType", "UNB UNZ Syntax 4");
        }

        // -- Interchange Acknowledgement request flag
        if(interchangeAcknowledgementRequest != null &&
                !interchangeAcknowledgementRequest.equals("0")) {
            addOldCorrelation("InterchangeAckRequested", "YES");
        } else {
            addOldCorrelation("InterchangeAckRequested", "NO");
        }

        // -- Interchange test indicator
        if(interchangeTestIndicator != null) {
            // A non-null indicator other than "1" to "4" adds no TestMode at all. "Production" is
            // used only when the indicator is null.
            if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                 addOldCorrelation("TestMode", "Interchange is a test");
            } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                 addOldCorrelation("TestMode", "Syntax only test");
            } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                 addOldCorrelation("TestMode", "Echo request");
            } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                 addOldCorrelation("TestMode", "Echo response");
            }
        } else {
            addOldCorrelation("TestMode", "Production");
        }
       
        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

    /**
     * Generate correlations at the Group level
     * @param interchangeInfo - Interchange information
     * @param groupInfo - Group information
     * @param outboundDate - Transaction processing time
     * @param persistGroupDocs - Mark if we are persisting Group/Interchange docs separately
     * @throws CorrelationException
     */
    private void createGroupCorrelations(InterchangeInfo interchangeInfo,
                                          GroupInfo groupInfo,
                                         String outboundDate,
                                         boolean persistGroupDocs)
            throws CorrelationException {
        // Without separate group documents the correlations are not reset, so these are added to
        // the set already open.
        if (persistGroupDocs) {
        	initCorrelations(wfContext.getWorkFlowId());
        }
        
        // Without groups, only FunctionalID "N/A" and ContainerDocID are added.
        if (usingGroups) {
	        //Basic Correlations
	        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
	  
	        addOldCorrelation("FunctionalID", groupMessageID);
	        addOldCorrelation("GroupDateTime", outboundDate);
	        addOldCorrelation("Level", "Group");
	        addOldCorrelation("GroupControlNumber", groupInfo.getControlNumberValue());
	        addOldCorrelation("TransactionCount", String.valueOf(groupInfo.getTransactionCount()));
	        addOldCorrelation("GroupComplianceStatus", "OK");
	
	        // -- Envelope Correlations
	        if(ungEnvelope != null) {
	            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
	            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
	            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
	        }
	        
	        // The version reads as "<version>.<release>", so "D" and "96A" give "D.96A". If either
	        // part is null, the correlation is added with a null value.
	        if(groupMessageVersionNumber != null && groupMessageReleaseNumber != null) {
	            addOldCorrelation("GroupVersion", new StringBuffer(groupMessageVersionNumber).append(".").append(groupMessageReleaseNumber).toString());
	        } else {
	            addOldCorrelation("GroupVersion",null);
	        }
	        if(usingGroups) {        	
	        	addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));
	        }
	        
	        // -- if interchange test flag is set at interchange level
            if(interchangeTestIndicator != null) {
                // Same mapping as at interchange level; unknown non-null values add no TestMode.
                if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                     addOldCorrelation("TestMode", "Interchange is a test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                     addOldCorrelation("TestMode", "Syntax only test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                     addOldCorrelation("TestMode", "Echo request");
                } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                     addOldCorrelation("TestMode", "Echo response");
                }
            } else {
                addOldCorrelation("TestMode", "Production");
            }

        } else {
            addOldCorrelation("FunctionalID", "N/A");
        }

        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

    /**
     * Create Group Correlations against a parent Interchange document
     * 
     * @param groupInfo - Group information
     * @param outboundDate - Transaction processing time
     * @throws CorrelationException
     */
    private void createGroupCorrelationsAgainstInterchangeDoc(GroupInfo groupInfo,
                                             String outboundDate)
            throws CorrelationException {
        if (usingGroups) {
	        //Basic Correlations
	        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
	  
	        addOldCorrelation("FunctionalID", groupMessageID);
	        addOldCorrelation("GroupDateTime", outboundDate);
	        addOldCorrelation("Level", "Group");
	        addOldCorrelation("GroupControlNumber", groupInfo.getControlNumberValue());
	        addOldCorrelation("GroupComplianceStatus", "OK");
	
	        // -- Envelope Correlations
	        if(ungEnvelope != null) {
	            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
	            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
	            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
	        }
	        
	        if(groupMessageVersionNumber != null && groupMessageReleaseNumber != null) {
	            addOldCorrelation("GroupVersion", new StringBuffer(groupMessageVersionNumber).append(".").append(groupMessageReleaseNumber).toString());
	        } else {
	            addOldCorrelation("GroupVersion",null);
	        }
	        if(usingGroups) {
	        	addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));
	        }
	        
        } else {
            addOldCorrelation("FunctionalID", "N/A");
        }
    }    

    /**
     * Create the correlations shared by all outbound transactions
     * 
     * @param outboundDate - Transaction processing time
     * @param interchangeCN - Interchange Control Number
     * @throws CorrelationException
     */
    private void createCommonTransactionCorrelations(String outboundDate, String interchangeCN)
            throws CorrelationException {
        // This does not reset correlations; callers that need a fresh set call initCorrelations
        // first.
        addOldCorrelation("TransactionSetID", messageType);

        // Transaction parties come from the UNG header only when groups are used and a UNH
        // envelope exists. Otherwise the UNB parties are used and no qualifiers are added.
        if (usingGroups && unhEnvelope != null) {
        	addOldCorrelation("TransactionSenderID", ungEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", ungEnvelopeReceiverID);

	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
        } else {
        	addOldCorrelation("TransactionSenderID", unbEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", unbEnvelopeReceiverID);
        }

        addOldCorrelation("Standard", "EDIFACT");
        addOldCorrelation("Level", "Transaction");
        addOldCorrelation("Direction", "Outbound");

        // -- Envelope Correlations
        if(unhEnvelope != null) {
            addOldCorrelation("TransactionEnvelopeName", unhEnvelope.getName());
            addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(unhEnvelope.getVersion()));
            addOldCorrelation("TransactionEnvelopeType", "UNH UNT Syntax 4");
        }

        // Same "<version>.<release>" form as the group version; a missing part adds null.
        if(messageVersionNumber != null && messageReleaseNumber != null) {
            addOldCorrelation("TransactionVersion", new StringBuffer(messageVersionNumber).append(".").append(messageReleaseNumber).toString());
        } else {
            addOldCorrelation("TransactionVersion", null);
        }

        addOldCorrelation("TransactionComplianceStatus", "OK");
        addOldCorrelation("InterchangeControlNumber", interchangeCN);
        addOldCorrelation("TransactionDateTime", outboundDate);
    }
    
    /**
     * Create Transaction correlations against a transaction document
     * 
     * @param transInfo - Transaction information
     * @param groupDocID - Group Document ID
     * @param outboundDate - Transaction processing time
     * @param interchangeCN - Interchange Control Number
     * @param groupCN - Group Control Number
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstTransDoc(TransactionInfo transInfo,
                                                        String groupDocID, String outboundDate,
                                                        String interchangeCN, String groupCN)
                throws CorrelationException {
            // Each transaction document starts from an empty set before the common correlations
            // are added.
            initCorrelations(wfContext.getWorkFlowId());

            createCommonTransactionCorrelations(outboundDate, interchangeCN);
            
            //Correlations unique to this specific control number 
            addOldCorrelation("GroupControlNumber", groupCN);
            addOldCorrelation("TransactionControlNumber", transInfo.getControlNumberValue());

            // -- Container Document ID 
            addOldCorrelation("ContainerDocID", groupDocID);

            // -- Test flag for interchange
            if(interchangeTestIndicator != null) {
                // Same mapping as at interchange level; unknown non-null values add no TestMode.
                if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                     addOldCorrelation("TestMode", "Interchange is a test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                     addOldCorrelation("TestMode", "Syntax only test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                     addOldCorrelation("TestMode", "Echo request");
                } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                     addOldCorrelation("TestMode", "Echo response");
                }
            } else {
                addOldCorrelation("TestMode", "Production");
            }
        }
    
    /**
     * Create Transaction correlations attached to a parent Group document
     * 
     * @param firstTransInfo - Information for first UNH segment in transaction
     * @param transCount - Number of transactions
     * @param outboundDate - Transaction processing time
     * @param groupDocID - Group Document ID
     * @param interchangeCN - Interchange Control Number
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstGroupDoc(TransactionInfo firstTransInfo,
                                                        int transCount, String outboundDate,
                                                        String groupDocID, String interchangeCN)
                throws CorrelationException {
            // The reset gives the group document its own set rather than adding to one left by an
            // earlier call.
            initCorrelations(wfContext.getWorkFlowId());

            createCommonTransactionCorrelations(outboundDate, interchangeCN);
            
            //Assume sequential control numbers
            String firstUNHControlNumber = firstTransInfo.getControlNumberValue();

            String currentUNHControlNumber = firstUNHControlNumber;
            // One TransactionControlNumber is added per transaction, assuming the messages carry
            // consecutive numbers starting at the first one. The upper limit passed to
            // incrementHelper is fifteen nines. A transCount of 0 adds none.
            for (int count = 0; count < transCount; count++) {
                addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
                currentUNHControlNumber = SIControlNumber.incrementHelper(
                        currentUNHControlNumber, 999999999999999L, "1");
            }
            
            // After transCount increments the value is compared with the first one. Only when they
            // match and there is more than one transaction is a count keyed by that number added.
            // For example, first "5" with transCount 3 ending on "5" gives
            // TransactionControlNumberCount_5 = "3".
            if(currentUNHControlNumber.equals(firstUNHControlNumber) && transCount > 1) {
                addOldCorrelation("TransactionControlNumberCount_" +
                        currentUNHControlNumber, Integer.toString(transCount));
            }

            addOldCorrelation("TransactionCount", Integer.toString(transCount));
            
            // -- Container Document ID 
            addOldCorrelation("ContainerDocID", groupDocID);
        }    
    
    /**
     * Create Transaction correlations attached to a parent Interchange document
     * 
     * @param firstTransInfo - Information for first UNH segment in transaction
     * @param transCount - Number of transactions
     * @param outboundDate - Transaction processing time
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstInterchangeDoc(TransactionInfo firstTransInfo,
                                                        int transCount, String outboundDate)
                    throws CorrelationException {
        //Assume sequential control numbers
        String firstUNHControlNumber = firstTransInfo.getControlNumberValue();

        // Unlike the other transaction methods, this one does not reset correlations. It adds the
        // control numbers to the set already open.
        String currentUNHControlNumber = firstUNHControlNumber;
        for (int count = 0; count < transCount; count++) {
            addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
            currentUNHControlNumber = SIControlNumber.incrementHelper(
                    currentUNHControlNumber, 999999999999999L, "1");
        }

        // Same keyed count as in the group-document variant, with the same condition.
        if(currentUNHControlNumber.equals(firstUNHControlNumber) && transCount > 1) {
            addOldCorrelation("TransactionControlNumberCount_" +
                          currentUNHControlNumber, Integer.toString(transCount));
        }
    }

    /**
     * Create AUTACK Transaction Correlations
     * @param interchangeInfo - InterchangeInformation
     * @param autackUNHControlNumber - AUTACK Transaction Control Number
     * @param autackUNGControlNumber - AUTACK Group Control Number
     * @param currentUNBControlNumber - Current Interchange Control Number
     * @param groupDoc - Document for the group, used as container when usingGroups
     * @throws CorrelationException
     */
    private void createAutackCorrelation(InterchangeInfo interchangeInfo,
                                         String autackUNHControlNumber,
                                         String autackUNGControlNumber,
                                         String currentUNBControlNumber,
                                          Document groupDoc)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // -- Transaction Specific Correlations
        addOldCorrelation("TransactionSetID", "AUTACK");
        
        // Parties are chosen as in the common transaction correlations, under the fixed set ID
        // AUTACK.
        if (usingGroups && unhEnvelope != null) {
        	addOldCorrelation("TransactionSenderID", ungEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", ungEnvelopeReceiverID);
	        
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
        } else {
        	addOldCorrelation("TransactionSenderID", unbEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", unbEnvelopeReceiverID);
        }

        String currentUNHControlNumber = autackUNHControlNumber;
        addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
        currentUNHControlNumber = SIControlNumber.incrementHelper(
                currentUNHControlNumber, 999999999999999L, "1");
        
        addOldCorrelation("Standard", "EDIFACT");
        addOldCorrelation("Level", "Transaction");
        addOldCorrelation("Direction", "Outbound");
        
        if(unhEnvelope != null) {
            addOldCorrelation("TransactionEnvelopeName", unhEnvelope.getName());
            addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(unhEnvelope.getVersion()));
            addOldCorrelation("TransactionEnvelopeType", "UNH UNT Syntax 4");
        }
        
        addOldCorrelation("TransactionComplianceStatus", "OK");
        addOldCorrelation("TransactionCount", "1");
        
        //set the transaction time at minute granularity
        GregorianCalendar tempDate = new GregorianCalendar();
        // The configured time zone is applied when present, otherwise the JVM default zone is
        // used. Seconds are cleared below for minute granularity, but milliseconds are left
        // unchanged.
        if (timeZone != null) {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        tempDate.setTime(new Date());
        tempDate.set(Calendar.SECOND, 0);
        
        String outboundDate = Correlation.dateToString(tempDate.getTime());
        addOldCorrelation("TransactionDateTime", outboundDate);
        
        if (usingGroups) {
            addOldCorrelation("GroupControlNumber", autackUNGControlNumber);
        }
        addOldCorrelation("InterchangeControlNumber", currentUNBControlNumber);

        // With groups, the caller's group document must be non-null because it supplies the
        // container ID. Without groups, the interchange output document is used.
        if(usingGroups) {
            addOldCorrelation("ContainerDocID", groupDoc.getDocumentId());
        } else {
            addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
        }
    }

    /**
     * Correlations for an AUTACK group document
     * @param interchangeInfo - Interchange Information
     * @param autackUNGControlNumber - AUTACK Group Control Number
     * @param currentUNBControlNumber - Current Interchange Control Number
     * @throws CorrelationException
     */
    private void createAutackGroupCorrelation(InterchangeInfo interchangeInfo,
                                              String autackUNGControlNumber,
                                               String currentUNBControlNumber)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // -- Common Transaction Correlations
        addOldCorrelation("TransactionComplianceStatus", "OK");
        // Transaction count and compliance go onto the group document too. usingGroups is not
        // checked here, so the UNG fields are added as they stand.
        addOldCorrelation("TransactionCount", "1");
        GregorianCalendar tempDate = new GregorianCalendar();
        // Same minute-granularity time as for the AUTACK transaction.
        if (timeZone != null) {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        tempDate.setTime(new Date());
        tempDate.set(Calendar.SECOND, 0);
        
        String outboundDate = Correlation.dateToString(tempDate.getTime());

        // -- Group Specific Correlations
        addOldCorrelation("Direction", "Outbound");

        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
        }
        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
        }

        addOldCorrelation("GroupControlNumber", autackUNGControlNumber);
        addOldCorrelation("FunctionalID", "AUTACK");
        addOldCorrelation("GroupDateTime", outboundDate);
        addOldCorrelation("Level", "Group");
        
        addOldCorrelation("GroupComplianceStatus", "OK");
       
        if(ungEnvelope != null) {
            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
        }
        
        // The AUTACK group's ack status is always description 0.
        addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));

        // -- Common Interchange Correlation
        addOldCorrelation("InterchangeControlNumber", currentUNBControlNumber);

        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

	/**
	 * Write the UNH segment for 'controlNum' to 'interchangeBody' and to
	 * each of the other Writers that is not null.
	 * 
	 * @param interchangeBody
	 *           the Writer that holds the InterchangeBody so far
	 * @param groupWriter
	 *           the Writer that holds the GroupBody so far (may be null)
	 * @param transactionWriter
	 *           the Writer that holds the TransactionBody (may be null)
	 * @param controlNum
	 *           the transaction control number that is to be put in the UNH
	 * @param autackMsg
	 *           true if the UNH is for an AUTACK message, false for all others
	 * 
	 * @throws IOException
	 *            if there is a problem with the Writers
	 */
	private void buildUNH(Writer interchangeBody, Writer groupWriter, Writer transactionWriter,
			String controlNum, boolean autackMsg) throws IOException {
		// buildUNHImpl is called once per writer. The interchange body always receives the
		// segment; the group and transaction writers receive it only when non-null.
		interchangeBody.write(buildUNHImpl(controlNum, autackMsg));
		if ( groupWriter != null ) {
			groupWriter.write(buildUNHImpl(controlNum, autackMsg));
		}
		if ( transactionWriter != null ) {
			transactionWriter.write(buildUNHImpl(controlNum, autackMsg));		
		}		
	}

	/**
	 * Compute the size of a UNH segment built with the largest EDIFACT
	 * control number, as an upper bound on the UNH size.
	 * 
	 * @param autackMsg
	 *           true if the UNH is for an AUTACK message, false for all others
	 */
	private int getUNHSizeBound(boolean autackMsg) {
		// Building with the largest control number string gives the size bound for segments with
		// the same autackMsg flag.
		return buildUNHImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, autackMsg)
				.length();
	}

}
