package com.obbenor.woodstock.services.edi.deenvelopex12;

import com.obbenor.neo.NeoDatabaseException;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDISequenceCheck;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.services.edi.report.WarningEntry;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelationDBAccess;
import com.obbenor.woodstock.workflow.crl.Correlations;
import com.obbenor.woodstock.workflow.track.Tracking;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Deenvelopes one X12 interchange and records tracking correlations at interchange, group and
 * transaction level. The fields carry state between calls for the current ISA, GS and ST, so an
 * instance handles one workflow context at a time.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService{

	private StringBuffer statusReportBuffer				= new StringBuffer ();
	private boolean commitDespiteError					= true;
	private boolean compliantWithOutputTxErrors			= false;
	private WorkFlowContext wfc;
	private String isaParentID;
	private Document isaDocument						= null;
	private String isaEnvelopeID;
	private String isaEnvelopeName;
	private String isaEnvelopeVersion;
	private Document gsDocument							= null;
	private int transactionCount;
	private String acceptOrRejectGroup					= "ACCEPT";
	private int totalTransactionCount					= 0;
	private HashMap controlNumberMap					= null;
	private HashMap allTransactionDocs					= new HashMap();
	private int uniqueNameIndex 						= 1;
	private boolean txCorrelsStoredInGroupRpt;
	/**
	 * These two are static, so a lifespan set for one instance applies to every instance in the
	 * JVM.
	 */
	private static boolean bResetLifespan;
	private static long lifespan;

	private ExternalDataImpl harness = null;
	
    /**
     * These hold the transaction set ID and envelope already stored in the group's common
     * correlations. Per-transaction correlations repeat these values only when a transaction
     * differs from them.
     */
    private String currentGroupCommonTransSetID			= null;
    private SIEnvelope currentGroupCommonEnvelope		= null;
	
	
	protected void addInterchangeToSequenceCheckQueue()	throws WorkFlowException
	{
		try
		{
			EDISequenceCheck edisq = new EDISequenceCheck();
			edisq.setEnvelopeID(isaEnvelopeID);
			edisq.setInterchangeDocID(isaDocument.getDocumentId());
			edisq.setControlNum(headerInterchangeControlNumber);
			edisq.save();
			
			if(bResetLifespan)
			{
				isaDocument.setDocumentLifeSpan(lifespan);
			}
		}
		catch(EDIException e)
		{
			EDIBase.logEdiException ("EDI",
									 "EDI_X12DEENVELOPING",
									 "ERR_DeenvelopeX12ServiceImpl_exception48",
									 e);
			// Clear this flag before rethrowing, so a failed sequence-check save is not committed
			// as if the run had succeeded.
			commitDespiteError = false;
			throw new WorkFlowException (e.getLocalizedMessage(),
										 6);
		}
	}
	
	/**
	 * Extract control information from the current ISA/IEA envelope to populate the transaction correlations
	 * 
	 * @param stDocID the id of the document being tracked
	 * @param useBatchControlNumbers specifies whether the individual set ids/control numbers should be incorporated 
	 *        into the correlations instead of information from the complianceReport
	 * @param compliant specifies whether the transaction is compliant
	 * @return Correlations the correlations associated with the current document
	 */
	protected Correlations createTransactionCorrelation(String stDocID, boolean useBatchControlNumbers, boolean compliant) throws CorrelationException{

		// Build the shared transaction correlations only once per group, on the first transaction.
		// Later transactions add only the fields that vary. Whatever resets this flag for the next
		// group must run before that group's first transaction.
		if( !txCorrelsStoredInGroupRpt )
		{
			//store single set of correlations in parent doc report object (instead of re-creating common fields for each ST)
			Correlations commonCorrelations = groupComplianceReport.getCommonTransactionCorrelations();
			commonCorrelations.setScope("EDI");
			commonCorrelations.setWFID(wfc.getWorkFlowId());
	
            addOldCorrelation(commonCorrelations, "TransactionSenderID", groupApplicationSenderCode);
            if(interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length() > 0){            
            	addOldCorrelation(commonCorrelations, "TransactionSenderIDQualifier", interchangeSenderIDQualifier);
            }
            if (groupApplicationReceiverCode != null){
            	addOldCorrelation(commonCorrelations, "TransactionReceiverID", groupApplicationReceiverCode.trim());
                if(interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length() > 0){                
                	addOldCorrelation(commonCorrelations, "TransactionReceiverIDQualifier", interchangeReceiverIDQualifier);
                }
            }
            
            // This records the first transaction's set ID as the group default. Line 150 compares
            // every later transaction against it.
            currentGroupCommonTransSetID = complianceReport.getTransactionSet();
            addOldCorrelation(commonCorrelations, "TransactionSetID", currentGroupCommonTransSetID);
            if ( envelope != null ){
            	currentGroupCommonEnvelope = envelope;
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeName", envelope.getName());
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeVersion", String.valueOf(envelope.getVersion()));
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeType", "ST SE");
            }
            addOldCorrelation(commonCorrelations, "Standard", "EDI-X12");
            addOldCorrelation(commonCorrelations, "TransactionVersion", groupVersionReleaseIDCode);
            
            addOldCorrelation(commonCorrelations, "InterchangeControlNumber", headerInterchangeControlNumber);
            addOldCorrelation(commonCorrelations, "GroupControlNumber", headerGroupControlNumber);
            addOldCorrelation(commonCorrelations, "Level", "Transaction");
            addOldCorrelation(commonCorrelations, "Direction", "Inbound");
            String testIndicator = interchangeTestIndicator;
            if (testIndicator.equalsIgnoreCase("P"))
                addOldCorrelation(commonCorrelations, "TestMode", "Production");
            else if (testIndicator.equalsIgnoreCase("T"))
                addOldCorrelation(commonCorrelations, "TestMode", "Test Data");
            else if(testIndicator.equalsIgnoreCase("I"))
                addOldCorrelation(commonCorrelations, "TestMode", "Information");
	
	
			groupComplianceReport.setCommonTransactionCorrelations( commonCorrelations );
			txCorrelsStoredInGroupRpt = true;
		}


        initCorrelations(wfc.getWorkFlowId());
        addOldCorrelation("ContainerDocID", gsDocument.getDocumentId());
        
        String transSetID = complianceReport.getTransactionSet();
        // TransactionSetID is added per transaction only when it differs from the group's common
        // value. This keeps repeated fields out of each transaction's records.
        if( currentGroupCommonTransSetID == null || !currentGroupCommonTransSetID.equals( transSetID ) )
        	addOldCorrelation("TransactionSetID", transSetID);
        
        // The envelope name and version are added only when this transaction's envelope differs
        // from the one stored in the common correlations.
        if ( envelope != null  && !( envelope.equals( currentGroupCommonEnvelope ) ) ){
        	addOldCorrelation("TransactionEnvelopeName", envelope.getName());
        	addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(envelope.getVersion()));
        }
        
        // In batch mode one correlation set covers every control number in the map.
        // TransactionCount is then the number of distinct control numbers, not the number of
        // occurrences.
        if(useBatchControlNumbers)
        {
            Iterator controlIterator = controlNumberMap.keySet().iterator();

            while(controlIterator.hasNext()){
                String currentControlNumberValue = (String)controlIterator.next();
                addOldCorrelation("TransactionControlNumber", currentControlNumberValue);
                // only add the 'count' correlation if neither the control number sequence check
                // nor the duplicate control number check is performed
                if(!performControlNumberSequenceCheck && !performDuplicateControlNumberCheck)
                {
                    Integer occurrences = (Integer)controlNumberMap.get(currentControlNumberValue);
                    if(occurrences != null && occurrences.intValue() > 1)
                    {
                        addOldCorrelation("TransactionControlNumberCount_" + currentControlNumberValue, occurrences.toString());
                    }
                }
            }

            addOldCorrelation("TransactionCount", String.valueOf(controlNumberMap.size()));
        }
        else
        {
            // Outside batch mode each correlation set describes exactly one transaction,
            // identified by the control number found in the data.
            addOldCorrelation("TransactionCount", "1");
            addOldCorrelation("TransactionControlNumber", complianceReport.getControlNumberInData());
        }
        
        if(compliant)
        {
            addOldCorrelation("TransactionComplianceStatus", "OK");
        }
        else
        {
            addOldCorrelation("TransactionComplianceStatus", "NOT OK");
        }
        
        if (groupDateTime != null)
        {
            addOldCorrelation("TransactionDateTime", Correlation.dateToString(groupDateTime));
        }
                
        return trackingCorrelations;
	}
	
	
    protected Correlations createTransactionCustomCorrelations() throws CorrelationException{

        initCorrelations(wfc.getWorkFlowId());        

        if (null != translationEngine)
        {
            // This local variable hides the harness field. The field set in resetDataHarness is
            // left unchanged here.
            ExternalDataImpl harness = (ExternalDataImpl) translationEngine.getExternalDataHarness();

            NameValuePairs nvpCorrelations = harness.getCorrelationsNameValuePairs();
            NameValue nv;
            for (int i = 0; i < nvpCorrelations.size(); ++i) {
                nv = (NameValue) nvpCorrelations.get(i);
                addOldCorrelation(nv.name, (String) nv.value);
            }
            // Clear the harness after copying its pairs, so the next transaction does not pick up
            // these correlations again.
            harness.resetCorrelationsNameValuePairs();
        }
        
        return trackingCorrelations;
    }
	
	
	/**
	 * Extract control information from the current ISA/IEA envelope to populate the group correlations
	 * 
	 * @param gsDocID the id of the document being tracked
	 * @return Correlations 
	 */
	protected Correlations createGroupCorrelation(String gsDocID) throws CorrelationException
	{
		initCorrelations(wfc.getWorkFlowId());

        addOldCorrelation("GroupSenderID", groupApplicationSenderCode);
        if(interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length()  > 0){            
            addOldCorrelation("GroupSenderIDQualifier", interchangeSenderIDQualifier);
        }
		if (groupApplicationReceiverCode != null){
			addOldCorrelation("GroupReceiverID", groupApplicationReceiverCode.trim());
            if(interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length()  > 0){                
            	addOldCorrelation("GroupReceiverIDQualifier", interchangeReceiverIDQualifier);
            }
        }
        
        addOldCorrelation("GroupControlNumber", headerGroupControlNumber);
        addOldCorrelation("FunctionalID", groupFunctionalIDCode);
        addOldCorrelation("GroupVersion", groupVersionReleaseIDCode);
        addOldCorrelation("Standard", "EDI-X12");
        addOldCorrelation("InterchangeControlNumber", headerInterchangeControlNumber);
        addOldCorrelation("Level", "Group");
        addOldCorrelation("Direction", "Inbound");
        addOldCorrelation("ContainerDocID", isaDocument.getDocumentId());
        // TransactionCount is recorded only for accepted groups. A rejected group gets no count at
        // all, rather than a count of 0.
        if (acceptOrRejectGroup.equals ("ACCEPT"))
        {
            addOldCorrelation("TransactionCount", String.valueOf(transactionCount));
        }
        
        if ( envelope != null ){
        	addOldCorrelation("GroupEnvelopeName", envelope.getName());
        	addOldCorrelation("GroupEnvelopeVersion", String.valueOf(envelope.getVersion()));
        	addOldCorrelation("GroupEnvelopeType", "GS GE");
        }
            
        if (groupDateTime != null)
        {
            addOldCorrelation("GroupDateTime", Correlation.dateToString(groupDateTime));
        }
        String testIndicator = interchangeTestIndicator;
        if (testIndicator.equalsIgnoreCase("P"))
            addOldCorrelation("TestMode", "Production");
        else if (testIndicator.equalsIgnoreCase("T"))
            addOldCorrelation("TestMode", "Test Data");
        else if(testIndicator.equalsIgnoreCase("I"))
            addOldCorrelation("TestMode", "Information");
        
        // The group is NOT OK if its compliance report holds any error, whichever transaction
        // raised it.
        if (groupComplianceReport.getNumErrors() > 0)
        {
            addOldCorrelation("GroupComplianceStatus", "NOT OK");
        }
        else
        {
            addOldCorrelation("GroupComplianceStatus", "OK");
        }

		return trackingCorrelations;
	}

	/**
	 * Extract control information from the current ISA/IEA envelope to populate the interchange correlations
     *
     *@param isaDocID the id of the document being tracked
	 * @return Correlations 
	 */
	protected Correlations createInterchangeCorrelation(String isaDocID) throws CorrelationException{

        initCorrelations(wfc.getWorkFlowId());

        addOldCorrelation("InterchangeAuthInfoQualifier", interchangeAuthorizationInformationQualifier);
        if(interchangeAuthorizationInformation != null && interchangeAuthorizationInformation.length()  > 0){
        	addOldCorrelation("InterchangeAuthInfo", interchangeAuthorizationInformation);
        }
        addOldCorrelation("InterchangeSecInfoQualifier", interchangeSecurityInformationQualifier);
        if(interchangeSecurityInformation != null && interchangeSecurityInformation.length()  > 0){
        	addOldCorrelation("InterchangeSecAuthInfo", interchangeSecurityInformation);
        }
        addOldCorrelation("InterchangeSenderIDQualifier", interchangeSenderIDQualifier);
        addOldCorrelation("InterchangeSenderID", interchangeSenderID);
        addOldCorrelation("InterchangeReceiverIDQualifier", interchangeReceiverIDQualifier);
        addOldCorrelation("InterchangeReceiverID", interchangeReceiverID);
        addOldCorrelation("InterchangeControlNumber", 
        headerInterchangeControlNumber);
        addOldCorrelation("Standard", "EDI-X12");
        if (interchangeDateTime != null)
        {
            addOldCorrelation("InterchangeDateTime", Correlation.dateToString(interchangeDateTime));
        }
        addOldCorrelation("Level", "Interchange");
        addOldCorrelation("Direction", "Inbound");
        // isaParentID links the interchange to its containing document only when one is known.
        // Otherwise no ContainerDocID is written.
        if(isaParentID != null){
            addOldCorrelation("ContainerDocID", isaParentID);
        }
        
        // if the interchange contains errors and we're not accepting them then don't count the groups/transactions
        if((interchangeComplianceReport.getNumErrors() == 0) || (interchangeComplianceReport.getNumErrors() > 0 && acceptNonCompliantInterchanges)){
            addOldCorrelation("GroupCount", String.valueOf(groupCount));
            addOldCorrelation("TransactionCount", String.valueOf(totalTransactionCount));
        }
        if (isaEnvelopeName != null)
        {
            addOldCorrelation("InterchangeEnvelopeName", isaEnvelopeName);
        }
        if (isaEnvelopeVersion != null)
        {
            addOldCorrelation("InterchangeEnvelopeVersion", isaEnvelopeVersion);
            addOldCorrelation("InterchangeEnvelopeType", "ISA IEA");
        }
        // A missing acknowledgment flag is treated like "0" and recorded as NO. Any other value is
        // recorded as YES.
        if (interchangeAcknowledgmentRequested != null && !interchangeAcknowledgmentRequested.equals("0"))
        {
           addOldCorrelation("InterchangeAckRequested", "YES");
        }
        else
        {
            addOldCorrelation("InterchangeAckRequested", "NO");
        }
        
        String testIndicator = interchangeTestIndicator;
        if (testIndicator.equalsIgnoreCase("P"))
            addOldCorrelation("TestMode", "Production");
        else if (testIndicator.equalsIgnoreCase("T"))
            addOldCorrelation("TestMode", "Test Data");
        else if(testIndicator.equalsIgnoreCase("I"))
            addOldCorrelation("TestMode", "Information");
        
        if(interchangeComplianceReport.getNumErrors() > 0)
        {
            addOldCorrelation("InterchangeComplianceStatus", "NOT OK");
        }
        else
        {
            addOldCorrelation("InterchangeComplianceStatus", "OK");
        }

		return trackingCorrelations;

	}
	
	/**
	 * Copies every live correlation of prevDocID onto newDocID. Failures are logged and added to
	 * the status report, not thrown, so deenveloping continues.
	 */
	private void copyCorrelations(String prevDocID, String newDocID) 
	{
		try {
			CorrelationDBAccess cdba  = new CorrelationDBAccess();
			List prevCorrels = cdba.listObjects(prevDocID, "DOCUMENT", "live");
			if(null != prevCorrels)
			{
				Correlation cor = null;
				for(int i=0; i < prevCorrels.size(); i++)
				{
					cor = (Correlation)(prevCorrels.get(i));
					if(null != cor)
					{
						// The ID is cleared so the save creates new correlation rows for newDocID
						// and does not update the originals.
						cor.setCorrelationID(null);
						cor.setObjectID(newDocID);
						prevCorrels.set(i,cor);
					}
				}
				
				Correlations correls  = new Correlations(prevCorrels);
				correls.setType("DOCUMENT");
				correls.setIdentifier(newDocID);
				correls.setWFID(wfc.getWorkFlowId());
				correls.save();				
			}
		}
		catch (CorrelationException ce) 
		{
			LogService.logException("DeenvelopeX12ServiceImpl - Error copying correlations from " + prevDocID + " to " + newDocID , ce);
			statusReportBuffer.append("\nError copying correlations "+ prevDocID + " to " + newDocID);
			statusReportBuffer.append(ce.getLocalizedMessage());
		}
		catch (NeoDatabaseException nde) 
		{
			LogService.logException("DeenvelopeX12ServiceImpl - Error copying correlations from " + prevDocID + " to " + newDocID, nde); 
			statusReportBuffer.append("\nError copying correlations "+ prevDocID + " to " + newDocID);
			statusReportBuffer.append(nde.getLocalizedMessage());
		}
	}
    
   /** 
    * Retrieves the transaction set level Document object and associates the correlations
    *@param docID the document id
    *@param correls the correlations associated with the document id
    */
    private void trackTransctionDoc(String docID, Correlations correls, boolean statusError) 
    {
    	// A null docID is ignored, and nothing is tracked or saved for it.
    	if(null != docID)
    	{
    	   try {
			   Document transactionDoc = (Document)allTransactionDocs.get(docID);
			   // If the document is not found, the correlations are still saved under the ID. They
			   // then have no link to document tracking, and an error is logged.
			   if(transactionDoc != null)
			   {
				   track(transactionDoc, wfc, correls, isaDocument, null,
	                   "X12 Transaction", statusError);
			   }
			   else
			   {
			   	   Tracking.getLogger().logError("[DeenvelopeX12Service:" + wfc.getWorkFlowId() + "] Failed to locate transaction document for id '"+
			   	   	docID + "'. Correlation will be stored without link to document tracking records.");
			   	   correls.setIdentifier(docID);
			   	   correls.setWFID(wfc.getWorkFlowId());
			   	   correls.save();			   	   
			   }
		   }
		   catch (SQLException sqle) {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception49",
										sqle);
		       statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(sqle.getLocalizedMessage());
		   }	
		   catch (CorrelationException ce) 
		   {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception50",
										ce);
			   statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(ce.getLocalizedMessage());
		   }
		   catch (NeoDatabaseException sqle) 
		   {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception51",
										sqle);
			   statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(sqle.getLocalizedMessage());
		   }
		}

    }

    private void persistDocsToWorkflow(Iterator iter)
    {
    	Document curDoc = null;
        String docName = null;
        while(iter.hasNext())
        {
            curDoc = (Document)iter.next();
            
            // This applies the shared lifespan before the document is put into the workflow.
            if(bResetLifespan)
            {
                curDoc.setDocumentLifeSpan(lifespan);
            }
            docName = curDoc.getDocumentName();
            // If the workflow already holds a document with this name, a running suffix is added.
            // uniqueNameIndex is never reset here, so suffixes keep rising across calls, e.g.
            // "Doc-1", then "Doc-2".
            if(wfc.getDocument(docName) != null)
            {
                // for the case of multiple like doc names, append a unique suffix to the 
                // doc name
                docName = docName + "-" + uniqueNameIndex++;
            }
            wfc.putDocument(docName, curDoc);
        }
    }
    
    private void loadServiceParms()
    {
		// Only a value of YES, in any letter case, enables this. A missing or other value keeps
		// the default false.
		String tmp =(String) wfc.getWFContent("CompliantWithOutputTxErrors");
		if((tmp != null) && (tmp.equalsIgnoreCase("YES"))){
			compliantWithOutputTxErrors = true;
		}
		
		loadTrackingLevelParm(wfc);
    }
    
    /**
     * Compares two strings with null ok.  
     * 
     * Return true if both args are null, or equal and are not null otherwise returns false;
     *
     *@param arg1 the first string argument
     *@param arg2 the second string argument
     *@return boolean true if both args are null, or equal and are not null otherwise returns false;
     */
    private boolean isEqual(String arg1, String arg2){
        if((arg1 == null && arg2 == null) || (arg1 != null && arg2 != null && arg1.equals(arg2))){
            return true;
        }
        return false;
    }
    
    protected void resetDataHarness(WorkFlowContext wfc,
            String senderEntityID, String receiverEntityID, Document doc)
    {
        // If there is no translation engine, the harness field keeps its previous value, which may
        // be null, and is passed on unchanged.
        if (null != translationEngine)
        {
            harness = (ExternalDataImpl) translationEngine.getExternalDataHarness();
        }
        
        super.resetDataHarness(wfc, senderEntityID, receiverEntityID, doc, harness);
    }
    
    /**
     * Merges the entries of one compliance report into another.
     * @param srcReport the report whose entries are copied
     * @param targetReport the report that receives the entries
     * @param bOnlyErrors whether only the error entries are copied
     */
    private void mergeComplianceReports(ComplianceReport srcReport, ComplianceReport targetReport, boolean bOnlyErrors){
        if(!bOnlyErrors){
            Iterator<InfoEntry> iterInfo = srcReport.getInfoEntries();
            if(iterInfo != null){
                while( iterInfo.hasNext() ) {
                    InfoEntry entry = iterInfo.next();
                    targetReport.addEntry(entry);
                }
            }
        }
        // Error entries are always copied, even when bOnlyErrors is set.
        Iterator<ErrorEntry> iterError = srcReport.getErrorEntries();
        if(iterError != null){
            while( iterError.hasNext() ) {
                ErrorEntry entry = iterError.next();
                targetReport.addEntry(entry);
            }
            // Whenever the source gives an error iterator, code 533 is set to "REJECT" in every
            // info entry of the target. This happens even if the iterator yields no entries.
            replaceComplianceReportEntry("REJECT", targetReport,(short)533);
        }
        if(!bOnlyErrors){
            Iterator<WarningEntry> iterWarning = srcReport.getWarningEntries();
            if(iterWarning != null){
                while( iterWarning.hasNext() ) {
                    WarningEntry entry = iterWarning.next();
                    targetReport.addEntry(entry);
                }
            }
        }
    }
    
    /**
     * Copies the value for the given code from the first info entry of one compliance report
     * into the first info entry of another.
     * @param wtxGroupComplianceReport the report the value is taken from
     * @param complianceReport the report the value is written to
     * @param code the code of the value
     * @return the copied value, or null if nothing was copied
     */
    private Object replaceComplianceReportEntry(ComplianceReport wtxGroupComplianceReport, ComplianceReport complianceReport, short code){
        // Only the first info entry of each report is used. If either report has no info entries,
        // nothing changes and null is returned.
        Iterator iterGroupEntries = complianceReport.getInfoEntries();
        Iterator iterWTXGroupEntries = wtxGroupComplianceReport.getInfoEntries();
        if(iterGroupEntries.hasNext() && iterWTXGroupEntries.hasNext()) {
            InfoEntry entry = (InfoEntry)iterGroupEntries.next();
            InfoEntry wtxEntry = (InfoEntry)iterWTXGroupEntries.next();        
            Vector vecVals = entry.values();
            short[] names = entry.names();
            // After this loop, i is the index of the first name equal to code, or names.length if
            // none matches. For example, with names {10, 533, 20} and code 533, i ends at 1.
            int i=-1;
            do{
                i++;
            }while(i<names.length && code!=names[i]);
            
            Vector vecWTXVals  = wtxEntry.values();
            short[] wtxNames = wtxEntry.names();
            int j=-1;
            do{
                j++;
            }while(j<wtxNames.length && code!=wtxNames[j]);
            // The bounds check skips the write when either code was not found or the values vector
            // is shorter than the names array.
            if(i<vecVals.size() && j<vecWTXVals.size()){
                vecVals.set(i,vecWTXVals.get(j));
                return vecWTXVals.get(j);
            }
        }
        return null;
    }
    
    /**
     * Replaces the value for the given code in every info entry of a compliance report.
     * @param value the new value
     * @param complianceReport the report to update
     * @param code the code of the value
     */
    private void replaceComplianceReportEntry(Object value, ComplianceReport complianceReport, short code){
        // Unlike the overload above, this updates every info entry. An entry without the code is
        // left unchanged.
        Iterator iterEntries = complianceReport.getInfoEntries();
        while(iterEntries.hasNext()) {
            InfoEntry entry = (InfoEntry)iterEntries.next();        
            Vector vecVals = entry.values();
            short[] names = entry.names();
            int i=-1;
            do{
                i++;
            }while(i<names.length && code!=names[i]);
            
            if(i<vecVals.size()){
                vecVals.set(i,value);
            }
        }
    }
}
