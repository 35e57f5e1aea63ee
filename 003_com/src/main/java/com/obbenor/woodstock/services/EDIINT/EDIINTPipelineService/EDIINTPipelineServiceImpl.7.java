package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDupTable;
import com.obbenor.woodstock.packager.EDIINT.OutputInfo;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Handles MDN tracking for a received message: finds or creates the MDN correlation row keyed by
 * original message ID, keeps any earlier MDN as a duplicate, and records MIC and disposition data.
 */
public class EDIINTPipelineServiceImpl implements IService {

	public String m_ssContractID = null;

	public String m_ssB2BProfileID = null;

	public boolean m_bNeedsHTTPResponse = false;
	public boolean m_bHTTPResponseSent = false;

	// workflow service names for the different MDN types
	String m_ssSMTPMDNWorkflow = null;
	String m_ssHTTPSYNCMDNWorkflow = null;
	String m_ssHTTPASYNCMDNWorkflow = null;
	private WorkFlowContext wfc = null;
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	// Handle Inbound Receipt code
	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	

	private boolean HandleTrackingForInboundNoReceipt(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger)
		throws WorkFlowException {
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleTrackingForInboundNoReceipt";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceipt2()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				// Only written when no record exists; the caller's element keeps whatever value it
				// had when a record is found.
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " +
						anInfo.m_ssOriginalMessageID);

				// A non-null MDN_WFC_INFO means an MDN was already recorded for this message; the
				// dup table object is built from the current row before the fields below overwrite
				// it.
				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_ACKNOWLEDGED = 1;
			aTable.m_DIRECTION = 0;
			aTable.m_DISPOSITION = anInfo.m_ssMDNDisposition;
			aTable.m_DISPOSITION_MOD = anInfo.m_ssMDNDispositionModifier;
			aTable.m_MDN_MESSAGE_ID = anInfo.m_ssMDNMessageID;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			byte[] bMIC = null;
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				// The decoded MIC's byte length picks the column: 16 MD5, 20 SHA-1, 32 SHA-256, 48
				// SHA-384; any other length, including zero, is stored as SHA-512.
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
			}

			// set arrival time
			aTable.m_ACKNOWLEDGE_DATE = 
				new Timestamp(System.currentTimeMillis());

			// try to add or update
			try {
				if (bNeedToAdd == true) {
					if (debug)
						aLogger.LogInfo("Adding new MDN Correlation record for received message");
										
					// For a new record the returned object ID is handed back through the
					// one-element array; for an update the existing object ID is returned.
					ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
				} else {
					if (debug)
						aLogger.LogInfo("Updating MDN Correlation record for received message");
					
					// move the earlier MDN into the dup table
					if (aDupTable != null) {
						// The dup record has to be added first so its object ID exists before the
						// document rows are repointed to it.
						String ssDupObjectID = aDupTable.add();
						
						// save message id's
						LinkedList aList =
							MessageMDNDocTable.getAllByParentID(
								aTable.m_OBJECT_ID,
								-1);

						// point the document records at the dup record
						MessageMDNDocTable temp = null;
						Iterator anIterator = aList.iterator();

						while (anIterator.hasNext()) {
							temp = (MessageMDNDocTable) anIterator.next();
							temp.m_PRNT_OBJECT_ID = ssDupObjectID;
							temp.m_WF_ID = aDupTable.m_WF_ID;
							// Each document row is repointed to the dup record, so documents of
							// the earlier MDN stay with that MDN and not with the row about to be
							// updated.
							temp.updateByOID(temp.m_OBJECT_ID);
						}
					}
					ssMDNRecordID[0] = aTable.m_OBJECT_ID;
					// The correlation row is updated only after the earlier MDN and its documents
					// have been moved; reversing the order would lose the earlier MDN values.
					aTable.updateByOID(
						aTable.m_OBJECT_ID,
						wfc.getWorkFlowId());
				}
			} catch (Exception AddUpdateE) {
				aLogger.LogException("Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				// Rethrown so the outer catch logs it again and returns false; the exception never
				// reaches the caller.
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			// Any failure, including a failed lookup or decode, ends here and turns into a false
			// return; the connection is still freed below.
			aLogger.LogException("Exception in HandleTrackingForInboundNoReceipt", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService "+
				"HandleTrackingForInboundNoReceipt finished");		

		return bReturn;
	}


	/**
	 * Like HandleTrackingForInboundNoReceipt but does not set the acknowledged flag, disposition
	 * or MDN message ID; it also publishes protocol, MIC algorithm, MIC and contract ID to the
	 * workflow context.
	 */
	private boolean HandleTrackingForInboundNoReceiptData(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger)
		throws WorkFlowException {
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleOutboundReceiptData";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceiptData()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;

			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " + anInfo.m_ssOriginalMessageID);

				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_DIRECTION = 0;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			if (debug)
				aLogger.LogInfo("EDIINTMessageService: MIC for message "+anInfo.m_ssOriginalMessageID+" is "+anInfo.m_ssReceivedContentMIC);

			// Workflow content is written before the database step, so it stays set even if the
			// add or update later fails.
			wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", anInfo.m_ssProtocol);
			wfc.addWFContent("EDIINT-MIC-Alg", anInfo.m_ssMICAlg);

			byte[] bMIC = null;
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
				// The MIC is published as the received string, not the decoded bytes.
				wfc.addWFContent("EDIINT-Received-Content-MIC", anInfo.m_ssReceivedContentMIC);
			}

			if (m_ssContractID != null) {
				if (debug)
					aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to "+m_ssContractID);
				// set up the message information
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
			}
			
			// then save the raw document
			wfc.addWFContent("b2b-raw-message", "true");

			wfc.addWFContent("xport-b2b-mode", "on");
  
			// try to add or update
			try {
				if (bNeedToAdd == true) {
					if (debug)
						aLogger.LogInfo("EDIINTPipelineService: Adding new MDN Correlation record for received message");
										
					ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
				} else {
					if (debug)
						aLogger.LogInfo("Updating MDN Correlation record for received message");
					
					// move the earlier MDN into the dup table
					if (aDupTable != null) {
						String ssDupObjectID = aDupTable.add();
						
						// save message id's
						LinkedList aList =
							MessageMDNDocTable.getAllByParentID(
								aTable.m_OBJECT_ID,
								-1);

						// point the document records at the dup record
						MessageMDNDocTable temp = null;
						Iterator anIterator = aList.iterator();

						while (anIterator.hasNext()) {
							temp = (MessageMDNDocTable) anIterator.next();
							temp.m_PRNT_OBJECT_ID = ssDupObjectID;
							temp.m_WF_ID = aDupTable.m_WF_ID;
							temp.updateByOID(temp.m_OBJECT_ID);
						}
					}
					ssMDNRecordID[0] = aTable.m_OBJECT_ID;
					aTable.updateByOID(
						aTable.m_OBJECT_ID,
						wfc.getWorkFlowId());
				}
			} catch (Exception AddUpdateE) {
				aLogger.LogException("EDIINTPipelineService: Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			aLogger.LogException("EDIINTPipelineService: Exception in HandleOutboundReceiptData", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService: "+
				" HandleOutboundReceiptData finished");		

		return bReturn;
	}


	/**
	 * Same tracking as HandleTrackingForInboundNoReceiptData, plus choosing how the MDN is
	 * returned: AS1 via SMTP, no delivery option via synchronous HTTP, otherwise by the requested
	 * delivery protocol.
	 */
	private boolean HandleOutboundReceiptData(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger) throws WorkFlowException 
		{
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleOutboundReceiptData";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceiptData()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;

			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			Document MDNDocument = null; 	
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " + anInfo.m_ssOriginalMessageID);

				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_DIRECTION = 0;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			if (debug)
				aLogger.LogInfo("EDIINTMessageService: MIC for message "+anInfo.m_ssOriginalMessageID+" is "+anInfo.m_ssReceivedContentMIC);

			wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", anInfo.m_ssProtocol);
			wfc.addWFContent("EDIINT-MIC-Alg", anInfo.m_ssMICAlg);

			byte[] bMIC = null;
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
				wfc.addWFContent("EDIINT-Received-Content-MIC", anInfo.m_ssReceivedContentMIC);
			}

			if (m_ssContractID != null) {
				if (debug)
					aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to "+m_ssContractID);
				// set up the message information
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
			}
			
			// then save the raw document
			wfc.addWFContent("b2b-raw-message", "true");

			wfc.addWFContent("xport-b2b-mode", "on");
			    
            
            // AS1 always answers by SMTP, using the profile found from the contract ID; this check
            // comes before the delivery option is looked at.
            if (ssType.compareToIgnoreCase("AS1") == 0) {
                 
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Message requires SMTP MDN");

                 wfc.addWFContent("b2b-protocol", "smtp");
                 
                 String ssProfileID = lookupProfileForResponse(m_ssContractID, aLogger);
                 
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Looking up production profile for response using contract ID "
                             +m_ssContractID);
                 if (debug)
                     aLogger.LogInfo("Response profile ID is "+ssProfileID);
                                             
                 // Without a response profile the MDN cannot be routed, so processing stops and
                 // the method returns false.
                 if (ssProfileID == null) {
                     throw new Exception("Unable to look up profile for MDN");    
                 }
                 wfc.addWFContent("b2b-profile-id", ssProfileID);
                 wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
                 
                 // use passed in workflow information
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssSMTPMDNWorkflow);
             } else if (aMessageInfo.m_ssReceiptDeliveryOption == null) {
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Message requires synchronous HTTP MDN");
                 
                 wfc.addWFContent("b2b-protocol", "http");
                 wfc.addWFContent("b2b-message-mode", "request-response");
                 // Marks the HTTP response as handled by the synchronous MDN.
                 m_bNeedsHTTPResponse = false;
                 m_bHTTPResponseSent = true;
 
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "sync-http");
                 
                 // use passed in workflow information
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssHTTPSYNCMDNWorkflow);
             } else {
                 // http and https both use the async HTTP route; only the delivery mode differs.
                 if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http")==0 || 
                      aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https")==0) {
                      
                     wfc.addWFContent("b2b-message-mode", "send");
                     wfc.addWFContent("b2b-protocol", "http");
                      
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Message requires asynchronous HTTP/HTTPS MDN");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to "+
                         ((aMessageInfo != null)?(aMessageInfo.m_ssReceiptDeliveryOption):""));

                     String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                     
                     if (ssProfileID == null) {
                         throw new Exception("Unable to locate profile for asynchronous MDN to "+
                         ((aMessageInfo != null)?(aMessageInfo.m_ssReceiptDeliveryOption):""));
                     }

                     wfc.addWFContent("b2b-profile-id", ssProfileID);
                     wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                     
                     if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0) {
                     	wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-https");
                     } else {
                     	wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-http");
                     }
                     
                     // use passed in workflow information
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssHTTPASYNCMDNWorkflow);
                 } else if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto")==0) {
                     wfc.addWFContent("b2b-message-mode", "send");
                     wfc.addWFContent("b2b-protocol", "smtp");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Message requires mailto MDN");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to "+
                             aMessageInfo.m_ssRecieptDeliveryAddress);
                     // For mailto the profile is found by delivery address, not by the delivery
                     // option.
                     String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
                     if (ssProfileID == null) {
                         throw new Exception("Unable to locate profile for MAILTO MDN to "+
                         	((aMessageInfo != null)?(aMessageInfo.m_ssRecieptDeliveryAddress):""));
                     }
                                             
                     wfc.addWFContent("b2b-profile-id", ssProfileID);
                     wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
     
                     // use passed in workflow information
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssSMTPMDNWorkflow);
                 } else {
                     // Any other protocol ends processing here, before any correlation record is
                     // written.
                     throw new Exception("Unknown or unsupported receipt delivery protocol "+
                     	((aMessageInfo != null)?aMessageInfo.m_ssRecieptDeliveryProtocol:"(null)"));
                 }
             }      
  
			// try to add or update
			try {
				// bGotOldMDN is never set true in this method, so the add or update always runs.
				if (!bGotOldMDN) {
					if (bNeedToAdd == true) {
						if (debug)
							aLogger.LogInfo("EDIINTPipelineService: Adding new MDN Correlation record for received message");
										
						ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
					} else {
						if (debug)
							aLogger.LogInfo("Updating MDN Correlation record for received message");
					
						// move the earlier MDN into the dup table
						if (aDupTable != null) {
							String ssDupObjectID = aDupTable.add();
						
							// save message id's
							LinkedList aList =
								MessageMDNDocTable.getAllByParentID(
									aTable.m_OBJECT_ID,
									-1);

							// point the document records at the dup record
							MessageMDNDocTable temp = null;
							Iterator anIterator = aList.iterator();

							while (anIterator.hasNext()) {
								temp = (MessageMDNDocTable) anIterator.next();
								temp.m_PRNT_OBJECT_ID = ssDupObjectID;
								temp.m_WF_ID = aDupTable.m_WF_ID;
								temp.updateByOID(temp.m_OBJECT_ID);
							}
						}
						ssMDNRecordID[0] = aTable.m_OBJECT_ID;
						aTable.updateByOID(
							aTable.m_OBJECT_ID,
							wfc.getWorkFlowId());
					}
				}			
				
			} catch (Exception AddUpdateE) {
				aLogger.LogException("EDIINTPipelineService: Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			aLogger.LogException("EDIINTPipelineService: Exception in HandleOutboundReceiptData", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService: "+
				" HandleOutboundReceiptData finished");		

		return bReturn;
	}


	
}
