package com.obbenor.woodstock.services.edi.envelopeX12;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.io.ByteArrayOutputStream;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService
{
	static private final String DB_POOL = (String) Manager.getProperties().get("local_dbPool");

	private WorkFlowDef wfd = null;
	private ContractProxy isaContract = null;

	// ISA Envelope variables
	private SIEnvelope isaEnvelope;	
	private String isaControlNumberName = null;
	private String gsEnvelopeSenderID = null;
	private String gsEnvelopeReceiverID = null;
	private String isaEnvelopeSenderID = null;
	private String isaEnvelopeReceiverID = null;

	private String isaDocID;
	private String mapNameParm = null;
	
	// Interchange and Group header variables
	private Date currentDate;
	private String transactionSetIdCode;
	private String implementationConventionReference;
	private String groupFunctionalIDCode;
	private String groupResponsibleAgencyCode;
	private String groupVersionReleaseIDCode;
	private String currentGSControlNumber;
	private String interchangeControlVersionNumber;
	private String interchangeAcknowledgmentRequested;
	private String interchangeTestIndicator;
	private String interchangeControlNumber;

	// overidden properties
	private boolean envelopeOverridesEnabled = true;
	private boolean outputParmsEnabled = true;

	// TA1s are treated differently when being enveloped.
	private boolean envelopingAcks = false;

	private String firstSTControlNumber;
	private String lastSTControlNumber;

	private String wfcName = null; // name of the business process to start for the enveloped document

	/**
	 * Remembers the new document id in isaDocID so later steps can refer to the interchange
	 * document.
	 */
	private Document createISADoc(){
		Document isaDoc = wfContext.newDocument();

		isaDoc.setContentType("Application");
		isaDoc.setContentSubType("EDI-X12");		
		isaDoc.setCharEncoding(encoding);
		isaDocID = isaDoc.getDocumentId();
		
		return isaDoc;
	
	}
	
	/**
	 * Starts the business process named by wfcName with d as its primary document, passing on the
	 * caller's user token. Returns null when wfcName is null. Throws WorkFlowException when the
	 * name has no workflow definition (id -1).
	 */
	private WorkFlowContext spawnBusProcess(Document d) throws SQLException, WorkFlowException,InitialWorkFlowContextException{
		WorkFlowContext newWorkflow = null;		
		
		// A business process is only started when wfcName is set.
		if (wfcName != null) {
			InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
			saveWFCParms(iwfc);
			iwfc.setOrigWFCID(wfContext.getWorkFlowContextId());
			iwfc.setInitiatorName(wfContext.getServiceName());
			String userId = wfContext.getUserToken();
			if (null != userId) {
				iwfc.setUserToken(userId);
			}		
			int workFlowDefId = WorkFlowDef.getIDForName(wfcName);
			if (workFlowDefId == -1) //Error
			{
				EDIBase.logEdiError("EDI", "EDI_GENERICENVELOPING", "ERR_EnvelopeGenericServiceImpl_invalidWorkflowName",new Object[]{""+ wfcName});				
				throw new WorkFlowException(String.format(
				"Invalid value (%s) - no matching id found.", wfcName),2);
			}				
			iwfc.setWorkFlowDefId(workFlowDefId);		
			iwfc.putPrimaryDocument(d); //the given document becomes the primary document
			
			newWorkflow = iwfc.start(wfContext);			
		}	
		return newWorkflow;
	}

	

	/**
	 * Copies the envelope values onto the new workflow as content elements, only when
	 * outputParmsEnabled. Null values are skipped, except the three interchange ids, which are
	 * always added.
	 */
	protected void saveParms(InitialWorkFlowContext workFlow)
	{
		if (outputParmsEnabled)
		{
			if (transactionSetIdCode != null) { workFlow.addContentElement("TransactionSetIDCode", transactionSetIdCode); }
			if (firstSTControlNumber != null) { workFlow.addContentElement("FirstTransactionSetControlNumber", firstSTControlNumber); }
			if (implementationConventionReference != null) { workFlow.addContentElement("ImplementationConventionReference", implementationConventionReference); }
			if (lastSTControlNumber != null) { workFlow.addContentElement("TransactionSetControlNumber", lastSTControlNumber); }
			if (gsEnvelopeSenderID != null) { workFlow.addContentElement("GroupApplicationSenderCode", gsEnvelopeSenderID); }
			if (gsEnvelopeReceiverID != null) { workFlow.addContentElement("GroupApplicationReceiverCode", gsEnvelopeReceiverID); }		
			if (currentGSControlNumber != null) { workFlow.addContentElement("GroupControlNumber", currentGSControlNumber); }
			if (groupVersionReleaseIDCode != null) { workFlow.addContentElement(GROUP_VERSION_RELEASE_ID_CODE, groupVersionReleaseIDCode); }
			if (groupFunctionalIDCode != null) { workFlow.addContentElement(GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode); }		
	
			workFlow.addContentElement("InterchangeSenderID", isaEnvelopeSenderID);
			workFlow.addContentElement("InterchangeReceiverID", isaEnvelopeReceiverID);
			workFlow.addContentElement("InterchangeControlNumber", interchangeControlNumber);
	
			if (interchangeControlVersionNumber != null) { workFlow.addContentElement("InterchangeControlVersionNumber", interchangeControlVersionNumber); }
			if (interchangeTestIndicator != null) { workFlow.addContentElement("InterchangeTestIndicator", interchangeTestIndicator); }			
			if (userDefinedValue1 != null) workFlow.addContentElement("UserDefinedValue1", userDefinedValue1);		
			if (userDefinedValue2 != null) workFlow.addContentElement("UserDefinedValue2", userDefinedValue2);
			if (mapNameParm != null) workFlow.addContentElement("MapName", mapNameParm);
			
			if (extractDirectory != null)
			{
				workFlow.addContentElement("ExtractDirectory",extractDirectory);
			}
			
			if (extractFilename != null)
			{
				workFlow.addContentElement("ExtractFilename",extractFilename);
			}
			
			if (extractMailbox != null)
			{
				workFlow.addContentElement("ExtractMailbox",extractMailbox);
			}
			
			if (extractMailboxMessageName != null)
			{
				workFlow.addContentElement("ExtractMailboxMessageName",extractMailboxMessageName);
			}
	
		}
	}
	
	/**
	 * Wraps an acknowledgment document in an ISA/IEA interchange with no group or transaction set,
	 * reserves the next ISA control number in its own transaction, and returns an unstarted
	 * workflow context holding the result as its primary document.
	 */
	public InitialWorkFlowContext envelopeTA1(Document docToEnvelope, WorkFlowContext wfc)
				throws EDIException {
			Connection conn = null;		
	
			try {
				wfContext = wfc;
				messageDocToEnvelope = docToEnvelope;
	
				//Get the state - extension EDI.STATE
				try {
					messageDocState = (EDIState)docToEnvelope.getExtension("EDI.STATE");
				} catch (SQLException e) {
					EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception22",e);
					
					throw new EDIException("EnvelopeX12.envelopeTA1(...): A SQL Exception occurred while retrieving the document extension.",
									"Cannot retrieve the document extension.");
				}
				envelopeIDs = messageDocState.getEnvelopes();
	
				// we set this flag if we are enveloping an Acknowledgment
				// TA1s are treated differently.
				envelopingAcks = true;
	
	
				loadISAEnvelope();
				//Override the envelope id parms from the incoming doc corelations
				if (envelopeOverridesEnabled) {				
					HashMap parms = Correlation.getCorrelations(messageDocToEnvelope.getDocumentId());
					// if there is no EDIEncoderVersion, the correlations being fetched
					// from the current document do not have the expected correlations
					// so we need to look in the previous document
					if ((parms != null) && (!parms.containsKey("EDIEncoderVersion"))) { //$NON-NLS-1$
						parms = Correlation.getCorrelations(messageDocToEnvelope.getPreviousDocumentId());
					}
					loadISAEnvelopeOverrides(parms);
				}			
				generateISAResourceNames();				
	
				// No interchange acknowledgment is requested for the enveloped TA1.
				interchangeAcknowledgmentRequested = "0";
	
				Document isaDoc = createISADoc();
				currentDate = new Date();
				ByteArrayOutputStream newBodyBytes = new ByteArrayOutputStream();
				
	
				BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(newBodyBytes, encoding));
	
				conn = ConnectionService.getInstance().getConnection(DB_POOL);
	
				conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
				conn.setAutoCommit(false);
				String hashKey = null;
	
				// Control number type 2 keeps one counter per sender/receiver pair, created with
				// "1" the first time that pair is seen; type 1 shares a global counter by id; type
				// 0 keeps the number on the envelope itself.
				if (isaEnvelope.getControlNumberType() == 2) {
					try {
						hashKey = SIControlNumber.createIfNotPresent(isaControlNumberName, isaEnvelopeSenderID, isaEnvelopeReceiverID, "1");
	
					} catch (java.sql.SQLException sqle) {
						EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception23", sqle);
						throw new EDIException(sqle);
					}
				} else if (isaEnvelope.getControlNumberType() == 1) {
					hashKey = isaEnvelope.getGlobalControlNumberId();
				}
	
				SIControlNumber isaControlNumber = null;
				if (isaEnvelope.getControlNumberType() == 0) {
					// Type 0 loads and locks the number through the envelope, so saving and
					// unlocking below must also go through the envelope; the other types save and
					// unlock the SIControlNumber object.
					isaControlNumber = (SIControlNumber) isaEnvelope.loadControlNumber(this.getClass().getName(),
							300000L, 7200000L, conn);
				} else {
					isaControlNumber = new SIControlNumber(hashKey, conn, true, this.getClass().getName(),
							300000L, 7200000L, null);
				}
				// The value read here is the one written into the ISA; the counter is then
				// advanced for the next interchange, wrapping after 999999999 back to "000000001".
				String currentISAControlNumber = isaControlNumber.getValue();
				isaControlNumber.increment(currentISAControlNumber, 999999999L, "000000001");
				
				if (isaEnvelope.getControlNumberType() == 0) {
					isaEnvelope.saveControlNumber(conn);
				} else {
					isaControlNumber.save(conn);
				}
				// Committing before the ISA is built makes the used number permanent even if
				// writing the body fails later, so a number is never handed out twice.
				conn.commit();
				
				// The lock is released right after the commit so other enveloping runs can take
				// the next number while this document is still being written.
				if (isaEnvelope.getControlNumberType() == 0) {
					isaEnvelope.unlock();
				} else {
					isaControlNumber.unlock();
				}
				
				buildISA(newBody, currentISAControlNumber);
				BufferedReader body;
				// The body is read in its own encoding when one is set, otherwise in the platform
				// default; the output is always written in the envelope encoding.
				if(docToEnvelope.getCharEncoding()!=null){
					 body = new BufferedReader(new InputStreamReader(docToEnvelope.getBodyInputStream(), docToEnvelope.getCharEncoding()));
				}else{
					 body = new BufferedReader(new InputStreamReader(docToEnvelope.getBodyInputStream()));
				}
	
	            copyEncodedDocument(body,newBody, null,false, wfc);
	            
				// A TA1 carries no functional groups, so the IEA reports a group count of 0.
				buildIEA(newBody, 0);
				newBody.flush();
				isaDoc.setBody(newBodyBytes.toByteArray());
				isaDoc.setDocumentName("ISA");
				isaDoc.setBodyName("ISA");
				
				InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
				iwfc.putPrimaryDocument(isaDoc);
				iwfc.addContentElement("InterchangeSenderID", this.isaEnvelopeSenderID);
				iwfc.addContentElement("InterchangeReceiverID", this.isaEnvelopeReceiverID);
				iwfc.addContentElement("InterchangeControlNumber", this.interchangeControlNumber);
				
				if(iwfc!=null){
					iwfc.addContentElement("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
				}
				
				if (interchangeTestIndicator != null) { 
					iwfc.addContentElement("InterchangeTestIndicator", interchangeTestIndicator);
				}
				
				//Group Header values
				if (gsEnvelopeSenderID != null) { 
					iwfc.addContentElement("GroupApplicationSenderCode", gsEnvelopeSenderID);
				}
				
				if (gsEnvelopeReceiverID != null) { 
					iwfc.addContentElement("GroupApplicationReceiverCode", gsEnvelopeReceiverID);
				}		
				if (currentGSControlNumber != null) { 
					iwfc.addContentElement("GroupControlNumber", currentGSControlNumber);
				}
				
				
				if (firstSTControlNumber != null) { 
					iwfc.addContentElement("FirstTransactionSetControlNumber", firstSTControlNumber);
				}
				
				if (lastSTControlNumber != null) { 
					iwfc.addContentElement("TransactionSetControlNumber", lastSTControlNumber); 						
				}
				
				if (groupFunctionalIDCode != null) { 
					iwfc.addContentElement(GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode); 
				}		
	
				String outboundDate = Correlation.dateToString(currentDate);
	
				// Automatically create correlations.
				createInterchangeCorrelations(outboundDate, false);
	
				checkParent(docToEnvelope, wfContext, isaDoc.getDocumentId());
				track(isaDoc, wfContext, trackingCorrelations, docToEnvelope, null,"X12 Interchange");
	
				// Select the business process to invoke according to the invoke mode.
				if (invokeBPMode.equals("SpecifyContract")) {
					iwfc.setWorkFlowName(this.isaContract.getWorkFlowName());
					iwfc.addContentElement("b2b-contract-id", this.isaContract.getContractID());
				} else if (invokeBPMode.equals("SpecifyBP")) {
					if (wfd != null) {
						iwfc.setWorkFlowName(wfd.getName());
					}
				} else if (invokeBPMode.equals("LookupContract")) {
	
					ContractProxy contract = lookupISAContract();
	
					if (contract != null) {
						iwfc.setWorkFlowName(contract.getWorkFlowName());
						iwfc.addContentElement("b2b-contract-id", contract.getContractID());				
					}
				}
	
				// Clear the RequiresEnvelope flag of the enveloped document.
				Correlation tracking = new Correlation("RequiresEnvelope", "1","EDI", "DOCUMENT", docToEnvelope.getDocumentId());
				if (tracking.exists()) {
					Correlation.updateValue(tracking.getCorrelationId(), "0");
				}
	                   
	            return iwfc;    
			} catch (CorrelationException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception24", e);
				throw new EDIException(e);
			} catch (SQLException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception25", e);
				throw new EDIException(e);
			} catch (IOException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception26", e);
				throw new EDIException(e);
			} finally {
				// This runs on every exit, including failures before the number was committed, so
				// an envelope lock taken in loadControlNumber is always released.
				isaEnvelope.unlock();
	
				if (conn != null) {
					try {
						// restore isolation level and auto-commit before freeing the connection
						conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
						conn.setAutoCommit(true);
					} catch (SQLException e) {
						EDIBase.logEdiException("SQLException thrown", e);
					}
					ConnectionService.getInstance().freeConnection(DB_POOL, conn);
				}
			}
	}
	
	/**
	 * Writes a Transaction Set header.
	 */
	private void buildST(Writer newBody, String controlNumberValue) throws IOException {
		write(newBody, "ST");
		write(newBody, elementSeparatorEncoded);
		write(newBody, transactionSetIdCode);
		write(newBody, elementSeparatorEncoded);
		// The control number is padded to at least 4 characters with leading zeros, e.g. "7"
		// becomes "0007".
		writeField(newBody, controlNumberValue, 4, (short) 1, '0');
		if (implementationConventionReference != null) {
			write(newBody, elementSeparatorEncoded);
			write(newBody, implementationConventionReference);
		}
		write(newBody, segmentTerminatorEncoded);
		if(!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}	


	/**
	 * Writes a Transaction Set trailer; segmentCount is written as given, and the control number
	 * is padded the same way as in buildST so the two match.
	 */
	private void buildSE(Writer newBody, String controlNumberValue, String segmentCount) throws IOException {
		write(newBody, "SE");
		write(newBody, elementSeparatorEncoded);
		write(newBody, segmentCount);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, controlNumberValue, 4, (short) 1,'0');
		write(newBody, segmentTerminatorEncoded);
		if(!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}

	/**
	 * Writes a Functional Group header.
	 */
	private void buildGS(Writer newBody, String currentGSControlNumber) throws IOException {
		write(newBody, GS_TAG);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupFunctionalIDCode, 2, (short) 0, ' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, gsEnvelopeSenderID, 2, (short) 0, ' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, gsEnvelopeReceiverID, 2, (short) 0,' ');
		write(newBody, elementSeparatorEncoded);
		// Versions that sort before "003072" use a six-digit date (yyMMdd), later ones eight
		// digits (yyyyMMdd). The compare is on strings, so codes must have the same fixed width to
		// order correctly, and a null version code throws here.
		String groupDateFormatToUse = "yyyyMMdd";
		if (groupVersionReleaseIDCode.compareTo("003072") < 0) {
			groupDateFormatToUse = "yyMMdd";
		}
	
		// date and time are stored in fields as well as written, so they keep the values of the
		// most recent GS.
		date = dateToString(currentDate, groupDateFormatToUse, timeZone);
	
		time = dateToString(currentDate, "HHmm", timeZone);
		write(newBody, date);
		write(newBody, elementSeparatorEncoded);
		write(newBody, time);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, currentGSControlNumber, 1, (short) 1,'0');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupResponsibleAgencyCode, 1, (short) 0,' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupVersionReleaseIDCode, 1, (short) 0,' ');
		write(newBody, segmentTerminatorEncoded);
		if (!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}

	/**
	 * Writes a Functional Group trailer holding the transaction set count and the same group
	 * control number as the matching GS.
	 */
	private void buildGE(Writer newBody, String currentGSControlNumber, int txCount) throws IOException {
		write(newBody, GE_TAG);
		write(newBody, elementSeparatorEncoded);

		writeField(newBody, String.valueOf(txCount), 1, (short) 1,'0');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, currentGSControlNumber, 1, (short) 1,'0');
		write(newBody, segmentTerminatorEncoded);
		if (!streamSegments &&!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}
}
