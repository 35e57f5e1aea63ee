package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.woodstock.envelopes.EnvelopeFilter;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.util.QualifierMatcher;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Inbound X12 de-enveloping service that looks up the ISA and GS envelopes for an interchange and
 * loads their settings. Lookup failures are collected in statusReportBuffer and errorMessages.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService {

	private StringBuffer statusReportBuffer = new StringBuffer();
	private int serviceWFCStatus=0;
	private ArrayList errorMessages = new ArrayList();
	private boolean foundErrorsNotSentToErrorBP = false;
	private boolean commitDespiteError = true;
	private String postProcessorMode = "queue";

	private WorkFlowContext wfc;
	
       
	private boolean send997Immediately=false;

	
	private String interchangeErrorBPName;
	private String groupErrorBPName;



	private StringBuffer binDocName = new StringBuffer();

	int accepterLookupAliasTA1Format = 1;
	int accepterLookupAlias997Format = 1;

	/**
	 * Reuses one shared buffer, so each call overwrites the text an earlier caller still holds.
	 * With prefix "X" and control number " 0001 " the result is "X-0001-BIN-".
	 */
	private StringBuffer getBinDocName(StringBuffer docNamePrefix)
	{
		 binDocName.setLength(0);
		 binDocName.append((docNamePrefix).toString());
		 binDocName.append("-");
		 binDocName.append(this.headerTransactionSetControlNumber.trim());
		 binDocName.append("-");
		 binDocName.append("BIN");
		 binDocName.append("-");
		
		return binDocName;
	}
	
	
	/**
	 * Finds the single ISA IEA envelope for this interchange and loads its settings. This returns
	 * only true; every failed lookup ends in a WorkFlowException.
	 */
	private boolean findISAEnvelope()throws WorkFlowException, SQLException, EDIException {
     	
		EnvelopeFilter filter = new EnvelopeFilter("ISA IEA", 1, interchangeSenderID, interchangeReceiverID);
				
		filter.createParm("InterchangeControlVersionNumber", interchangeControlVersionNumber);
		filter.createParm("InterchangeTestIndicator", interchangeTestIndicator);


		Vector matchingEnvelopes = new Vector();
		// Sender and receiver IDs, version and test indicator narrow the first lookup. The
		// qualifiers are checked afterwards.
		this.envelopeStatus = findEnvelope(matchingEnvelopes, filter);
		
		
			// narrow the matches by sender and receiver ID qualifiers
			QualifierMatcher interchangeQualiferMatcher = new QualifierMatcher(this.envelopeStatus,
				  "InterchangeSenderIDQualifier", interchangeSenderIDQualifier,
				  "InterchangeReceiverIDQualifier", interchangeReceiverIDQualifier);

			// The matcher gets the first lookup's status as input. The current envelope is
			// replaced only when the narrowed result is status 0.
			this.envelopeStatus = interchangeQualiferMatcher.matchQualifiers(matchingEnvelopes, envelope);
			if (this.envelopeStatus == 0) {
				envelope = interchangeQualiferMatcher.getEnvelope();
			}
		
		
		if (this.envelopeStatus == 0) {

			// Parameters must be loaded from the envelope just selected before any getParm call
			// below.
			super.loadEnvelopeParms(wfc);

			
            useWtxComplianceChecking =  (("YES".equalsIgnoreCase(envelope.getParm("UseWtxComplianceChecking", "NO"))));
            // A WTX request in the envelope is switched off when WTX is not installed here.
            // Processing goes on and a note is added to the status report.
            if(useWtxComplianceChecking && !isWtxInstalled){

            		useWtxComplianceChecking=false;
				statusReportBuffer.append("\nWebSphere Transformation Extender compliance checking specified in envelope but this node does not have WebSphere Transformation Extender integrated.\n"
						+ "Processing will continue without WebSphere Transformation Extender compliance checking");
    	    	
            }
			
			// Only an exact, case-sensitive "YES" turns this on. UseWtxComplianceChecking, by
			// contrast, ignores case.
			acceptNonCompliantInterchanges = envelope.getParm("AcceptNonCompliantInterchanges", "NO").equals("YES");	
			interchangeGenerateAcknowledgement = envelope.getParm("GenerateAcknowledgement","ON_REQUEST");
			
			// A non-numeric TA1ALAFormat value makes parseInt throw NumberFormatException.
			accepterLookupAliasTA1Format = Integer.parseInt(envelope.getParm("TA1ALAFormat", "1"));
			
			interchangeErrorBPName = envelope.getParm("ErrorBP");
			
			String ala_ta1=generateTA1ALA(accepterLookupAliasTA1Format, interchangeControlVersionNumber,  interchangeTestIndicator);
			interchangeComplianceReport.addNameValuePair("ALA_TA1",ala_ta1);
			
			postProcessorMode = envelope.getParm("EDIPostProcessorMode", "queue");
			if(envelope.getParm("SpecifyInFileEncoding", "NO").equals("YES")){
				inDocEncoding=envelope.getParm("InFileEncoding"); 
			}
			if(envelope.getParm("SpecifyOutDocEncoding", "NO").equals("YES")){
				outDocEncoding=envelope.getParm("OutDocEncoding");
			}	
			
				if (envelope.getGenerateControlNumberName()) {
					//generate control number name

					String ctrlNumName = null;
					// The test indicator takes part in the name only when the parameter is "1".
					boolean useTestIndicator = envelope.getParm("GenCtrlNumTestIndicator", "0" ).equalsIgnoreCase("1");
					
					ctrlNumName = generateEDITemplateName(true,true,true,true,true,false,false,false,useTestIndicator,envelope.getStandard(),interchangeSenderIDQualifier,interchangeSenderID,interchangeReceiverIDQualifier,interchangeReceiverID,null,null,null,interchangeTestIndicator,0,"ISA");
					interchangeComplianceReport.setGeneratedControlNumberName(ctrlNumName);
	
				}
			// Always true here, since this branch is entered only on status 0.
			return (this.envelopeStatus == 0);
		}

		else if (this.envelopeStatus == 1) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str1");
			
			// The contains check keeps a repeated lookup failure from listing the same message
			// twice.
			if (!errorMessages.contains("ISA Envelope Lookup Failed")) {
				errorMessages.add("ISA Envelope Lookup Failed");
			}
			statusReportBuffer.append("\nNo matching ISA envelope was found.  Interchange not processed. Please configure the appropriate inbound EDI envelopes and restart this business process.\n");
		}
		else if (this.envelopeStatus == 2) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str2");
			
			if (!errorMessages.contains("Ambiguous ISA Envelopes")) {
				errorMessages.add("Ambiguous ISA Envelopes");
			}
			statusReportBuffer.append("\nAmbiguous ISA envelopes were found.  Please correct your inbound EDI envelopes and restart this process.\n");
		}
		
		// The filter and qualifiers used are appended so the report shows what was searched for. A
		// null qualifier is left blank.
		statusReportBuffer.append(filter.toString());
		
		statusReportBuffer.append("\nSender ID Qualifier: ");
		if (interchangeSenderIDQualifier != null) statusReportBuffer.append(interchangeSenderIDQualifier);
		statusReportBuffer.append("\nReceiver ID Qualifier: ");
		if (interchangeReceiverIDQualifier != null) statusReportBuffer.append(interchangeReceiverIDQualifier);
		
		
		
		// FAILURE REPORT
		this.serviceWFCStatus = 1;
		// Lookup failures are marked as not sent to the error BP and as not to be committed.
		foundErrorsNotSentToErrorBP = true;
		commitDespiteError = false;
		// haltOnEnvelopeLookupFailure selects exception code 6 instead of 5. Both paths throw.
		if (haltOnEnvelopeLookupFailure) {
			throw new WorkFlowException(statusReportBuffer.toString(), 6);
		}
		else{
			throw new WorkFlowException(statusReportBuffer.toString(), 5);
		}
	}
	/**
	 * Finds the single GS GE envelope for the current group and loads its acknowledgement and
	 * naming settings. It either returns true or throws.
	 */
	private boolean findGSEnvelope()throws WorkFlowException, SQLException {
	
		EnvelopeFilter filter = new EnvelopeFilter("GS GE", 1, groupApplicationSenderCode, groupApplicationReceiverCode);
		
		filter.createParm("GroupFunctionalIDCode", groupFunctionalIDCode);
		filter.createParm("GroupVersionReleaseIDCode", groupVersionReleaseIDCode);
	    filter.createParm("GroupResponsibleAgencyCode", groupResponsibleAgencyCode);		
		
		Vector matchingEnvelopes = new Vector();
		// This lookup overwrites envelopeStatus and, on success, the envelope chosen by the ISA
		// lookup.
		this.envelopeStatus = findEnvelope(matchingEnvelopes, filter);
		
		
			// narrow the matches by sender and receiver ID qualifiers
			QualifierMatcher groupQualiferMatcher = new QualifierMatcher(this.envelopeStatus,
				  "GroupSenderIDQualifier", interchangeSenderIDQualifier,
				  "GroupReceiverIDQualifier", interchangeReceiverIDQualifier);

			// The group qualifier parameters are compared against the interchange-level sender and
			// receiver qualifiers.
			this.envelopeStatus = groupQualiferMatcher.matchQualifiers(matchingEnvelopes, envelope);
			if (this.envelopeStatus == 0) {
				envelope = groupQualiferMatcher.getEnvelope();
			}
		
		
		if (this.envelopeStatus == 0) {
			// This method does not declare EDIException, so it is wrapped in a WorkFlowException.
			try {
				super.loadEnvelopeParms(wfc);
			} catch (EDIException e) {
				throw new WorkFlowException(e);
			}

			// Acknowledgement settings below are read only when GenerateAcknowledgement is "YES",
			// in any case.
			generateAcknowledgement = envelope.getParm("GenerateAcknowledgement", "NO").equalsIgnoreCase("YES");
			acceptNonCompliantGroups = envelope.getParm("AcceptNonCompliantGroups", "NO").equals("YES");
			groupErrorBPName = envelope.getParm("ErrorBP");
			
					// if we generate acks for groups (default NO)
			if (generateAcknowledgement) {
				ackFormat = (envelope.getParm("AcknowledgementFormat", "997"));
		        ackDetailLevel = envelope.getParm("AcknowledgementDetailLevel", "Data Element");
				send997Immediately=envelope.getParm("SendAckImmediately","NO").equals("YES");
				// A non-numeric 997ALAFormat value makes parseInt throw NumberFormatException.
				accepterLookupAlias997Format = Integer.parseInt(envelope.getParm("997ALAFormat", "1"));
				String ala_997=generate997ALA(accepterLookupAlias997Format, groupVersionReleaseIDCode,  interchangeTestIndicator,  ackFormat);
				groupComplianceReport.addNameValuePair("ALA_997",ala_997);
				groupComplianceReport.addNameValuePair("AcknowledgementFormat",ackFormat);


			}
			
	
		   // This flag is never set in this method, so generated group names never use the
		   // transaction set ID.
		   boolean useTrnsSetID=false;
		   boolean useGroupVersion=false;
		   boolean useFuncGroupId=false;
	
			if (envelope.getGenerateControlNumberName()) {
				//generate control number name
	
				//try each enabled naming option set; if no such control number exists yet,
				//use the first name generated
				String ctrlNumName = null;
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				
				// Naming option sets 1 to 3 are tried in order. Each one is enabled unless its
				// UseCtrlNameOpts parameter says otherwise.
				for (int i = 1; i<=3; i++) {
					if ("YES".equalsIgnoreCase(envelope.getParm("UseCtrlNameOpts"+i,"YES"))) {
						
						useGroupVersion = envelope.getParm("GenCtrlNumNameGrpVersion" + i, "0").equalsIgnoreCase("1");
						useFuncGroupId = envelope.getParm("GenCtrlNumNameFuncGrpID" + i, "0").equalsIgnoreCase("1");
						useTestIndicator = envelope.getParm("GenCtrlNumTestIndicator"+i, "0" ).equalsIgnoreCase("1");
						 
						ctrlNumName = generateEDITemplateName(true,false,true,false,true,useTrnsSetID,useGroupVersion,useFuncGroupId,useTestIndicator,envelope.getStandard(),null,groupApplicationSenderCode,null,groupApplicationReceiverCode,null,groupVersionReleaseIDCode,groupFunctionalIDCode,interchangeTestIndicator,0,"GS");
						
						// An existing control number under this name wins at once. Otherwise only
						// the first name generated is remembered as the fallback.
						if (SIControlNumber.checkExistsByName(ctrlNumName, groupApplicationSenderCode, groupApplicationReceiverCode) != null) {
							foundCtrlNum = true;
							break;
						}
						else if (firstCtrlNumName == null) {
							firstCtrlNumName = ctrlNumName;
						}
					}
				}
				// If every option set is disabled, firstCtrlNumName stays null and a null name is
				// set on the report.
				if (!foundCtrlNum) {
					ctrlNumName = firstCtrlNumName;
				}
				groupComplianceReport.setGeneratedControlNumberName(ctrlNumName);

			}
			return (this.envelopeStatus == 0);
		}

		else if (this.envelopeStatus == 1) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str3");
			if (!errorMessages.contains("GS Envelope Lookup Failed")) {
				errorMessages.add("GS Envelope Lookup Failed");
			}
			statusReportBuffer.append("\nNo matching GS envelope was found.  Interchange not processed. Please configure the appropriate inbound EDI envelopes and restart this business process.\n");

		}
		else if (this.envelopeStatus == 2) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str4");
			if (!errorMessages.contains("Ambiguous GS Envelopes")) {
				errorMessages.add("Ambiguous GS Envelopes");
			}
			statusReportBuffer.append("\nAmbiguous GS envelopes were found.  Please correct your inbound EDI envelopes and restart this process.\n");

		}

		// The failure report here repeats the ISA format, including the interchange qualifiers.
		statusReportBuffer.append(filter.toString());
		
		statusReportBuffer.append("\nSender ID Qualifier: ");
		if (interchangeSenderIDQualifier != null) statusReportBuffer.append(interchangeSenderIDQualifier);
		statusReportBuffer.append("\nReceiver ID Qualifier: ");
		if (interchangeReceiverIDQualifier != null) statusReportBuffer.append(interchangeReceiverIDQualifier);

		
		// FAILURE REPORT
		this.serviceWFCStatus = 1;
		foundErrorsNotSentToErrorBP = true;
		commitDespiteError = false;
		if (haltOnEnvelopeLookupFailure) {
			throw new WorkFlowException(statusReportBuffer.toString(), 6);
		}
		else{
			throw new WorkFlowException(statusReportBuffer.toString(), 5);
		}

	}


}
