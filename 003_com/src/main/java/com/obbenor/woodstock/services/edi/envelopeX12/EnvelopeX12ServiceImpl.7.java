package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService
{
	private   String ackISAOverdueTime;
	private   String ackISAOverdueTimeMinutes;
	private   WorkFlowDef wfd				   = null;
	private	ContractProxy isaContract		   = null;
	private	SIEnvelope stEnvelope;
	private	SIEnvelope isaEnvelope;
	private	String     isaControlNumberName	   = null;
	private	String	   gsEnvelopeSenderID	   = null;
	private	String     gsEnvelopeReceiverID    = null;
	private	String     isaEnvelopeSenderID	   = null;
	private	String     isaEnvelopeReceiverID   = null;
	boolean useStandard = false;
    boolean useSenderIDQual = false;
    boolean useSenderID = false;
    boolean useReceiverIDQual = false;
    boolean useReceiverID = false;
    boolean useTrnsSetID = false;
    boolean useICR = false; 
    boolean useGroupVersion = false;
	boolean bInheritTransactionSize	   = false;
	private String mapNameParm			= null;
	private StringBuffer namesTried		= new StringBuffer();
	private boolean nameGenerationFailure = false;
    private boolean BPmissing			  = false;
	private	String	transactionSetIdCode;
	private	String	implementationConventionReference;
	private String	groupFunctionalIDCode;
	private	String	groupVersionReleaseIDCode;
	private	String 	currentGSControlNumber;
	private	String	interchangeAuthorizationInformationQualifier;
	private	String	interchangeAuthorizationInformation;
	private	String	interchangeSecurityInformationQualifier;
	private	String	interchangeSecurityInformation;
	private	int		interchangeRecipAuthSecMode = 0;
	private	String	interchangeSenderIDQualifier;
	private	String	interchangeReceiverIDQualifier;
	private	String	interchangeControlStandardsIdentifier;
	private	String	interchangeControlVersionNumber;
	private	String	interchangeAcknowledgmentRequested;
	private	String	interchangeTestIndicator;
	private	String	interchangeControlNumber;
	private	boolean	stContractEnabled = true;
	private	boolean	outputParmsEnabled = true;
	private	String	firstSTControlNumber;
	private	String	lastSTControlNumber;
	private String limitInterchangeSizeFlag = null; // YES, INHERIT or GLOBAL
	private String strMaxSize  = null; // Maximum size of the interchange in bytes
	private String strMaxDocs  = null; // Maximum number of docs contained within the interchange.
	private long maxSize = 0; 
	private static long propMaxSize = 0;
	private int maxDocsPerInterchange = 0;
	private boolean bInvokeBPs	      = false;
	/**
	 * Load the ISA envelope parms specified in the envelope document.
	 * 
	 * @param parms					Attributes
	 * @throws EDIException The wrapper exception thrown when technical errors occur.
	 */
	private void loadISAEnvelopeParms(HashMap parms) throws EDIException
	{
		// The base loader reads from the envelope field, so it must point at the ISA envelope
		// before loadEnvelopeParms runs.
		envelope = isaEnvelope;
		super.loadEnvelopeParms(wfContext);
		interchangeAuthorizationInformationQualifier = isaEnvelope.getParm("InterchangeAuthorizationInformationQualifier");
		interchangeAuthorizationInformation          = isaEnvelope.getParm("InterchangeAuthorizationInformation");
		interchangeSecurityInformationQualifier      = isaEnvelope.getParm("InterchangeSecurityInformationQualifier");
		interchangeSecurityInformation 		      = isaEnvelope.getParm("InterchangeSecurityInformation");
		// This defaults to 1 when the parm is absent. A value that is not an integer throws
		// NumberFormatException out of this method.
		interchangeRecipAuthSecMode = Integer.parseInt(isaEnvelope.getParm("ReciprocateAuthAndSecurityMode", "1"));
		interchangeSenderIDQualifier = isaEnvelope.getParm("InterchangeSenderIDQualifier");
		// A null qualifier is allowed here. Only a value longer than two characters is rejected.
		if ((interchangeSenderIDQualifier != null) && (interchangeSenderIDQualifier.length() > 2))
			throw new EDIException("Invalid interchangeSenderIDQualifier");
		interchangeReceiverIDQualifier = isaEnvelope.getParm("InterchangeReceiverIDQualifier");
		if ((interchangeReceiverIDQualifier != null) && (interchangeReceiverIDQualifier.length() > 2))
			throw new EDIException("Invalid interchangeReceiverIDQualifier");
		interchangeControlStandardsIdentifier        = isaEnvelope.getParm("InterchangeControlStandardsIdentifier");
		interchangeControlVersionNumber              = isaEnvelope.getParm("InterchangeControlVersionNumber");
		interchangeAcknowledgmentRequested           = isaEnvelope.getParm("InterchangeAcknowledgmentRequested");
		interchangeTestIndicator                     = isaEnvelope.getParm("InterchangeTestIndicator");
		ackISAOverdueTime					      = isaEnvelope.getParm("AcknowledgementOverdueTime", "0");
		ackISAOverdueTimeMinutes			      = isaEnvelope.getParm("AcknowledgementOverdueTimeMinutes", "0");
		invokeBPMode 						= isaEnvelope.getParm("InvokeBPMode", "LookupContract");
		useWtxComplianceChecking 			= "YES".equalsIgnoreCase(isaEnvelope.getParm("UseWtxComplianceChecking", "NO"));
		if (useWtxComplianceChecking && !isWtxInstalled) {
			useWtxComplianceChecking = false;
			wfcStatusReport.append("\nWebSphere Transformation Extender compliance checking specified in envelope but this node does not have WebSphere Transformation Extender integrated.\n");
			wfcStatusReport.append("Processing will continue without WebSphere Transformation Extender compliance checking");
		}
		
		limitInterchangeSizeFlag 				= isaEnvelope.getParm("LimitInterchangeSizeI", "INHERIT");
		strMaxSize 						= isaEnvelope.getParm("MaxInterchangeSizeI");
		strMaxDocs						= isaEnvelope.getParm("MaxDocsPerInterchange");

		// If MaxDocsPerInterchange is not a number, maxDocsPerInterchange keeps whatever value it
		// already had. On a fresh instance that is 0, meaning no document limit.
		if (strMaxDocs != null) {
			try {
				maxDocsPerInterchange = Integer.parseInt(strMaxDocs);		
			} catch (Throwable t1) {
				// not a number: keep the previous limit
			}
		}

		userDefinedValue1 = envelope.getParm("UserDefinedValue1");
		userDefinedValue2 = envelope.getParm("UserDefinedValue2");
		
		// Overrides are applied after the envelope defaults but before the size flag is evaluated
		// below, so an override can change the size mode, the maximum size and the document limit.
		if (parms != null){
			if (parms.size() > 0) {
				loadISAEnvelopeOverrides(parms);
			}
		}

		// The flag is matched case-insensitively against YES, INHERIT and GLOBAL. Any other value
		// falls through to the last branch, which means no size limit.
		boolean bLimitInterchangeSize = limitInterchangeSizeFlag.equalsIgnoreCase("YES");
		bInheritTransactionSize = limitInterchangeSizeFlag.equalsIgnoreCase("INHERIT");
		boolean bPropSize = limitInterchangeSizeFlag.equalsIgnoreCase("GLOBAL");

		if (bLimitInterchangeSize) {
			// With YES, MaxInterchangeSizeI must hold a number. If it is missing or not numeric,
			// Long.parseLong throws.
			maxSize = Long.parseLong(strMaxSize);
		} else if (bPropSize) {
			// The static propMaxSize is shared by all instances. While it is 0, the size is read
			// from the workflow context on every call. An empty or absent context value gives 0,
			// meaning no size limit.
			if (propMaxSize == 0) {
				String strPropMaxSize = (String)wfContext.getWFContent("enveloping.X12.MaxInterchangeSize");
				if ((strPropMaxSize != null) && !"".equals(strPropMaxSize)) {
					maxSize = Long.parseLong(strPropMaxSize);	
				} else {
					maxSize = 0;
				}
			} 
			else {
				maxSize = propMaxSize;
			}
		}
		else {
			// Without any size mode, bInvokeBPs is cleared here. It can still be set below if a
			// document limit is in effect.
			bInvokeBPs = false;
			maxSize = 0;
		}

		// A BP per document only applies when the interchange is split
		if (bInheritTransactionSize ||bLimitInterchangeSize || bPropSize || (maxDocsPerInterchange > 0)) {			
			// InvokeBPForEachDoc is only consulted when the interchange may be split. It defaults
			// to NO.
			bInvokeBPs = isaEnvelope.getParm("InvokeBPForEachDoc", "NO").equalsIgnoreCase("YES");
		}
	}
	
	/**
	 * Generate ISA resource names based on the parameters that have been specified.
	 * 
	 */
	private void generateISAResourceNames()
	{
		// The target is chosen by precedence: ContractID first, then a named BP, then a generated
		// BP name. Any exception is logged and handled in the catch below, not thrown to the
		// caller.
		try
		{
			// --------------- ISA Control Number Name --------------------
			if( isaEnvelope.getGenerateControlNumberName() )
			{
				// The control number name always includes the standard, both qualifiers and both
				// IDs. The test indicator is included only when GenCtrlNumTestIndicator is 1.
				boolean useTestIndicator = (isaEnvelope.getParm("GenCtrlNumTestIndicator", "0").equalsIgnoreCase("1"));
				isaControlNumberName = this.generateEDITemplateName(true, true, true, true, true,
																	false, false, false,
																	useTestIndicator,
																	isaEnvelope.getStandard(),
																	interchangeSenderIDQualifier,
																	isaEnvelopeSenderID,
																	interchangeReceiverIDQualifier,
																	isaEnvelopeReceiverID,
																	null,
																	null,
																	null,
																	interchangeTestIndicator,
																	1,
																	"ISA");
			}

			// --------------- Contract --------------------
			if( isaEnvelope.getParm("ContractID") != null )
			{
				// A contract, when given, takes the place of any BP setting, so wfd is not set on
				// this path.
				isaContract = new ContractProxy();
				isaContract.findByContractID(isaEnvelope.getParm("ContractID"));
			}

			// --------------- Business Process --------------------
			else if( isaEnvelope.getParm("BP") != null )
			{
				// BP name is specified
				wfd = new WorkFlowDef(WorkFlowDef.getIDForName(isaEnvelope.getParm("BP")));
			}
			else if( invokeBPMode.equals("GenerateBP") )
			{
				// bpID stays -1 unless a lookup succeeds. That value is what decides success after
				// the loop.
				String bpName = null;
				int bpID   = -1;
				// The buffer is cleared so that names from an earlier call do not appear in this
				// call's report.
				namesTried.setLength(0);		   
				boolean useTestIndicator = false;
				// UseBPName defaults to YES, so all four name patterns are tried unless one is
				// disabled. The first pattern that resolves to an existing BP wins.
				for( int i = 1; i <= 4 ; i++ )
				{
					// Look for up to four BP names, in numbered order.  For the given name,
					// only process it if there's a YES value in the UseBPName field
					if( "YES".equalsIgnoreCase(isaEnvelope.getParm("UseBPName" + i, "YES")) )
					{
                        // Each name component flag is on only when its numbered parm is exactly 1
                        // (case-insensitive). The default is off.
                        useStandard = isaEnvelope.getParm("BPNameStandard"+i, "0").equalsIgnoreCase("1");
                        useSenderIDQual = isaEnvelope.getParm("BPNameSenderQual"+i, "0").equalsIgnoreCase("1");
                        useSenderID = isaEnvelope.getParm("BPNameSender"+i, "0").equalsIgnoreCase("1");
                        useReceiverIDQual = isaEnvelope.getParm("BPNameReceiverQual"+i, "0").equalsIgnoreCase("1");
                        useReceiverID = isaEnvelope.getParm("BPNameReceiver"+i, "0").equalsIgnoreCase("1");
                        useTrnsSetID = isaEnvelope.getParm("BPNameTrnsSet"+i, "0").equalsIgnoreCase("1");
                        useICR = isaEnvelope.getParm("BPNameICR"+i, "0").equalsIgnoreCase("1"); 
                        useGroupVersion = isaEnvelope.getParm("BPNameGroupVersion"+i, "0").equalsIgnoreCase("1");
                        useTestIndicator = isaEnvelope.getParm("BPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
						bpName = generateEDITemplateName(useStandard,
                                                        useSenderIDQual,
                                                        useSenderID,
                                                        useReceiverIDQual,
                                                        useReceiverID,
                                                        useTrnsSetID,
                                                        useICR,
                                                        useGroupVersion,
                                                        false,
                                                        useTestIndicator,
														isaEnvelope.getStandard(),
														interchangeSenderIDQualifier,
														isaEnvelopeSenderID,
														interchangeReceiverIDQualifier,
														isaEnvelopeReceiverID,
														transactionSetIdCode,
														implementationConventionReference,
														groupVersionReleaseIDCode,
														null,
														interchangeTestIndicator,
														1,
														null);

						try
						{
							// A name that does not exist gives -1 or an SQLException. Both cases
							// add the name to the report list and move on to the next pattern.
							bpID = WorkFlowDef.getIDForName(bpName);

							// If BP found, quit looping and go on to use it
							if( bpID != -1 )
								break;
							else {
								if (i != 1)
									namesTried.append(", ");
								namesTried.append(bpName);
							}
						}
						catch (SQLException sqle)
						{
							// BP not found
							if (i != 1)
								namesTried.append(", ");
							namesTried.append(bpName);
						}
					}
				}

				// Reset invoke BP mode
				invokeBPMode  = "SpecifyBP";

				if( bpID != -1 )
				{
					// Found the specified BP
					wfd = new WorkFlowDef(bpID);
					return;
				}

				// OK -- BP not found
				if( isaEnvelope.getParm("ErrorIfBPNotFound", "YES").equalsIgnoreCase("YES") )
				{
					wfcStatusReport.append("\nEnvelope '");
					wfcStatusReport.append(isaEnvelope.getName());
					wfcStatusReport.append("' is configured to generate the name of the \nbusiness process ");
					wfcStatusReport.append("to invoke, but no business process ");
					wfcStatusReport.append("was found in the system for this data.  \nThe attempted ");
					wfcStatusReport.append("names were: ");
					wfcStatusReport.append(namesTried.toString());
					wfcStatusReport.append(".  If you wish to run a business process with the \nenveloped documents, ");
					wfcStatusReport.append("you should create one with one of these names (i.e. a name that matches ");
					wfcStatusReport.append("the name \ngeneration conventions specified in the envelope definition) ");
					wfcStatusReport.append("and check it into the system.");
				    wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
					wfcStatusReport.setLength(0);
					nameGenerationFailure = true;
				}

				// No business process to invoke
				wfd = null;
			}
		}
		catch( Exception e )
		{
			EDIBase.logEdiException( "EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception29", e);
			// A failure while resolving a named BP is recorded as BPmissing and reported. Failures
			// on other paths are only logged.
			if( isaEnvelope.getParm("BP") != null ) {
				BPmissing = true;
				wfcStatusReport.append("\nSpecified business process '");
				wfcStatusReport.append(isaEnvelope.getParm("BP"));
				wfcStatusReport.append("' does not exist on system ");
			    wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
				wfcStatusReport.setLength(0);
			}

		}
	}


	/**
	 * Save a single WFC parm exactly to the specified workflow context key.
	 * 
	 * @param wfc		   Workflow Context structure
	 * @param name		   WF context parm name
	 * @param value		   WF context value
	 */
	private void saveWFCParm(Object wfc, String name, Object value)
	{
		// Before the workflow starts, values go into the initial context as content elements.
		// Afterwards they are set on the running context.
		if( wfc instanceof InitialWorkFlowContext )
			((InitialWorkFlowContext)wfc).addContentElement(name, value);
		else
			((WorkFlowContext)wfc).setWFContent(name, value);
	}
	
	
	/**
	 * Save X12-specific outgoing WFC parms to the workflow context.
	 * 
	 * @param wfc					The workflow context
	 */
	private void saveWFCParms(Object wfc)
	{
		// When output parms are disabled, nothing is written at all.
		if( outputParmsEnabled )
		{
			if( transactionSetIdCode != null )
				saveWFCParm(wfc, "TransactionSetIDCode", transactionSetIdCode);
			if( firstSTControlNumber != null )
				saveWFCParm(wfc, "FirstTransactionSetControlNumber", firstSTControlNumber);
			if( implementationConventionReference != null )
				saveWFCParm(wfc, "ImplementationConventionReference", implementationConventionReference);
			if( lastSTControlNumber != null )
				saveWFCParm(wfc, "TransactionSetControlNumber", lastSTControlNumber);
			if( gsEnvelopeSenderID != null )
				saveWFCParm(wfc, "GroupApplicationSenderCode", gsEnvelopeSenderID);
			if( gsEnvelopeReceiverID != null )
				saveWFCParm(wfc, "GroupApplicationReceiverCode", gsEnvelopeReceiverID);
			if( currentGSControlNumber != null )
				saveWFCParm(wfc, "GroupControlNumber", currentGSControlNumber);
			if ( groupVersionReleaseIDCode != null )
				saveWFCParm(wfc, GROUP_VERSION_RELEASE_ID_CODE, groupVersionReleaseIDCode);
			if ( groupFunctionalIDCode != null )
				saveWFCParm(wfc, GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode);
			// Unlike the optional values around them, the interchange sender, receiver and control
			// number are always written, even when null.
			saveWFCParm(wfc, "InterchangeSenderID", isaEnvelopeSenderID);
			saveWFCParm(wfc, "InterchangeReceiverID", isaEnvelopeReceiverID);
			saveWFCParm(wfc, "InterchangeControlNumber", interchangeControlNumber);
			if( interchangeControlVersionNumber != null )
				saveWFCParm(wfc, "InterchangeControlVersionNumber", interchangeControlVersionNumber);
			if( interchangeTestIndicator != null )
				saveWFCParm(wfc, "InterchangeTestIndicator", interchangeTestIndicator);
			if( userDefinedValue1 != null )
				saveWFCParm(wfc, "UserDefinedValue1", userDefinedValue1);
			if( userDefinedValue2 != null )
				saveWFCParm(wfc, "UserDefinedValue2", userDefinedValue2);
			if ( mapNameParm != null )
				saveWFCParm(wfc, "MapName", mapNameParm);
			if ( extractDirectory != null )
				saveWFCParm(wfc, "ExtractDirectory", extractDirectory);
			if ( extractFilename != null )
				saveWFCParm(wfc, "ExtractFilename", extractFilename);
			if ( extractMailbox != null )
				saveWFCParm(wfc, "ExtractMailbox", extractMailbox);
			if ( extractMailboxMessageName != null )
				saveWFCParm(wfc, "ExtractMailboxMessageName", extractMailboxMessageName);
		}
	}

	/**
	 * Look up the active transaction set contract in the contract cache
	 * (if transaction set contracts are enabled).
	 * 
	 * @return the active contract, or null if none was found
	 */	
	private ContractProxy lookupSTContract()
	{
		// A disabled transaction set contract setting skips the cache lookup entirely.
		if (!stContractEnabled)
			return null;
		ContractProxy contract = null;
		// Key with the transaction set ID
		String cacheKey = ContractProxy.generateX12CacheKey(gsEnvelopeSenderID, gsEnvelopeReceiverID, null, null, transactionSetIdCode);
		contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		if (contract == null || !contract.isActive()) {
			// Key without the transaction set ID
			cacheKey = ContractProxy.generateX12CacheKey(gsEnvelopeSenderID, gsEnvelopeReceiverID, null, null, null);
			contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		}
		if (contract == null || !contract.isActive()) {
			if ((EDIBase.isLogDebug()) && (contract != null) && (contract.getCacheProfileException() != null))
				EDIBase.logEdiDebug("EDI", "EDI_X12ENVELOPING", "DEB_EnvelopeX12ServiceImpl_ExceptionFindingContract1", new Object[]{""+contract.getCacheProfileException()});
			// A cached but inactive contract is discarded. Any cached profile exception is only
			// logged, and only at debug level.
			contract = null;
		}
		return contract;
	}

	/**
	 * Look up the active interchange contract in the contract cache.
	 * 
	 * @return the active contract, or null if none was found
	 */	
	private ContractProxy lookupISAContract()
	{
		ContractProxy contract = null;
		// Key with the transaction set ID
		String cacheKey = ContractProxy.generateX12CacheKey(isaEnvelopeSenderID, isaEnvelopeReceiverID, null, null, transactionSetIdCode);
		contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		if (contract == null || !contract.isActive()) {
			// Key without the transaction set ID
			cacheKey = ContractProxy.generateX12CacheKey(isaEnvelopeSenderID, isaEnvelopeReceiverID, null, null, null);
			contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		}
		if (contract == null || !contract.isActive()) {
			if ((EDIBase.isLogDebug()) && (contract != null) && (contract.getCacheProfileException() != null))
				EDIBase.logEdiDebug("EDI", "EDI_X12ENVELOPING", "DEB_EnvelopeX12ServiceImpl_ExceptionFindingContract2", new Object[]{""+contract.getCacheProfileException()});
			contract = null;
		}
		return contract;
	}

    /**
     * Write the transaction-level correlations.
     *  
     * @param msgCtrlNums               ArrayList at position i stores the ith msg Ctrl Num
     * @param containerDoc				Container doc
     * @param groupCN					Group control number
     * @param usingGroupDoc				true if working with grouping doc
     * @param persistGroupDocs			true if group docs are persisted
     * @throws CorrelationException		The wrapper exception thrown when errors occur.
     */
	private void createTransactionCorrelations(ArrayList msgCtrlNums, Document containerDoc, String groupCN, 
												boolean usingGroupDoc, boolean persistGroupDocs) throws CorrelationException
	{						
		// Correlations are started for this workflow before any are added.
		initCorrelations(wfContext.getWorkFlowId());
		addOldCorrelation("TransactionSetID", transactionSetIdCode);
		if (implementationConventionReference != null) {
			addOldCorrelation("ImplementationConventionReference", implementationConventionReference);
		}
		addOldCorrelation("TransactionSenderID", isaEnvelopeSenderID);
		addOldCorrelation("TransactionReceiverID", isaEnvelopeReceiverID);

		StringBuffer buf = new StringBuffer();
		// msgCtrlNums must hold at least one entry, or get(0) throws.
		String firstCtrlNumber = (String)msgCtrlNums.get(0);
		String currentCtrlNumber = firstCtrlNumber;
		for (int count=0; count < msgCtrlNums.size(); count++) {
			currentCtrlNumber = (String)msgCtrlNums.get(count);
			// Each control number is formatted through the shared buffer. The buffer is emptied
			// after each add, so one correlation never carries text from the previous one.
			writeFieldToBuffer(buf, currentCtrlNumber, 4, (short) 1, '0');
			addOldCorrelation("TransactionControlNumber", buf.toString());
			buf.setLength(0);
		}
		// Add a count of transactions inside group doc.
		if (currentCtrlNumber.equals(firstCtrlNumber) && (msgCtrlNums.size() > 1)) {
			addOldCorrelation("TransactionControlNumberCount_" + firstCtrlNumber, Long.toString(msgCtrlNums.size()));
		}

		addOldCorrelation("Level", "Transaction");
		// For a grouping document the direction and the interchange and group numbers are not
		// written at transaction level.
		if (!usingGroupDoc) {
			addOldCorrelation("Direction", "Outbound");
			addOldCorrelation("InterchangeControlNumber", interchangeControlNumber);
			addOldCorrelation("GroupControlNumber", groupCN);
		}
		if (stEnvelope != null) {
			addOldCorrelation("TransactionEnvelopeName", stEnvelope.getName());
			addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(stEnvelope.getVersion()));
			addOldCorrelation("TransactionEnvelopeType", "ST SE");
		}					
		addOldCorrelation("TransactionVersion", groupVersionReleaseIDCode);
		addOldCorrelation("TransactionComplianceStatus", "OK");
		// The container document ID and standard are recorded unless this is a group document that
		// is not persisted.
		if (!usingGroupDoc || persistGroupDocs) {
			addOldCorrelation("ContainerDocID", containerDoc.getDocumentId());
			addOldCorrelation("Standard", "EDI-X12");
		}
	}

}
