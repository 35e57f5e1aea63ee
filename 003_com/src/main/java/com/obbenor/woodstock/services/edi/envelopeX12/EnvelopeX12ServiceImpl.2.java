package com.obbenor.woodstock.services.edi.envelopeX12;
import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.LockInfo;
import com.obbenor.woodstock.services.edi.MessageCollection;
import com.obbenor.woodstock.services.edi.MessageSet;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoderServiceImpl;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.SystemWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.xml.transform.TransformerException;

public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService {
	
	private int transactionCount;
	private int totalTransactionCount;
	private int curInterchangeTransactionCount;
	private SIEnvelope stEnvelope;
	private SIEnvelope gsEnvelope;
	private SIEnvelope isaEnvelope;
	private String stControlNumberName = null; 
	private String gsControlNumberName = null; 
	private String isaControlNumberName = null; 
	private String gsEnvelopeSenderID = null;
	private String gsEnvelopeReceiverID = null;
	private String isaEnvelopeSenderID = null;
	private String isaEnvelopeReceiverID = null;
	boolean continueWithErrors = false;
	boolean bNoTransactions = false;
	private String isaDocID;
	private String mapNameParm = null;
	private boolean nameGenerationFailure = false;
	private boolean BPmissing = false;
	private java.util.ArrayList<EDIState> docExtensionList = new java.util.ArrayList<EDIState>();
	private MessageCollection msgCollect = null;
	private Date currentDate;
	private String transactionSetIdCode;
	private EDIEncoder ediEncoder = null;
	private boolean stContractEnabled = true; 
	private boolean envelopeOverridesEnabled = true; 
	private boolean outputParmsEnabled = true;
	private ExternalDataImpl harness = null;
	private boolean	translationErrorsEncountered = false;
	private boolean	translationWarningsEncountered = false;
	private boolean HIPAAComplianceErrorsEncountered = false;
	private boolean callCreateOutboundInterchangeAgain = false;
	private int nGroupCnt = 0;
	private java.util.HashMap<String, String> envelopeHistory = new java.util.HashMap<String, String>();
	private java.util.HashMap<String, LockInfo> lockHistory = new java.util.HashMap<String, LockInfo>();
	private String interchangeCtrlNumberOverride = null;
	private long maxSize = 0; // 0= No size limitation
	private long minValidatorSize = 249;
	private long maxTrailerSize = 60;  // approximate size of the trailing envelopes
	private long docSize = maxTrailerSize;
	boolean haltOnTransError = false;
	private static boolean useUpdatedErrorMsgs;
	private boolean bInvokeBPs = false;
	private boolean isInterchangeStructureSpecified = false;
	private String wfcName = null;
	private boolean isInterchangeCNUnlocked = false;
		
	private void envelope() throws WorkFlowException {
		if (EDIBase.isLogDebug()) {
	  		EDIBase.logEdiDebug( "EDI",
							     "EDI_X12ENVELOPING",
							     "DEB_EnvelopeX12ServiceImpl_start" );
		}
					
		OutputStream isaDocOS = null;
		InputStream nextDocumentToEnvelopeIS = null;
		
		boolean outputReportToPD = false;
		String outputReportToPDParm = wfContext.getParm("OUTPUT_REPORT_TO_PD");
		if(outputReportToPDParm != null && (outputReportToPDParm.equalsIgnoreCase("YES") || outputReportToPDParm.equalsIgnoreCase("true")))
		{
			outputReportToPD = true;
		}
		continueWithErrors = false;
		
		List<Document> listDocs = new ArrayList<Document>();
		
		try {
			SystemWorkFlowContext swfc;
			
			boolean usingPrimary = false;
			/********* Move all DOC/DOC-x documents to the group document keys *************/								
	    	if(wfContext.getDocument(getDocKey(1,1)) == null && wfContext.getDocument("DOC/DOC-1") != null) {  
	    		// Legacy DOC/DOC-n inputs are renamed to group 1 keys (DOC/GROUP-1...) only when
	    		// group 1 has no first document, so an input already in group layout is never
	    		// rewritten. The scan stops at the first missing index, so a gap such as DOC-1,
	    		// DOC-2, DOC-4 leaves DOC-4 where it was.
	    		boolean foundDoc = true;
	    		int docCount = 0;
	    		String sourceKey = null;
	    		while(foundDoc) {
	    			docCount++;
	    			sourceKey = "DOC/DOC-" + docCount;
	    			Document nextDoc = wfContext.getDocument(sourceKey);
	    			if(nextDoc == null) {
	    				foundDoc = false;
	    			} else {
	    				wfContext.removeDocument(sourceKey);
	    				wfContext.putDocument(getDocKey(1,docCount),nextDoc);
	    			}	    			
	    		}	    		
	    	}	    	
   				
			// Group documents take precedence. The primary document is used only when no group 1
			// first document exists, and in that case the main loop below runs exactly one pass.
			messageDocToEnvelope = super.wfContext.getDocument(getDocKey(1,1));
			if(messageDocToEnvelope == null) {
				messageDocToEnvelope = super.wfContext.getPrimaryDocument();
				if (messageDocToEnvelope == null)
				{
					throw new EDIException("\nEnvelopeX12.envelope(): No documents to envelope.\n", "No_Documents_To_Envelope");
				}
				usingPrimary = true;
			}		
			isInterchangeStructureSpecified = isSpecifiedStructure(messageDocToEnvelope);			
	    	
			ListIterator keyIterator = null;
			boolean haveDocToProcess = false;
			if(usingPrimary) {
				// A document counts as work when it has a byte size or hasData reports content, so
				// a zero-size document that still carries data is not skipped.
				haveDocToProcess = (messageDocToEnvelope.getSize() > 0 || (hasData(messageDocToEnvelope)));
			} else {
				swfc = new SystemWorkFlowContext(wfContext);
				keyIterator = swfc.getDocKeys().listIterator();
				String docKey = null;
				Document tmp = null;
				// This only checks that at least one non-empty DOC/GROUP document exists. Finding
				// the documents in order is done again with a fresh iterator in the main loop.
				while(!haveDocToProcess && keyIterator.hasNext()) {
					docKey = (String) keyIterator.next();
					if(docKey.startsWith("DOC/GROUP") && (tmp = wfContext.getDocument(docKey)) != null) {
						if(tmp.getSize() > 0 || (hasData(tmp))) {
							haveDocToProcess = true;
						}
					}
				}				
			}
			if (!haveDocToProcess) {
				throw new EDIException( "\nEnvelopeX12.envelope(): All incoming documents to process are empty.\n",
						"All incoming documents to process are empty.");
			}			
	        
	        String disableSTContractsStr = wfContext.getParm("DisableSTContracts");
	        if(disableSTContractsStr != null && disableSTContractsStr.equalsIgnoreCase("TRUE")) {
	        	this.stContractEnabled = false;
	        }
	        
	        String disableEnvelopeOverridesStr = wfContext.getParm("DisableEnvelopeOverrides");
	        if(disableEnvelopeOverridesStr != null && disableEnvelopeOverridesStr.equalsIgnoreCase("TRUE")) {
	        	this.envelopeOverridesEnabled = false;
	        }
	        
	        String disableOutputParmsStr = wfContext.getParm("DisableOutputParms");
	        if(disableOutputParmsStr != null && disableOutputParmsStr.equalsIgnoreCase("TRUE")) {
	        	this.outputParmsEnabled = false;
	        }
	        
	        String ediEnvelopeStr = wfContext.getParm("EDIEncodeDocument");
	        
	        boolean ediEncoderRequired = false; 
	        if(ediEnvelopeStr != null && ediEnvelopeStr.equalsIgnoreCase("TRUE")) {
	        	// When EDIEncodeDocument is TRUE, the encoder builds the EDI state and envelopes
	        	// here. In that case the per-document EDI.STATE extension is not read in the main
	        	// loop.
	        	EDIEncoderServiceImpl ediEncoderSvc = new EDIEncoderServiceImpl();
	        	ediEncoderSvc.processInput(wfContext);
	        	this.ediEncoder = new EDIEncoder();
		     	try {
		     		this.ediEncoder.setEnvelopes(ediEncoderSvc.getEdiStandard(),
		     			ediEncoderSvc.getSenderID(),
		     		    ediEncoderSvc.getSenderIDQual(),
		     		    ediEncoderSvc.getReceiverID(),
		     		    ediEncoderSvc.getReceiverIDQual(),
		     		    ediEncoderSvc.getAccepterLookupAlias(),
		     		    wfContext);
		     		ediEncoderRequired = true;
		     		// Try to create the messageDocState. It is needed to retrieve the documents and their envelopes.
		     		this.messageDocState = this.ediEncoder.createDocState(ediEncoderSvc.getImmediateMode(), messageDocToEnvelope);
		     		// Load the document envelopes from the messageDocState extension.
		     		this.envelopeIDs = this.messageDocState.getEnvelopes();
		    		loadEnvelopes();
		     	} catch (EDIException e) {
		     		/*********** Tracking ***************/
		     		try {
		     			// On an encoder failure, the document is tracked as "EDI Encoded" before
		     			// the original exception is rethrown. A tracking SQL failure is only
		     			// logged and does not replace that exception.
		     			if ( trackingCorrelations == null ) {
							initCorrelations(wfContext.getWorkFlowId());
						}
		     			trackingCorrelations.setScope("EDI");
		     			super.wfContext.putDocument(messageDocToEnvelope.getDocumentName(), messageDocToEnvelope);
		     			track(messageDocToEnvelope, super.wfContext, trackingCorrelations, null, null, "EDI Encoded", true);		     			
		     		} catch (SQLException exc) {
		     			EDIBase.logEdiException( "EDI",
		     					"EDI_X12ENVELOPING",
		     					"ERR_EnvelopeX12ServiceImpl_exception1:", 
		     					e);
		     		}
		     		/************ Tracking ***********/
		     			throw e;
		     	}
	        }
	        
	        /********************************************ISA CREATION********************************************/
	        
			Document isaDoc = createISADoc(); //creates the interchange document
	        
			String stEnvelopeID;
			MessageSet msgSet;
         
			// A single timestamp is taken for the whole run, so every interchange and group
			// created below shares the same date.
			this.currentDate = new Date();
			         
			keyIterator = null;
			Document nextDocumentToEnvelope = null;
			if(usingPrimary) {
				nextDocumentToEnvelope = messageDocToEnvelope;
			} else {
				swfc = new SystemWorkFlowContext(wfContext);
				keyIterator = swfc.getDocKeys().listIterator();
			}
			
			Properties translatorProps = null;
			String docKey = null;
			String sGroupDocKey = null;
			
			String prevSTEnvelopeID = "";
		    
		    //Call this once for the service as a whole.
			loadTrackingLevelParm(wfContext);
			
			HashMap<String, MessageCollection> groupTranactions = new HashMap<String, MessageCollection>();
		    
		    stEnvelopeID = null;
		    msgSet = null;

		    // Group numbering starts at 1 to match the DOC/GROUP-1 keys. nGroupCnt advances only
		    // when a document key leaves the current group prefix.
		    this.nGroupCnt = 1;
		         
	         // First loop: each pass envelopes one document into the current group's
	         // MessageCollection. Keys are expected in group order, so documents of the same group
	         // must be adjacent.
	         while(true) {
	        	 // If not using primary, iterate through documents to obtain the next doc to envelope				 
	        	 if(!usingPrimary) {
	        		 nextDocumentToEnvelope = null;
	        		 while(keyIterator.hasNext()) {
	        			 docKey = (String) keyIterator.next();
	        			 
		        		 if(docKey.startsWith("DOC/GROUP") && 
		        				 ((nextDocumentToEnvelope = super.wfContext.getDocument(docKey)) != null)) {
		        			 if(nextDocumentToEnvelope.getSize() > 0 || hasData(nextDocumentToEnvelope)) {
		        				 //have found next document to envelope
		        				 break;
		        			 } else {
		        				 // Documents in a group that are empty are skipped. If the
		        				 // iterator is exhausted, nextDocumentToEnvelope stays null and
		        				 // the final pass runs.
		        				 nextDocumentToEnvelope = null;
		        			 }
		        		 }
	        		 }
	        	 } else {
	        		 docKey = getDocKey(1,1);
	        	 }
	        	 
	        	 if(nextDocumentToEnvelope != null) {
	        		 /********************************Process a Group**********************************/
	        		 sGroupDocKey = "DOC/GROUP-" + nGroupCnt;
	        		 // Prefix test example: with nGroupCnt 1, "DOC/GROUP-12..." also starts with
	        		 // "DOC/GROUP-1", so it is treated as the same group.
	        		 if(!docKey.startsWith(sGroupDocKey)) {
	        			 // this is a new group, add the previous group
	        			 if(transactionCount != this.msgCollect.getMsgCount()) {
		 			    	 throw new EDIException("\nX12 Envelope Service: Doc Count Mismatch\n", "Doc Count Mismatch");		        				 
		        		 }
	        			 groupTranactions.put("GROUP-"+ nGroupCnt, this.msgCollect);
	        			 this.msgCollect = null;
	        			 transactionCount = 0;
	        			 nGroupCnt++;
	        		 } 
	        		 try {
	        			 if(!ediEncoderRequired) {
	        				 this.messageDocState = (EDIState) nextDocumentToEnvelope.getExtension("EDI.STATE");
	        			 }
					 } catch (java.sql.SQLException e) {
						EDIBase.logEdiException( "EDI",
												 "EDI_X12ENVELOPING",
								 				 "ERR_EnvelopeX12ServiceImpl_exception2:", 
								 				 e);
		 				 throw new EDIException("EnvelopeX12.envelope(): A SQL Exception occurred while retrieving the document extension.",
					                            "Cannot retrieve the document extension.");
	        		 }
	        		 if (this.messageDocState == null)
	        		 {
	        			 EDIBase.logEdiError( "EDI",
	        					              "EDI_X12ENVELOPING",
	        					              "ERR_EnvelopeX12ServiceImpl_str1");
	        			 throw new EDIException( "EnvelopeX12.envelope(): Document has not been processed by the EDI Encoder service",
	        					                 "Document has not been processed by the EDI Encoder service");
	        		 }
	        		 // With the encoder, envelopes were already loaded once, so they are reloaded
	        		 // only if missing. Without it, each document's own EDI state supplies its
	        		 // envelopes.
	        		 if(!ediEncoderRequired || ediEncoderRequired && this.envelopeIDs == null) {
	        			 // Load the envelopes of this document.
		        		 this.envelopeIDs = this.messageDocState.getEnvelopes();
		        		 loadEnvelopes();	        			 
		        		 stEnvelopeID = this.stEnvelope.getId();
	        		 }
	        		 
	        		 if((!prevSTEnvelopeID.equals(""))&&(!(prevSTEnvelopeID.equalsIgnoreCase(stEnvelopeID))))
	        		 {
	        			 prevSTEnvelopeID = stEnvelopeID;
	        			 ((MessageCollection)msgCollect).setMultipleTXSetsExist(true);
	        		  }
	        		
					 // The collection is created lazily with the current GS envelope, so a new
					 // group takes the GS envelope of its first document.
					 if(this.msgCollect == null) {
						 this.msgCollect = new MessageCollection(this.gsEnvelope);
					 }
	    			  
	    			 msgSet = new MessageSet(this.stEnvelope,this.transactionSetIdCode);
	    			 
	    			 // keep the original encoded document with the message set
	    			 msgSet.setOriginalEncodedDocument(nextDocumentToEnvelope);
	    			  
	    			 this.msgCollect.addSet(msgSet);
						      
	    			 // Transaction set overrides are applied first, then group overrides. Both
	    			 // must be in place before resource names are generated below.
	    			 if (this.envelopeOverridesEnabled) {
	    				 /* This will lookup the envelope overrides if any and place them in msgCollect (gs and interchange levels) 
	    				  * and msgSet (transaction set level) 
	    				  */				  
	    				 loadEnvelopeOverrides(this.msgCollect,msgSet,nextDocumentToEnvelope);
	    			  
	    				 /* Apply the transaction set level overrides */
	    				 setMsgEnvelopeOverrides(msgSet.getMsgOverrides());
	    			  
	    				 /* Apply the group level overrides */
	    				 setGroupEnvelopeOverrides(msgCollect.getGroupOverrides());
	    			 }
	    			  
	    			 generateResourceNames();
	    			  
	    			 // Missing envelope values end the run with code 6 when halting on lookup
	    			 // failure and 5 otherwise. Name generation and BP errors always use 6.
	    			 if (checkForMissingParmValues()) {
	    				 wfContext.setAdvancedStatus("Missing Envelope Values");
	    				 if(this.haltOnEnvelopeLookupFailure) {
	    					 throw new WorkFlowException(6);
	    				 } else {
	    					 throw new WorkFlowException(5);
	    				 }	    				 	    			 
	    			 }
					 
					 if (nameGenerationFailure) {
						 wfContext.setAdvancedStatus("Resource name generation error");
						 throw new WorkFlowException(6);						 
					 }
					     			  
	    			 if (BPmissing) {
	    				 wfContext.setAdvancedStatus("Resource error");
	    				 throw new WorkFlowException(6);				    			 
	    			 }
						
	    			 // 997 and 999 acknowledgements never load a compliance map.
	    			 if (!this.transactionSetIdCode.equals("997") && !this.transactionSetIdCode.equals("999") && this.mapNameParm != null)
	    				 loadComplianceMap(this.mapNameParm);

	    			 checkParent(nextDocumentToEnvelope, super.wfContext, this.isaDocID);
					          
					 int mapTransactions = processTransactions(nextDocumentToEnvelope, docKey, msgSet, outputReportToPD);
					
					 // ST control numbers are reserved per lock key by the number of transactions
					 // the map produced. Example: three documents yielding 2, 0 and 4 transactions
					 // reserve 6 numbers. Envelopes sharing a lock key share one LockInfo through
					 // lockHistory.
					 if ( !msgSet.IsOverrideMsgCtrlNumber() ) { // increment ST control number
						 
						 String lockLookupKey = null;
						 LockInfo ld = null;
						 
				         if(this.envelopeHistory.get(stEnvelopeID) != null) {
				        	 lockLookupKey = this.envelopeHistory.get(stEnvelopeID);	
				        	 ld = this.lockHistory.get(lockLookupKey);        	 
				        	 if(mapTransactions > 0) {
				        		 ld.increment(mapTransactions);
				        	 }
				         } else {
				        	 ld = new LockInfo(this.stEnvelope, gsEnvelopeSenderID, gsEnvelopeReceiverID, stControlNumberName);
				        	 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
				        		 this.lockHistory.put(ld.getLockLookupKey(), ld);
				        	 } else {
				        		 ld = this.lockHistory.get(ld.getLockLookupKey());
				        	 }
				        	 if(mapTransactions > 0) {
				        		 ld.increment(mapTransactions);
				        	 }
				        	 this.envelopeHistory.put(this.stEnvelope.getId(), ld.generateLockKey());
				         }					 
	    			 }  
	    			  
	    			 // The GS number is reserved once per GS envelope id, not once per document,
	    			 // because envelopeHistory already holds that id after the first document.
	    			 if(!this.msgCollect.IsOverrideGrpCtrlNumber()) { // increment GS control number
							      
	    				 LockInfo ld = null;
	    				  
	    				 if(this.envelopeHistory.get(this.gsEnvelope.getId()) == null) {
	    					 ld = new LockInfo(this.gsEnvelope, gsEnvelopeSenderID, gsEnvelopeReceiverID, gsControlNumberName);
	    					 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
	    						 this.lockHistory.put(ld.getLockLookupKey(), ld);
	    					 } else {
	    						 ld = this.lockHistory.get(ld.getLockLookupKey());
	    					 }
	    					 ld.increment(1);
	    					 this.envelopeHistory.put(this.gsEnvelope.getId(), ld.generateLockKey());
	    				 } 
	    			 }  
	    			  
	    			  
		        	 // The ISA number is reserved once per ISA envelope unless an interchange
		        	 // control number override is present.
		        	 if(interchangeCtrlNumberOverride == null) {
		        		 // Increment the interchange control number 			  
		        		 LockInfo ld = null;
		        		  
		        		 if(this.envelopeHistory.get(this.isaEnvelope.getId()) == null) {					        	 
		        			 ld = new LockInfo(this.isaEnvelope, this.isaEnvelopeSenderID, this.isaEnvelopeReceiverID, this.isaControlNumberName);
		        			 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
		        				 this.lockHistory.put(ld.getLockLookupKey(), ld);
		        			 } else {
		        				 ld = this.lockHistory.get(ld.getLockLookupKey());
		        			 }
		        			 ld.increment(1);
		        			 this.envelopeHistory.put(this.isaEnvelope.getId(), ld.generateLockKey());
		        		 }
		        	 }
		        	 // Every processed document state is kept for the outbound interchange step.
		        	 this.docExtensionList.add(this.messageDocState);
	        	 }
	        	 
	             // With group documents, the loop continues until no document remains. In primary
	             // mode the first pass is also the last.
	             if (!usingPrimary && nextDocumentToEnvelope != null) {
	     		   continue;
	     	   }
	             else { // last pass
	            	 
	            	 //add last group
	            	 if(this.transactionCount > 0) {
	        			 if(transactionCount != this.msgCollect.getMsgCount()) {
		 			    	 throw new EDIException("\nX12 Envelope Service: Doc Count Mismatch\n", "Doc Count Mismatch");		        				 
		        		 }
	        			 groupTranactions.put("GROUP-"+ nGroupCnt, this.msgCollect);
	        			 
	        		 } 
	            	 
	            	// Zero transactions with no errors means every translation was empty. With
	            	// errors, the more specific messages below apply.
	            	if(this.transactionCount == 0 )
	            	{
    					if((!this.translationErrorsEncountered) && (!this.HIPAAComplianceErrorsEncountered))
    					{
    						throw new EDIException( "\nEnvelopeX12.envelope(): All translated documents to process are empty.\n",
    								"All translated documents to process are empty.");
    					}
	            	}
	            	
	            	/************ Decide how translation errors are handled ***************/
	    	     	boolean immediateMode = false;	    	     	
	    	     	String mode = wfContext.getParm("MODE");
	    	     	if(mode != null) {
	    	     		if(mode.equals("IMMEDIATE")) {
	    	     			immediateMode = true;
	    	     		}
	    	     	}
	    	     	// HALT_ON_TRANS_ERROR defaults to the MODE setting: it halts when MODE is
	    	     	// IMMEDIATE. Any value other than Yes or True disables halting.
	    	     	haltOnTransError = false;
	    	     	String haltOnTransErrorParm = super.wfContext.getParm("HALT_ON_TRANS_ERROR");
	    	     	if(haltOnTransErrorParm == null) {
	    	     		haltOnTransError = immediateMode;
	    	     	} else if (haltOnTransErrorParm.equalsIgnoreCase("Yes") || haltOnTransErrorParm.equalsIgnoreCase("True")) {
	    	     		haltOnTransError = true;
	    	     	} else {
	    	     		haltOnTransError = false;        		
	    	     	}
	    	     	
	    	     	if( this.translationErrorsEncountered || this.HIPAAComplianceErrorsEncountered)
					{    	 
						
			    	     	if(transactionCount == 0) { 
			    	     		if(!useUpdatedErrorMsgs) {
			    	     			throw new EDIException( "\nEnvelopeX12.envelope(): All translated documents to process are empty.\n",
			    	     			"All translated documents to process are empty.");		
			    	     		} else {			    	     			
			    	     			if(this.HIPAAComplianceErrorsEncountered && (!this.translationErrorsEncountered)) 
			    	     			{		    	     		
			    	     				throw new EDIException( "\nHIPAA compliance errors produced on all documents\n",
			    	     				"HIPAA-Compliance-Error-All-Docs");		    	     				
			    	     			}
			    	     			else if ((!this.HIPAAComplianceErrorsEncountered) && this.translationErrorsEncountered)
			    	     			{
			    	     				throw new EDIException("\nTranslation errors produced on all documents\n",
			    	     				"Translation-Error-All-Docs");
			    	     			}
			    	     			else
			    	     			{
			    	     				throw new EDIException("\nTranslation/HIPAA Compliance errors produced on all documents\n",
			    	     				"Translation-Error-All-Docs");
			    	     			}
			    	     			
			    	     		}
			    	     		
			    	     	} else if(haltOnTransError) {
								throw new EDIException( "",
        								"Translation Error");	    	     		
	    	     	}
	    	     	}	
		         
		
					// Second loop: interchanges are built from the collected groups. nGrp is
					// returned by createOutboundInterchange, so each new interchange resumes at
					// the next unwritten group.
					int docNum = 1;
					int nGrp = 1;
					boolean firstRun = true;
					Document primaryDocToSet = null;
					while(true) {
						
						// create another interchange on the first run, on request, or when the previous one exceeds the maximum size
						if (firstRun || callCreateOutboundInterchangeAgain || (docSize > maxSize && maxSize > minValidatorSize))
						{
							
							/** start a new interchange document **/
							if (!firstRun)
							{
								isaDoc = createISADoc();
								curInterchangeTransactionCount = 0;
							}
	         
							/** reset the docSize based on the trailers **/
							docSize = this.maxTrailerSize;
	         
							nGrp = createOutboundInterchange(isaDoc, groupTranactions, firstRun, nGrp, docNum);
																	
							// Parameters, next process and commit-despite-error are set once, from
							// the first interchange only.
							if (firstRun) { //only set it the very first time through
								saveWFCParms(this.wfContext);
								setNextBusProcess();
					        	wfContext.setCommitAndBootstrapDespiteError(true);
							}
	         
							// An interchange with no transactions is neither named nor stored, and
							// docNum does not advance, so INT-n names stay contiguous.
							if (!bNoTransactions) { // to prevent a 0-byte interchange from going out.
	        		 
								isaDoc.setDocumentName("INT"+"-"+ docNum);
	        		 
								// When BPs are invoked with a workflow name, interchanges are
								// passed to spawned processes instead of being placed in this
								// context.
								if (!this.bInvokeBPs || wfcName == null)
								{
									if (firstRun) { //save this one as the primary doc
										primaryDocToSet = isaDoc;
									}		        		 
									super.wfContext.putDocument("INT" + "-" + docNum, isaDoc);
								}
								docNum++;
								if (bInvokeBPs )
									listDocs.add(isaDoc);
							}
							firstRun = false;
						} else {
							break;
						}
					}    		    

					//set the primary doc when only one interchange was created
					if ((docNum == 2) && primaryDocToSet != null && (!bInvokeBPs || wfcName == null))
					{
						super.wfContext.putPrimaryDocument(primaryDocToSet); //set the primary doc
					}
					
					if (listDocs.size() > 0)
					{
						Iterator<Document> iterDocs = listDocs.iterator();
		
						while (iterDocs.hasNext())
						{		
							Document doc = (Document) iterDocs.next();
							try {
								spawnBusProcess(doc);
							} catch (Exception e) {
								throw new WorkFlowException("Exception thrown by spawnBusProcess: " +e);
							}
						}
					}
					
					if(bInvokeBPs)
					{
						wfContext.setWFContent("WFD_NAME", "");
					}
		
					/* Errors take precedence over warnings */		    	     	
					
					if(this.continueWithErrors && totalTransactionCount > 0)
					{
						throw new EDIException( "\nTranslation errors produced on some documents\n",
				                				"Translation-Error-Some-Docs");				
					}
					else if(totalTransactionCount == 0)
					{
						throw new EDIException( "\nAll translated documents to process are empty.\n",
				                				"All translated documents to process are empty.");		    			    			
					}
	    	     	
					
					// The DOC content is removed only on this path. Failed runs exit earlier and
					// leave it in place.
					this.wfContext.removeWFContent("DOC");
					if((!this.translationErrorsEncountered) && (!this.HIPAAComplianceErrorsEncountered))
					{
						if((this.translationWarningsEncountered) && outputReportToPD)
						{				   	 
					   		if ((xmlReportWriter != null))
					   		{
					   			xmlReportWriter.close();
					   			wfContext.putDocument("TranslationReport",transRptDoc);    	
					   		}
						}
		
						wfContext.setBasicStatus(0);
					}
	    	     	else {    	    	     			    	     	
	    	     		
	    	     		if(this.HIPAAComplianceErrorsEncountered && (!this.translationErrorsEncountered)) 
	    	     		{	    	     		
	   						throw new EDIException( "\nHIPAA compliance errors produced on some documents\n",
			    						"HIPAA-Compliance-Error-Some-Docs");		    	     				
	    	     		}
	    	     		else if ((!this.HIPAAComplianceErrorsEncountered) && this.translationErrorsEncountered)
	    	     		{
	    	     			throw new EDIException("\nTranslation errors produced on some documents\n",
			    					"Translation-Error-Some-Docs");    	     				
	    	     		}
	    	     		else
	    	     		{
	    	     			throw new EDIException("\nTranslation/HIPAA Compliance errors produced on some documents\n",
			    					"Translation-Error-Some-Docs");
	    	     		}
	    	     	}    	     	
	    	     	break;
	             }
	         }

	
		} catch (EDIException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					         		 "ERR_EnvelopeX12ServiceImpl_exception7", 
					         		 e);
	        wfContext.setWFStreamedStatusRpt("\n\n");
			wfContext.setWFStreamedStatusRpt(e.getLocalizedMessage());
			wfContext.setBasicStatus(1);			
			wfContext.setAdvancedStatus(e.getStatus());
			
			// The translation report is attached on failure only when translation errors occurred
			// and report output was requested. A close failure is logged so the original status is
			// kept.
			if ((this.translationErrorsEncountered) && outputReportToPD)
			   	{
				try
				{
			   		if ((xmlReportWriter != null))
			   		{
			   			xmlReportWriter.close();
			   			wfContext.putDocument("TranslationReport",transRptDoc);    	
			   		}
				}
				catch(IOException ioe)
				{
					EDIBase.logEdiException( "EDI",
											 "EDI_X12ENVELOPING",
											 "ERR_EnvelopeX12ServiceImpl_exception8", 
											 ioe);
				}
					
			}
			
		} catch (EnvelopeLockedException e) {
			EDIBase.logEdiException( "EDI",
								     "EDI_X12ENVELOPING",
									 "ERR_EnvelopeX12ServiceImpl_exception10", 
									 e);
			throw new WorkFlowException(e);
		} catch (ControlNumberLockedException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
				                     "ERR_EnvelopeX12ServiceImpl_exception11", 
				                     e);
			throw new WorkFlowException(e);
		} catch (JDBCConnectionException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception12", 
					                 e);
			throw new WorkFlowException(e);
        } catch (java.sql.SQLException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception13", 
					                 e);
			throw new WorkFlowException(e);
		} catch (java.io.IOException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception14", 
					                 e);
			throw new WorkFlowException(e);


		} catch (TransformerException ee)
		{

			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception15", 
					                 ee);
			throw new WorkFlowException(ee);

			
		} catch (SequencingException e) {			
			// Sequencing conditions are logged only when flagged as errors. The sequencing info
			// then sets the workflow outcome itself instead of an exception being raised.
			FromSequenceInfo info = e.getSequenceInfo();
			if(info.isError()) {
				EDIBase.logEdiError( "EDI",
									 "EDI_X12ENVELOPING",
									 "ERR_EnvelopeX12ServiceImpl_info", new Object[] {info.getMessage()+""});
			}
			// let the sequencing information handle this condition
			info.process(wfContext);
		
		} finally {
			try {				
				// When the interchange control number is still locked and was not released
				// earlier, both the ISA envelope and its control number are unlocked on every exit
				// path, including exceptions.
				if(!this.isInterchangeCNUnlocked && this.harness != null && this.harness.isControlNumberLocked()) {
					SIControlNumber interchangeCN = (SIControlNumber) (Object) this.harness.getControlNumber();		        		
					if(this.isaEnvelope != null) {
						this.isaEnvelope.unlock();				        			
					}
					if(interchangeCN != null) {
						interchangeCN.unlock();
					}				        		 	
				}				
			    
				if (isaDocOS != null)
					isaDocOS.close();
				if (nextDocumentToEnvelopeIS != null)
					nextDocumentToEnvelopeIS.close();
				if (xmlReportWriter != null)
					xmlReportWriter.close();
			} catch (java.io.IOException e) {
				EDIBase.logEdiException( "EDI",
										 "EDI_X12ENVELOPING",
										 "ERR_EnvelopeX12ServiceImpl_exception16", 
										 e);
			}
		}
	    if(EDIBase.isLogDebug()) {
			EDIBase.logEdiDebug( "EDI",
							     "EDI_X12ENVELOPING",
							     "DEB_EnvelopeX12ServiceImpl_end" );
	    }
				
	}
	
}
