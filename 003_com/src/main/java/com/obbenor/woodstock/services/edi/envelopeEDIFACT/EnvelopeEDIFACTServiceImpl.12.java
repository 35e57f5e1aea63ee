package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * EDIFACT enveloping service implementation.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService
{

	/**
	 * Controls whether the application sender and recipient IDs are checked for unresolved
	 * wildcards.
	 */
	private boolean usingGroups;
	private String ungEnvelopeSenderID = null;
	private String ungEnvelopeReceiverID = null;
	private String unbEnvelopeSenderID = null;
	private String unbEnvelopeReceiverID = null;
	/**
	 * Written out as InterchangeControlNumber even when still null.
	 */
	private String unbSavedControlNumber = null;
	private WorkFlowDef wfd;
	private ContractProxy unbContract;
	// the envelope definitions
	private SIEnvelope unhEnvelope;
	private SIEnvelope ungEnvelope;
	private SIEnvelope unbEnvelope;
	// parm values grabbed from the service configuration definition
	private String mapNameParm = null;

	// WorkFlowParms
    private Map<Document, String> docToControlNumberMap = new HashMap<Document, String>();
	private String messageType;
    private String messageVersionNumber;
    private String messageReleaseNumber;
    private String messageControllingAgency;
    private String messageAssociationAssignedCode;
    private String messageCodeListDirectoryVersionNumber;
    private String messageTypeSubFunctionID;
    private String messageCommonAccessReference;
    private String messageSequenceOfTransfers;
    private String messageFirstAndLastTransfer;
    private String messageSubsetID;
    private String messageSubsetVersionNumber;
    private String messageSubsetReleaseNumber;
    private String messageSubsetControllingAgency;
    private String messageImplementationGuidelineID;
    private String messageImplementationGuidelineVersionNumber;
    private String messageImplementationGuidelineReleaseNumber;
    private String messageImplementationGuidelineControllingAgency;
    private String messageScenarioID;
    private String messageScenarioVersionNumber;
    private String messageScenarioReleaseNumber;
    private String messageScenarioControllingAgency;
	private String secureTransactionOutbound;
	private String secureGroupOutbound;
	private String securityCertificateOutbound;
    private String securityAlgorithm;
    private String securityService;
    private String scopeOfSecurityApplication;
	private String responseType;
	private String filterFunction;
	private String interchangeSyntaxIdentifier;
	private String interchangeSyntaxVersionNumber;
	private String interchangeTestIndicator;
	/**
	 * When false, or when no process name is found, all interchanges stay in the current context.
	 */
	private boolean spawnIndividualBP = false;
	/**
	 * When false, saveWFCParms writes nothing to either the current or the spawned contexts.
	 */
	private boolean outputParmsEnabled = true;
	// decide whether to persist after processing
	private boolean needToPersistDocs = false;
	// used to pass the delimiters specified in configuration to the syntax database
	ExternalDataImpl harness = null;	
	
	/**
	 * Writes the service parms into the given context, either this one or a spawned child. Nothing
	 * is written when outputParmsEnabled is false. Null values are skipped, except for the three
	 * interchange values below, which are always written.
	 */
	private void saveWFCParms(Object wfc) {
		if ( outputParmsEnabled ) {
			// EDI definitions
			if ( messageType != null ) {
				saveWFCParm(wfc, "MessageType", messageType);
			}
			if ( messageVersionNumber != null ) {
				saveWFCParm(wfc, "MessageVersionNumber", messageVersionNumber);
			}
			if ( messageReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageReleaseNumber", messageReleaseNumber);
			}
			if ( messageControllingAgency != null ) {
				saveWFCParm(wfc, "MessageControllingAgency", messageControllingAgency);
			}
			if ( messageAssociationAssignedCode != null ) {
				saveWFCParm(wfc, "MessageAssociationAssignedCode", messageAssociationAssignedCode);
			}
			if ( messageCodeListDirectoryVersionNumber != null ) {
				saveWFCParm(wfc, "MessageCodeListDirectoryVersionNumber", messageCodeListDirectoryVersionNumber);
			}
			if ( messageTypeSubFunctionID != null ) {
				saveWFCParm(wfc, "MessageTypeSubFunctionID", messageTypeSubFunctionID);
			}
			if ( messageCommonAccessReference != null ) {
				saveWFCParm(wfc, "MessageCommonAccessReference", messageCommonAccessReference);
			}
			if ( messageSequenceOfTransfers != null ) {
				saveWFCParm(wfc, "MessageSequenceOfTransfers", messageSequenceOfTransfers);
			}
			if ( messageFirstAndLastTransfer != null ) {
				saveWFCParm(wfc, "MessageFirstAndLastTransfer", messageFirstAndLastTransfer);
			}
			if ( messageSubsetID != null ) {
				saveWFCParm(wfc, "MessageSubsetID", messageSubsetID);
			}
			if ( messageSubsetVersionNumber != null ) {
				saveWFCParm(wfc, "MessageSubsetVersionNumber", messageSubsetVersionNumber);
			}
			if ( messageSubsetReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageSubsetReleaseNumber", messageSubsetReleaseNumber);
			}
			if ( messageSubsetControllingAgency != null ) {
				saveWFCParm(wfc, "MessageSubsetControllingAgency", messageSubsetControllingAgency);
			}
			if ( messageImplementationGuidelineID != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineID", messageImplementationGuidelineID);
			}
			if ( messageImplementationGuidelineVersionNumber != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineVersionNumber", messageImplementationGuidelineVersionNumber);
			}
			if ( messageImplementationGuidelineReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineReleaseNumber", messageImplementationGuidelineReleaseNumber);
			}
			if ( messageImplementationGuidelineControllingAgency != null ) {
				saveWFCParm(wfc, "MessageImplementationControllingAgency", messageImplementationGuidelineControllingAgency);
			}
			if ( messageScenarioID != null ) {
				saveWFCParm(wfc, "MessageScenarioID", messageScenarioID);
			}
			if ( messageScenarioVersionNumber != null ) {
				saveWFCParm(wfc, "MessageScenarioVersionNumber", messageScenarioVersionNumber);
			}
			if ( messageScenarioReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageScenarioReleaseNumber", messageScenarioReleaseNumber);
			}
			if ( messageScenarioControllingAgency != null ) {
				saveWFCParm(wfc, "MessageScenarioControllingAgency", messageScenarioControllingAgency);
			}
			if ( securityCertificateOutbound != null ) {
				saveWFCParm(wfc, "SecurityCertificateOutbound", securityCertificateOutbound);
			}
			if ( secureTransactionOutbound != null ) {
				saveWFCParm(wfc, "SecureTransactionOutbound", secureTransactionOutbound);
			}
			if ( secureGroupOutbound != null ) {
				saveWFCParm(wfc, "SecureGroupOutbound", secureGroupOutbound);
			}
			if ( securityCertificateOutbound != null ) {
				saveWFCParm(wfc, "SecurityCertificateOutbound", securityCertificateOutbound);
			}
			if ( securityAlgorithm != null ) {
				saveWFCParm(wfc, "SecurityAlgorithm", securityAlgorithm);
			}
			if ( securityService != null ) {
				saveWFCParm(wfc, "SecurityService", securityService);
			}
			if ( scopeOfSecurityApplication != null ) {
				saveWFCParm(wfc, "ScopeOfSecurityApplication", scopeOfSecurityApplication);
			}
			if ( responseType != null ) {
				saveWFCParm(wfc, "ResponseType", responseType);
			}
			if ( filterFunction != null ) {
				saveWFCParm(wfc, "FilterFunction", filterFunction);
			}
			// saved for reference/embedding only
			saveWFCParm(wfc, "InterchangeSenderID", unbEnvelopeSenderID);
			saveWFCParm(wfc, "InterchangeReceiverID", unbEnvelopeReceiverID);
			saveWFCParm(wfc, "InterchangeControlNumber", unbSavedControlNumber);
			if ( interchangeTestIndicator != null ) {
				saveWFCParm(wfc, "InterchangeTestIndicator", interchangeTestIndicator);
			}
			// other parms
			if ( userDefinedValue1 != null ) {
				saveWFCParm(wfc, "UserDefinedValue1", userDefinedValue1);
			}
			if ( userDefinedValue2 != null ) {
				saveWFCParm(wfc, "UserDefinedValue2", userDefinedValue2);
			}
			if ( mapNameParm != null ) {
				saveWFCParm(wfc, "MapName", mapNameParm);
			}
			if ( extractDirectory != null ) {
				saveWFCParm(wfc, "ExtractDirectory", extractDirectory);
			}
			if ( extractFilename != null ) {
				saveWFCParm(wfc, "ExtractFilename", extractFilename);
			}
			if ( extractMailbox != null ) {
				saveWFCParm(wfc, "ExtractMailbox", extractMailbox);
			}
			if ( extractMailboxMessageName != null ) {
				saveWFCParm(wfc, "ExtractMailboxMessageName", extractMailboxMessageName);
			}
		}
	}
	
    /**
     * Marks every enveloped document as done and stores its control number. Documents without an
     * EDI.STATE extension are skipped. An SQLException is logged for that document only, and the
     * loop continues with the rest.
     */
    private void updateMessageDocState() {
        Iterator i = docToControlNumberMap.keySet().iterator();
        while ( i.hasNext() ) {
            try {
                Document d = (Document) i.next();
                EDIState ediState = (EDIState) d.getExtension("EDI.STATE");
                String cnValue = docToControlNumberMap.get(d);
                if ( ediState != null ) {
                	// This must be read before the flag is cleared below. needToPersistDocs
                	// becomes true only if some document still required an envelope, and it is
                	// never reset here.
                	if ( ediState.requiresEnvelope() ) {
        				needToPersistDocs = true;
                	}
                    ediState.setRequiresEnvelope(false);
                    ediState.setControlNumber(cnValue);
        			// the syntax version is hard-coded to 4 in this service
                    ediState.setEnvelopeType("UNH UNT Syntax 4");
                    // The message type doubles as the acknowledgement key. Status 0 is stored for
                    // every document in the map.
                    ediState.setAckKey(messageType);
                    ediState.setAckStatus(0);
					// The RequiresEnvelope correlation is moved from "1" to "0" only for documents
					// that have an ID. Documents without one are updated in memory only.
					if ( ediState.getDocumentID() != null ) {
						updateCorrelationNoExistsCheck("RequiresEnvelope", "1", "0", ediState.getDocumentID());
					}
                }
            } catch (SQLException e) {
                // log the error code for local db update exception
            	EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception26", e); //$NON-NLS-1$
            }
        }        
    }
    
	/**
	 * Picks the business process and contract from invokeBPMode, then either starts one child
	 * process per interchange or hands every interchange to the current context. An unrecognised
	 * mode leaves the name, contract and flag all null, so no process is started and no content is
	 * set.
	 */
	private void setNextBusProcess(List<InterchangeInfo> interchanges) 
		throws	WorkFlowException,
				SQLException,
				InitialWorkFlowContextException
	{
		String wfName = null;
		String b2bContractID = null;
		String contractFound = null;
		
		// Cleared first so that a WFD_NAME left by an earlier step is not kept when this call
		// finds no process name.
		wfContext.removeWFContent("WFD_NAME");
		if ( "SpecifyContract".equals(invokeBPMode) ) {
			// no contract found if null
			if ( unbContract != null ) {
				wfName = unbContract.getWorkFlowName();
				b2bContractID = unbContract.getContractID();
				contractFound = "YES";
			} else {
				contractFound = "NO";
			}
		} else if ( "SpecifyBP".equals(invokeBPMode) ) {
			// no business process found if null
			if ( wfd != null ) {
				wfName = wfd.getName();
				contractFound = "YES";
			} else {
				contractFound = "NO";
			}
		} else if ( "LookupContract".equals(invokeBPMode) ) {
			ContractProxy contract = lookupUNBContract();
			if ( contract != null ) {
				contractFound = "YES";
				wfName = contract.getWorkFlowName();
				b2bContractID = contract.getContractID();
			} else {
				contractFound = "NO";				
			}
		}
		int count = 1;
		Document d = null;
		InterchangeInfo info = null;
		Iterator<InterchangeInfo> i = interchanges.iterator();
		// Child processes are spawned only when a process name was found. Otherwise the
		// interchanges fall through to the current context even if spawnIndividualBP is set.
		if ( spawnIndividualBP && wfName != null ) {
			int workFlowDefId = 0;
			InitialWorkFlowContext iwfc = null;
			String userId = wfContext.getUserToken();
			while ( i.hasNext() ) {
				info = i.next();
				d = info.getOutputDocument();
				// Names are numbered from 1 in list order, so three interchanges become INT-1,
				// INT-2 and INT-3. The same counter scheme is used in both branches.
				d.setDocumentName("INT-" + count++);
				if ( wfName != null ) {
					// This is where we initiate the individual BP
					iwfc = new InitialWorkFlowContext();
					iwfc.setOrigWFCID( wfContext.getWorkFlowContextId() );
					iwfc.setInitiatorName( wfContext.getServiceName() );
					userId = wfContext.getUserToken();
					if ( userId != null ) {
						iwfc.setUserToken(userId);
					}
					// A result of -1 means no process definition has this name. The exception
					// stops the loop, but children started for earlier interchanges keep running.
					workFlowDefId = WorkFlowDef.getIDForName(wfName);
					if (workFlowDefId == -1) {
						EDIBase.logEdiError("EDI", "EDI_GENERICENVELOPING", "ERR_EnvelopeGenericServiceImpl_invalidWorkflowName", new Object[]{""+wfName}); //$NON-NLS-1$
						throw new WorkFlowException("Invalid value (" + wfName + ")  - no matching id found.", 2);
					}
					// In SpecifyContract mode wfName can be non-null only when unbContract was
					// non-null, so the contract ID is available here. In SpecifyBP mode the child
					// receives CONTRACT_FOUND "NO", unlike the "YES" the non-spawn path sets. In
					// LookupContract mode with no match, neither key is added.
					if ( "SpecifyContract".equals(invokeBPMode) ) {
						iwfc.addContentElement("b2b-contract-id", unbContract.getContractID());
						iwfc.addContentElement("CONTRACT_FOUND", "YES");
					} else if ( "LookupContract".equals(invokeBPMode) ) {
						// The contract is looked up again for every interchange, on top of the
						// lookup made above.
						ContractProxy contract = lookupUNBContract();
						if ( contract != null ) {
							iwfc.addContentElement("CONTRACT_FOUND", "YES");
							iwfc.addContentElement("b2b-contract-id", contract.getContractID());
						}
					} else {
						iwfc.addContentElement("CONTRACT_FOUND", "NO");
					}
					iwfc.setWorkFlowDefId(workFlowDefId);
					iwfc.putPrimaryDocument(d);
					// Each child gets its own copy of the output parms, because it does not share
					// this context's content.
					saveWFCParms(iwfc);
					iwfc.start(wfContext);
				}
			}
		} else {
			if ( wfName != null ) {
				wfContext.setWFContent("WFD_NAME",wfName);
			}
			if ( b2bContractID != null ) {
				wfContext.setWFContent("b2b-contract-id", b2bContractID);
			}
			if ( contractFound != null ) {
				wfContext.setWFContent("CONTRACT_FOUND", contractFound);
			}
			while ( i.hasNext() ) {
				info = i.next();
				d = info.getOutputDocument();
				d.setDocumentName("INT-" + count++);
				wfContext.putDocument(d.getDocumentName(), d);
				// If only one interchange then it will be set as the primary
				if ( interchanges.size() == 1 ) {
					wfContext.putPrimaryDocument(d);
				}
			}
		}
	}
	
	/**
	 * A value of "*" means the envelope definition left the field as a wildcard and no correlation
	 * value replaced it. Null is not treated as missing. On true, the report is pushed to the
	 * context and the buffer is emptied so the next report starts clean.
	 */
	private boolean checkForMissingInterchangeParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( "*".equals(interchangeSyntaxIdentifier) ) {
			bMissingParms = true;
			missingParms.append("\t0001 - Syntax Identifier\n");
		}
		if ( "*".equals(interchangeSyntaxVersionNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0002 - Syntax Version Number\n");
		}
		if ( "*".equals(unbEnvelopeSenderID) ) {
			bMissingParms = true;
			missingParms.append("\t0004 - Interchange Sender ID\n");
		}
		if ( "*".equals(unbEnvelopeReceiverID) ) {
			bMissingParms = true;
			missingParms.append("\t0010 - Interchange Recipient ID\n");
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * Group fields are checked only when groups are in use. Without groups this always returns
	 * false.
	 */
	private boolean checkForMissingGroupParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( usingGroups ) {
			if ( "*".equals(ungEnvelopeSenderID) ) {
				bMissingParms = true;
				missingParms.append("\t0040 - Application Sender ID\n");
			}
			if ( "*".equals(ungEnvelopeReceiverID) ) {
				bMissingParms = true;
				missingParms.append("\t0044 - Application Recipient ID\n");
			}
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * The report lists all three envelope names that are set, even though only message fields are
	 * checked here.
	 */
	private boolean checkForMissingTransactionParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( "*".equals(messageType) ) {
			bMissingParms = true;
			missingParms.append("\t0065 - Message Type\n");
		}
		if ( "*".equals(messageVersionNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0052 - Message Version Number\n");
		}
		if ( "*".equals(messageReleaseNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0054 - Message Release Number\n");
		}
		if ( "*".equals(messageControllingAgency) ) {
			bMissingParms = true;
			missingParms.append("\t0051 - Controlling Agency, Coded\n");
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * The associated definition could have not been finalized, which is fine. At least
	 * assign the delimiters to our syntax state object.
	 * @param txProps Properties passed by the container.
	 */
	private void setHarnessDelimiters( Properties txProps ) {	
		// Without a harness or container properties no delimiter is passed on, and the syntax
		// state keeps whatever it already holds.
		if ( harness == null || txProps == null ) {
			return;
		}
		String tmp = null;
		// each update passes one delimiter to the harness, selected by its index 0..6:
		// segment, tag, element, sub-element, repeating element, release character, decimal separator
		tmp = txProps.getProperty("output.segmentDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT segment delimiter
			tmp = Character.toString( '\'' );
		}
		// EOL_MARKER is passed through as given. Any other value is converted, the default
		// apostrophe included. Unless segments are streamed, EOL_MARKER is then appended, so a
		// missing property yields an apostrophe followed by EOL_MARKER.
		if ( !EOL_MARKER.equals(tmp) ) {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
			if ( !streamSegments && !EOL_MARKER.equals(tmp) ) {
				tmp += EOL_MARKER;
			}
		}
		// Every update uses the same first argument; only the index in the short array selects
		// which delimiter is replaced.
		harness.onUpdate(-54 ,null, null, new short[]{0}, new String[]{tmp});
		tmp = txProps.getProperty("output.tagDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT tag delimiter
			tmp = Character.toString( '+' );
		} else {
			// Unlike the segment delimiter, the defaults below are used as-is and only configured
			// values go through DataConverter.
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{1}, new String[]{tmp});
		tmp = txProps.getProperty("output.elementDelimiter"); //$NON-NLS-1$
		// The element delimiter defaults to the same '+' as the tag delimiter.
		if ( tmp == null ) {
			// default EDIFACT data element delimiter
			tmp = Character.toString( '+' );
		} else {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{2}, new String[]{tmp});
		tmp = txProps.getProperty("output.subElementDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT sub-element delimiter
			tmp = Character.toString( ':' );
		} else {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{3}, new String[]{tmp});
		tmp = txProps.getProperty("output.repeatingElementDelimiter"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT repeating element delimiter
            tmp = Character.toString( '*' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{4}, new String[]{tmp});
		tmp = txProps.getProperty("output.releaseCharacter"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT release character
            tmp = Character.toString( '?' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{5}, new String[]{tmp});
		tmp = txProps.getProperty("output.decimalSeparator"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT decimal separator
            tmp = Character.toString( '.' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{6}, new String[]{tmp});
	}
}
