package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDupTable;
import com.obbenor.woodstock.packager.EDIINT.OutputInfo;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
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
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public class EDIINTPipelineServiceImpl implements IService{

	public String m_ssContractID = null;
	public String m_ssB2BProfileID = null;
	public boolean m_bHTTPResponseSent = false;

	String m_ssSMTPMDNWorkflow = null;
	String m_ssHTTPSYNCMDNWorkflow = null;
	String m_ssHTTPASYNCMDNWorkflow = null;
	public boolean m_bPutMDNsInWFC = false;

	private WorkFlowContext wfc = null; 
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG); 
	private String sessionId = null;
	// Check if the policy is defined to track EDIINT COMM.
    private final boolean isCommBaseEnabled=DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled();


	/**
	 * Returns true only when a correlation record with this message ID exists and is marked
	 * inbound (direction 0); a matching outbound record is not a duplicate. Database errors are
	 * logged and rethrown, and the pooled connection is always released.
	 */
	private boolean IsDuplicateMessage(String ssMessageID, EDIINTLogger aLogger) throws Exception{
		boolean bReturn = false;
		String ssPool = null;
		Connection dbConnection = null;
		try{
			if(debug){
				aLogger.LogInfo("EDIINTPipelineService.Checking for duplicate message...");
			}		
			Properties p = Manager.getProperties();
			// The pool name comes from the "dbPool" manager property and is also passed back when
			// the connection is freed.
			ssPool = (String)p.get("dbPool");
			dbConnection = JDBCService.getConnection(ssPool);		
	
			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);		
			bReturn = aTable.getByMessageID(ssMessageID);
	
			//if we find the ID, it's a duplicate only if it's a received message
			if(bReturn){
				if(aTable.m_DIRECTION == 0){
					bReturn = true;   //duplicate only in INBOUND direction
				}else{
					bReturn = false;
				}
			}
		}catch(Exception e){
			aLogger.LogException("Exception in IsDuplicateMessage", e);
			throw e;
		}finally{
			JDBCService.freeConnection(ssPool, dbConnection);
			if(bReturn && debug){
				aLogger.LogInfo("EDIINTM: Duplicate message found");
			}
			if(debug){
				aLogger.LogInfo("EDIINTM: finished checking for duplicate message");
			}
		}

		return bReturn;
	}



	/**
	 * Records the MDN being sent for a received message and either places it in the current
	 * workflow or starts a separate workflow to deliver it. The array parameters act as
	 * out-values: ssMDNRecordID[0] receives the correlation record ID, bFoundRecord[0] is cleared
	 * when no record existed, and bPrimaryDocumentSet[0] tracks whether the primary document slot
	 * is already taken. Exceptions from the body are logged and turned into a false return, so
	 * callers see failure only through the return value.
	 */
	private boolean HandleOutboundReceipt2(String[] ssMDNRecordID, boolean[] bFoundRecord, Document documentRef,
			String ssDocumentID, String ssType, boolean[] bPrimaryDocumentSet, OutputInfo anInfo, MessageInfo aMessageInfo, 
			EDIINTLogger aLogger)
					throws WorkFlowException {
		boolean bReturn = true;
		Connection dbConnection = null;
		final String METHOD_NAME = ".HandleOutboundReceipt2";
		try{
			if(debug){
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceipt2()... starting");
			}
			dbConnection = Conn.getConnection();
			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;
			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			Document MDNDocument = null;

			//check whether we already have a record for the message being disposed;
			//if not, a new record is added for it

			if(debug) {
        aLogger.LogInfo("EDIINTPipelineService Searching for record for message "+anInfo.m_ssOriginalMessageID);
      } 
      
			// A miss means no correlation row exists yet; the fields set here are only persisted
			// later through aTable.add, after the MDN document and workflow have been set up.
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);
			if(!bTemp){
			    if(debug) {
            aLogger.LogInfo("EDIINTPipelineService No record found for message "+anInfo.m_ssOriginalMessageID);
          } 
          
				bNeedToAdd = true;
				bFoundRecord[0]=false;
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			}else{
			    if(debug) {
            aLogger.LogInfo("EDIINTPipelineService Record found for message "+anInfo.m_ssOriginalMessageID);
          }
          
				//if we've already got the dup fields filled, we've already got an MDN/message pair
				if(aTable.m_MDN_WFC_INFO != null){
					// The duplicate table is built from the record as it stands now, before the
					// MDN fields below are overwritten, so it captures the previous MDN.
					aDupTable = new MessageMDNDupTable(aTable, dbConnection);			
				}
			}


			MDNDocument = wfc.newDocument(documentRef, false);
			if(isCommBaseEnabled) {
				try {
				  if (anInfo.m_ssMDNMessageID != null)
		        CorrelManager.trackMessageID(MDNDocument, anInfo.m_ssMDNMessageID);
		      CorrelManager.trackOutboundDirection(MDNDocument);
		      CorrelManager.EDIINT.trackType(MDNDocument, "MDN");
		      CorrelManager.trackTrackingType(MDNDocument, "EDIINT MDN");
          CorrelManager.trackAction(MDNDocument, "CREATE");
				} catch (CorrelationException ex) {
				 Tracking.getLogger().logException("["+wfc.getServiceName()+"] Failed to track document '"+MDNDocument.getDocumentId()+"'.", ex);
			  }
			}

			MDNDocument.setDocumentName("Sterling Integrator MDN Response");
			MDNDocument.setSubject("MDN for message "+anInfo.m_ssOriginalMessageID);
			MDNDocument.setContentType(anInfo.m_ssType);
			MDNDocument.setContentSubType(anInfo.m_ssSubtype);
			MDNDocument.setBody(anInfo.m_bData);

			// The record is marked as acknowledged in the inbound direction (0), which is the same
			// direction IsDuplicateMessage treats as a received message.
			aTable.m_ACKNOWLEDGED = 1;//update the correlation record for the response being sent
			aTable.m_DIRECTION = 0;
			aTable.m_DISPOSITION = anInfo.m_ssMDNDisposition;
			aTable.m_DISPOSITION_MOD = anInfo.m_ssMDNDispositionModifier;
			aTable.m_MDN_MESSAGE_ID = anInfo.m_ssMDNMessageID;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			byte[] bMIC = null;
			if(anInfo.m_ssReceivedContentMIC != null){
				//needs to be decoded
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
			}

			//		MIC can be MD5, SHA1, SHA256, SHA384 or SHA512
			if(bMIC != null){
				// The MIC slot is picked purely by decoded byte length: 16, 20, 32 and 48 bytes
				// map to MD5, SHA1, SHA256 and SHA384, and any other length lands in the SHA512
				// column, including truncated or malformed values.
				if(bMIC.length == 16){//MD5
					aTable.m_MD5_MIC = bMIC;
				}
				else if(bMIC.length == 20){//SHA1
					aTable.m_SHA1_MIC = bMIC;
				}
				else if(bMIC.length == 32){//SHA256
					aTable.m_SHA256_MIC = bMIC;
				}
				else if(bMIC.length == 48){//SHA384
					aTable.m_SHA384_MIC = bMIC;
				}
				else{//SHA512
					aTable.m_SHA512_MIC = bMIC;
				}
			}

			aTable.m_MDN_WFC_INFO = MDNDocument.getDocumentId();
			aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());

			if(m_bPutMDNsInWFC){
				//this is where we add the MDN to this WF
				//check the primary doc flag
				if(!bPrimaryDocumentSet[0]){
					if(debug) {
            aLogger.LogInfo("EDIINTPipelineService: adding MDN to current context as PrimaryDocument ");
          }
          
					//add doc as primary
					wfc.putPrimaryDocument(MDNDocument);
					bPrimaryDocumentSet[0] = true;

				} else{
					//add doc as VC Document
					String ssID = Util.createXMLSafeGUID();
					if(debug) {
             aLogger.LogInfo("EDIINTPipelineService: adding MDN to current context as document "+ssID);
           }
           
					// Math.abs keeps the name free of a minus sign; for Integer.MIN_VALUE it still
					// returns a negative number.
					wfc.putDocument("MDN"+Math.abs(ssID.hashCode()), MDNDocument);
				}
			}	else{//otherwise start a new workflow to send the MDN


				InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
				// The child workflow gets a copy of this workflow's ProcessData under
				// parent_ProcessData so the MDN workflow can read the original context.
				iwfc.addContentElement("parent_ProcessData", wfc.getWFContent("/ProcessData"));
				iwfc.putPrimaryDocument(MDNDocument);

				if(m_ssContractID != null){
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: setting b2b-contract-id to "+m_ssContractID);
					}
					//pass contract ID along
					iwfc.addContentElement("b2b-contract-id", m_ssContractID);
					iwfc.addContentElement("b2b-contract-id", m_ssContractID);
				}
        
				iwfc.addContentElement("b2b-raw-message", "true");
				iwfc.addContentElement("xport-b2b-mode", "on");

				// Delivery route: AS1 always goes out by SMTP; otherwise a missing receipt
				// delivery option means a synchronous HTTP reply on the same transport session,
				// and any other value picks an async route by its protocol. An unknown protocol
				// fails the whole call.
				if(ssType.compareToIgnoreCase("AS1") == 0){//SMTP
					iwfc.addContentElement("b2b-protocol", "smtp");
					iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
					String ssProfileID = lookupProfileForResponse(m_ssContractID, aLogger);
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending SMPT MDN");
						aLogger.LogInfo("EDIINTPipelineService: Looking up production profile for response using contract ID "+m_ssContractID);
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
						aLogger.LogInfo("Response profile ID is "+ssProfileID);
					}		
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to look up profile for MDN");
					}
				}else if(aMessageInfo.m_ssReceiptDeliveryOption == null){//HTTPS(synchronous)
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending synchronous HTTP MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPSYNCMDNWorkflow);
					}
					iwfc.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "http");
					// A synchronous MDN must go back on the inbound connection, so both transport
					// IDs are required and the call fails without them.
					String ssSessionID = (String)wfc.getWFContent("transport-session-id");
					if(ssSessionID != null){
						iwfc.addContentElement("transport-session-id", ssSessionID);
					}else{
						throw new Exception("Required parameter transport-session-id not found");
					}
					String ssInstanceID = (String)wfc.getWFContent("transport-instance-id");
					if(ssInstanceID != null){
						iwfc.addContentElement("transport-instance-id", ssInstanceID);
					}else{
						throw new Exception("Required parameter transport-instance-id not found");
					}

					iwfc.addContentElement("b2b-message-mode", "request-response");

				}else if((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0) ||
						(aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)
						){//HTTP(s) (asynchronous)
					iwfc.addContentElement("b2b-message-mode", "send");//be sure to set b2b-message-mode to "send"
					iwfc.setWorkFlowName(m_ssHTTPASYNCMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "http");
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending asynchronous HTTP MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPASYNCMDNWorkflow);
						aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to "+aMessageInfo.m_ssReceiptDeliveryOption);
					}
					String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to locate profile for asynchronous MDN to "+aMessageInfo.m_ssReceiptDeliveryOption);	
					}
				}else if((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0)){//SMTP (asynchronous)
					iwfc.addContentElement("b2b-message-mode", "send");//be sure to set b2b-message-mode to "send"
					iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "smtp");
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending mailto MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
						aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to "+aMessageInfo.m_ssRecieptDeliveryAddress);
					}
					String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to locate profile for MAILTO MDN to "+aMessageInfo.m_ssRecieptDeliveryAddress);	
					}
				}else{//PROTOCOL NOT HANDLED
					throw new Exception("Unknown or unsupported receipt delivery protocol "+aMessageInfo.m_ssRecieptDeliveryProtocol);
				}

				if(debug){
					aLogger.LogInfo("EDIINTPipelineService: InitialWorkFlowContext.start() for MDN workflow");
				}

				try{
					// Linking the parent ID before start ties the MDN workflow to this one; if the
					// start fails, an exception is thrown and the method returns false through the
					// outer catch.
					iwfc.setParentWFId(wfc.getWorkFlowId());
					iwfc.start(wfc);					
					// Setting this flag tells the caller a response has already been handed to a
					// workflow, including the synchronous HTTP case.
					m_bHTTPResponseSent = true;
				}catch(InitialWorkFlowContextException iwfce){
					aLogger.LogException("Exception on InitialWorkFlowContext.start for MDN workflow", iwfce);
					bReturn = false;
					throw new Exception("Unable to start MDN workflow "+iwfce.getMessage());
				}
			}
			try{


				// bGotOldMDN is never set to true here, so this branch always runs.
				if(!bGotOldMDN){
					if(bNeedToAdd){
						if (debug){
							aLogger.LogInfo("Adding new MDN Correlation record for received message");
						}
						ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
					}else{
						if (debug){
							aLogger.LogInfo("Updating MDN Correlation record for received message");
						}
						// When the record already held an MDN, the earlier message/MDN pair is
						// copied into the duplicate table first, and its child document rows are
						// moved to point at that copy before the main record is overwritten by
						// updateByOID below.
						if(aDupTable != null){
							String ssDupObjectID = aDupTable.add();
							// The -1 argument is passed as given to fetch the child documents of
							// this record.
							LinkedList aList = MessageMDNDocTable.getAllByParentID(aTable.m_OBJECT_ID, -1);
							//reparent child documents
							Iterator anIterator = aList.iterator();
							while(anIterator.hasNext()){
								MessageMDNDocTable temp = (MessageMDNDocTable)anIterator.next();
								temp.m_PRNT_OBJECT_ID = ssDupObjectID;
								temp.m_WF_ID = aDupTable.m_WF_ID;
								temp.updateByOID(temp.m_OBJECT_ID);
							}							
						}
						ssMDNRecordID[0] = aTable.m_OBJECT_ID;
						aTable.updateByOID(aTable.m_OBJECT_ID, wfc.getWorkFlowId());
					}
				}
			}catch(Exception e){
				aLogger.LogException("Exception adding MDN correlation record for received message",e);
				bReturn = false;
				throw e;
			}
			// Visibility events are fired only for AS2 once both the MDN document and the
			// correlation record have IDs; a failure to fire is logged and does not change the
			// result.
			if(ssType.compareToIgnoreCase("AS2") == 0 && MDNDocument.getDocumentId() != null && aTable.m_OBJECT_ID != null) {
		    long startTime = System.currentTimeMillis();
				try {
			   DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,sessionId+"-n2",sessionId,"processFile" , MDNDocument.getDocumentId(),bReturn, null, startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
        }catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
          aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
			  }
				startTime = System.currentTimeMillis();
				try {
			   DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,sessionId+"-n3",sessionId,"transactionId" , aTable.m_OBJECT_ID,bReturn, null, startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
        }catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
          aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
				}
			}
		}
		catch(Exception e){
			aLogger.LogException("Exception in HandleOutboundReceipt", e);
			bReturn = false;
		}finally{
			// The connection is released on every path, including failures while starting the
			// workflow or writing records.
			Conn.freeConnection(dbConnection);
		}
		if(debug){
			aLogger.LogInfo("EDIINTPipelineService HandleOutboundReceipt2 finished");
		}
		return bReturn;
	}

}
