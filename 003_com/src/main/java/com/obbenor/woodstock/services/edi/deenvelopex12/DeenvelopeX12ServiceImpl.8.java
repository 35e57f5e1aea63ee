package com.obbenor.woodstock.services.edi.deenvelopex12;

import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDICodesKey;
import com.obbenor.woodstock.services.edi.EDICodesList;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.envelopeX12.EnvelopeX12ServiceImpl;
import com.obbenor.woodstock.services.edi.generateta1.TA1;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Deenvelopes one X12 interchange: checks ISA/GS/ST headers against their trailers and the EDI
 * codes cache, and records errors in the compliance reports inherited from DeenvelopeX12. Parsing
 * depends on the delimiters read from ISA, so ISA must be parsed before any other segment.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService {

	private StringBuffer statusReportBuffer = new StringBuffer();

	private int serviceWFCStatus = 0;
	private ArrayList errorMessages = new ArrayList();
	private boolean foundErrorsNotSentToErrorBP = false;
	private boolean performHIPAAComplianceCheck = false;
	private WorkFlowContext wfc;

	private String isaEnvelopeID;
	private String gsEnvelopeID;

	private int transactionCount;
	private int segmentCount = 0;

	/**
	 * Counts how often each ST control number has been seen. It is used only by the HIPAA
	 * duplicate check for group version 5010 and later, and it must be created before that check
	 * runs, or the lookup throws a NullPointerException.
	 */
	private HashMap<String,Integer> stHeaderControlNumberMap = null;

	private VectorLight workFlowInstanceIds = null;

	private IDeenvelopeDataHarness ddHarness = null;

	/**
	 * Reads the ISA segment and derives every delimiter from it. When a data harness is present,
	 * it also passes the delimiters to the harness. The repetition character is taken from the ISA
	 * repeating-element separator.
	 */
	private void parseISAEnvelopeHeader(BufferedInputStream body) throws IOException, ComplianceException, EDIException {
		String envelope = beginParseSegment(body);

		// A missing or non-ISA first segment stops processing with compliance code 103; nothing
		// after it can be parsed without the delimiters.
		if((envelope == null) || !envelope.equals("ISA")) {
			throw new ComplianceException((short) 103);
		}

		Map info = null;
		// The info map is built only when a harness will consume it, so a null harness costs no
		// allocation.
		if(ddHarness != null){
			info = new HashMap();
		}

		isaHeaderSegmentBytes = parseISA(body,info);
		streamSegments = checkStreamSegments(body);

		segmentTerminatorString = getEncodedDelimString(segmentTerminator,inDocEncoding,null);
		segmentTerminatorEncoded = getEncodedDelimFromString(segmentTerminatorString,segmentTerminator);
		elementSeparatorString = getEncodedDelimString(elementSeparator,inDocEncoding,null);
		elementSeparatorEncoded = getEncodedDelimFromString(elementSeparatorString,elementSeparator);
		// X12 has no separate tag separator, so it reuses the element separator.
		tagSeparatorString = elementSeparatorString;
		tagSeparatorEncoded = elementSeparatorEncoded;
		subElementSeparatorString = getEncodedDelimString(subElementSeparator,inDocEncoding,null);
		subElementSeparatorEncoded = getEncodedDelimFromString(subElementSeparatorString,subElementSeparator);
		repetitionCharacter = interchangeRepeatingElementSeparator;
		repetitionCharacterString = getEncodedDelimString(repetitionCharacter,inDocEncoding,null);
		repetitionCharacterEncoded = getEncodedDelimFromString(repetitionCharacterString,repetitionCharacter);
		releaseCharacterString = getEncodedDelimString(releaseCharacter,inDocEncoding,null);
		releaseCharacterEncoded = getEncodedDelimFromString(releaseCharacterString,releaseCharacter);
		decimalSeparatorString = getEncodedDelimString(decimalSeparator,inDocEncoding,null);
		decimalSeparatorEncoded = getEncodedDelimFromString(decimalSeparatorString,decimalSeparator);

		if(info!=null){
			info.put("SegmentTerminator",segmentTerminatorString);
			info.put("ElementSeparator",elementSeparatorString);
			info.put("TagSeparator", tagSeparatorString);
			info.put("SubElementSeparator",subElementSeparatorString);
			info.put("RepetitionCharacter",repetitionCharacterString);
			info.put("ReleaseCharacter",releaseCharacterString);
			info.put("DecimalSeparator",decimalSeparatorString);
			info.put("Standard","X12");
		}

		if(ddHarness != null){
			ddHarness.setInterchangeEnvelopeInfo(info);
		}
	}

	/**
	 * Checks the segment already buffered in segmentStream instead of reading a new one, so the
	 * caller must have just begun parsing the segment that should be IEA.
	 */
	private void parseISAEnvelopeTrailer(BufferedInputStream body)throws IOException, ComplianceException {
		String envelope = new String(segmentStream.toByteArray(), inDocEncoding);

		if(!envelope.startsWith("IEA")) {
			throw new ComplianceException((short) 104);
		}

		ieaTrailerSegmentBytes = parseIEA(body);
	}

	/**
	 * Group values are written to groupComplianceReport only when processingGroups is true;
	 * otherwise parseGS gets a null report and the header is parsed for its bytes alone.
	 */
	private void parseGSEnvelopeHeader(BufferedInputStream body, boolean processingGroups) throws IOException, ComplianceException {
		String envelope = beginParseSegment(body);

		if((envelope == null) || !envelope.equals("GS")) {
			throw new ComplianceException((short) 200);
		}

		Map info = null;
		if(ddHarness != null){
			info = new HashMap();
		}

		if(processingGroups) {
			gsHeaderSegmentBytes = parseGS(body, groupComplianceReport, info);
			groupComplianceReport.setHeaderFieldValues(info);
		}
		else {
			gsHeaderSegmentBytes = parseGS(body, null,info);
		}
	}

	/**
	 * Like the ISA trailer, this checks the segment already read into segmentStream, which must
	 * start with GE.
	 */
	private void parseGSEnvelopeTrailer(BufferedInputStream body) throws IOException, ComplianceException {
		String envelope = new String(segmentStream.toByteArray(), inDocEncoding);

		if(!envelope.startsWith("GE")) {
			throw new ComplianceException((short) 201);
		}

		geTrailerSegmentBytes = parseGE(body);
	}


	/**
	 * Accepts a GS ahead of the ST and parses it on the way. If the GS is followed by anything
	 * other than ST, or neither GS nor ST appears, it throws code 300. A null segment indicator
	 * here throws a NullPointerException instead.
	 */
	private void parseSTEnvelopeHeader(BufferedInputStream body) throws IOException, ComplianceException {

		String envelope = beginParseSegment(body);

		if(envelope.equals("GS")) {
			gsHeaderSegmentBytes = parseGS(body,null);

			envelope = beginParseSegment(body);
			if(!envelope.equals("ST")) {
				throw new ComplianceException((short) 300);
			}
		}

		if(envelope.equals("ST")) {
   			stHeaderSegmentBytes = parseST(body);
		}
		else {
			throw new ComplianceException((short) 300);
		}

   	}

	private void parseSTEnvelopeTrailer(BufferedInputStream body)  throws IOException, ComplianceException {
		String envelope = beginParseSegment(body);

		if(!envelope.equals("SE")) {
			throw new ComplianceException((short) 301);
		}

   		seTrailerSegmentBytes = parseSE(body);
  	}

	/**
	 * Copies each leading TA1 segment to ta1sBodyOS, one per line, and returns how many it found;
	 * zero is returned if the first segment is not TA1. The input is reset to the first non-TA1
	 * segment. ta1sBodyOS is always closed, even when no TA1 is written.
	 */
	private int extractTA1Segments(BufferedInputStream bufferedInputStream, OutputStream ta1sBodyOS) throws IOException {
		int ta1Count = 0;
		String segmentIndicator;

		BufferedOutputStream outputStream = null;
		while(true) {
			// mark so the first segment that is not a TA1 can be read again after the loop
			bufferedInputStream.mark(30);

			segmentIndicator = beginParseSegment(bufferedInputStream);
			if(!segmentIndicator.equals("TA1")) {
				break;
			}
			ta1Count++;

			if(outputStream == null) {
				outputStream = new BufferedOutputStream(ta1sBodyOS);
			}

			while(nextElement(bufferedInputStream) != null) ;

			outputStream.write(segmentStream.toByteArray());
			outputStream.write(EOL_MARKER_BYTES);
			outputStream.flush();
		}

		bufferedInputStream.reset();

		if(outputStream != null) {
			outputStream.close();
		}
		ta1sBodyOS.close();

		return ta1Count;
	}

	/**
	 * Each failure adds its own entry, and the result is true only when none of the collected
	 * errors apply. Control-number entries for a missing header or trailer go straight to the
	 * report and do not affect the return value.
	 */
	protected boolean complianceCheckISAEnvelope() {

		ArrayList<ErrorEntry> errors = new ArrayList();

		// Code lists are keyed by interchange version, so an unknown version returns null here and
		// the calls below throw.
		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey("X",interchangeControlVersionNumber,"ISA"));

		if(!cl.validateCodeValue(1,interchangeAuthorizationInformationQualifier))
			errors.add(new ErrorEntry((short) 100));

		if(!cl.validateCodeValue(3,interchangeSecurityInformationQualifier))
			errors.add(new ErrorEntry((short) 101));

		if(!cl.validateCodeValue(5,interchangeSenderIDQualifier))
			errors.add(new ErrorEntry((short) 105));

		if(!cl.validateCodeValue(7,interchangeReceiverIDQualifier))
			errors.add(new ErrorEntry((short) 106));

		if(interchangeDateTime == null)
			errors.add(new ErrorEntry((short) 4));

		// Versions before 00402 have a standards identifier in ISA11. From 00402 on, that field is
		// the repetition separator, which must differ from the element separator. String
		// comparison works because versions are fixed-width digits, for example "00401" < "00402".
		if(interchangeControlVersionNumber.compareTo("00402") < 0) {
			if(!cl.validateCodeValue(11,interchangeControlStandardsIdentifier))
				errors.add(new ErrorEntry((short) 108));
		}
		else if(interchangeRepeatingElementSeparator == elementSeparator) {
			errors.add(new ErrorEntry((short) 109));
		}

		if(interchangeNumberOfIncludedFunctionalGroups != groupCount)
			errors.add(new ErrorEntry((short) 114));

		if(!cl.validateCodeValue(14,interchangeAcknowledgmentRequested))
			errors.add(new ErrorEntry((short) 112));

		if(!cl.validateCodeValue(15,interchangeTestIndicator))
			errors.add(new ErrorEntry((short) 111));

		// A delimiter equal to the segment terminator would make segments unsplittable.
		if(elementSeparatorEncoded == segmentTerminatorEncoded)
			errors.add(new ErrorEntry((short) 116));

		if(subElementSeparatorEncoded == segmentTerminatorEncoded)
			errors.add(new ErrorEntry((short) 117));

		if(headerInterchangeControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 110);
			entry.addInfo((short) 504, headerInterchangeControlNumber);
			interchangeComplianceReport.addEntry(entry);
		}
		else if(trailerInterchangeControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 110);
			entry.addInfo((short) 505, trailerInterchangeControlNumber);
			interchangeComplianceReport.addEntry(entry);
		}
		else if(!headerInterchangeControlNumber.equals(trailerInterchangeControlNumber))
			errors.add(new ErrorEntry((short) 115));

		for(int i = 0; i < errors.size(); i++) {
			(interchangeComplianceReport).addEntry(errors.get(i));
		}

		interchangeComplianceReport.setSequenceCheckRequired(performControlNumberSequenceCheck);
		interchangeComplianceReport.setDuplicateControlNumberCheckRequired(performDuplicateControlNumberCheck);
		interchangeComplianceReport.setEnvelopeID(isaEnvelopeID);
		interchangeComplianceReport.setControlNumberInData(headerInterchangeControlNumber);

		return errors.size() == 0;
	}

	/**
	 * Returns true only if the group report holds no errors at all, including any added while
	 * parsing the GS header.
	 */
	protected boolean complianceCheckGSEnvelope() {

		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey(groupResponsibleAgencyCode,groupVersionReleaseIDCode,"GS"));

		if(!cl.validateCodeValue(1,groupFunctionalIDCode)) {
			groupComplianceReport.addEntry(new ErrorEntry((short) 208));
		}

		// GE01 must equal the number of ST sets counted in the group.
		if(groupNumberOfIncludedTransactionSets != transactionCount) {
			ErrorEntry entry = new ErrorEntry((short) 202);
			entry.addInfo((short) 515, String.valueOf(groupNumberOfIncludedTransactionSets));
			entry.addInfo((short) 516, String.valueOf(transactionCount));
			groupComplianceReport.addEntry(entry);
		}

		if(headerGroupControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 203);
			entry.addInfo((short) 513, headerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}
		else if(trailerGroupControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 203);
			entry.addInfo((short) 514, trailerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}
		else if(!headerGroupControlNumber.equals(trailerGroupControlNumber)) {
			ErrorEntry entry = new ErrorEntry((short) 209);
			entry.addInfo((short) 513, headerGroupControlNumber);
			entry.addInfo((short) 514, trailerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}

		groupComplianceReport.setSequenceCheckRequired(performControlNumberSequenceCheck);
		groupComplianceReport.setDuplicateControlNumberCheckRequired(performDuplicateControlNumberCheck);
		groupComplianceReport.setEnvelopeID(gsEnvelopeID);
		groupComplianceReport.setControlNumberInData(headerGroupControlNumber);

		return groupComplianceReport.getNumErrors() <= 0;
	}

	/**
	 * Returns true only if the transaction report has no errors, including those from earlier
	 * parsing.
	 */
	protected boolean complianceCheckSTEnvelope() {

		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey(groupResponsibleAgencyCode,groupVersionReleaseIDCode,"ST"));

		if(!cl.validateCodeValue(1,transactionSetIDCode))
			complianceReport.addEntry(new ErrorEntry((short) 305));

		// SE01 must equal the counted segments, ST and SE included.
		if(transactionSetNumberOfIncludedSegments != segmentCount) {
			ErrorEntry entry = new ErrorEntry((short) 302);
			entry.addInfo((short) 522, String.valueOf(transactionSetNumberOfIncludedSegments));
			entry.addInfo((short) 523, String.valueOf(segmentCount));
			complianceReport.addEntry(entry);
		}

		if(headerTransactionSetControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 304);
			entry.addInfo((short) 520, headerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}
		else if(trailerTransactionSetControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 304);
			entry.addInfo((short) 521, trailerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}
		else if(!headerTransactionSetControlNumber.equals(trailerTransactionSetControlNumber)) {
			ErrorEntry entry = new ErrorEntry((short) 303);
			entry.addInfo((short) 520, headerTransactionSetControlNumber);
			entry.addInfo((short) 521, trailerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}

		if(performHIPAAComplianceCheck){
			// Validate implementation convention reference for HIPAA envelopes
			ErrorEntry entry = HIPAAComplianceChecker.validateST03(groupVersionReleaseIDCode,implementationConventionReference);
			if(entry != null){
				complianceReport.addEntry(entry);
			}

			// HIPAA: check duplicate transaction set control numbers
			String strGroupVersion = "";
			// Keeps the digits before the first "X" as the version. For example, "005010X222A1"
			// gives "005010", which parses to 5010. A code with no X is used whole, and a
			// non-numeric prefix makes Integer.valueOf throw.
			int xLoc = groupVersionReleaseIDCode.indexOf("X");
			if(xLoc == -1){
				strGroupVersion = groupVersionReleaseIDCode.substring(0, groupVersionReleaseIDCode.length());
			}else{
				strGroupVersion = groupVersionReleaseIDCode.substring(0,xLoc);
			}

			if(strGroupVersion.length() > 0){
				groupVersion = Integer.valueOf(strGroupVersion);
				if(groupVersion.intValue() >= 5010){
					Integer occurrences = stHeaderControlNumberMap.get(headerTransactionSetControlNumber);
					if(occurrences == null){
						occurrences = Integer.valueOf(1);
					}else if(occurrences.intValue() >= 1){
						occurrences = Integer.valueOf(occurrences.intValue()+1);
						entry = new ErrorEntry((short) 312);
						entry.addInfo((short) 520, headerTransactionSetControlNumber);
						complianceReport.addEntry(entry);
					}
					stHeaderControlNumberMap.put(headerTransactionSetControlNumber, occurrences);
				}
			}
		}

		return complianceReport.getNumErrors() <= 0;
	}

	/**
	 * Builds a TA1 from the interchange report and encodes it as X12. When envelopeImmediately is
	 * set, it also envelopes the TA1 and either starts the enveloping workflow or stores the
	 * enveloped result. Returns null when no TA1 is produced.
	 */
	protected Document generateTA1(boolean envelopeImmediately) throws EDIException {

		// *** Generate TA1 to send as ALA ***

		TA1 ta1Report = new TA1(interchangeComplianceReport,wfc);
		Document ta1Doc = ta1Report.getTA1Document();

		if(ta1Doc != null){
			createTA1EnvelopingCorrelations(ta1Doc, interchangeComplianceReport.getCorrelations(), wfc);

			// send ta1Doc through enveloper
			EDIEncoder encoder = new EDIEncoder();
			ta1Doc = encoder.encodeDocument(ta1Doc, "X12", ta1Report.senderId, ta1Report.senderIdQual, ta1Report.receiverId, ta1Report.receiverIdQual, interchangeComplianceReport.getNameValuePairValue("ALA_TA1") , wfc, envelopeImmediately);
			// set encoded body, not report body
			try {
				// The body is replaced with text using the encoder's delimiters and encoding, so
				// it matches the envelope the encoder chose.
				ta1Doc.setBody(ta1Report.toString(encoder.getTagSeparator(),
						encoder.getElementSeparator(),encoder.getSegmentTerminator()).getBytes(encoder.getEncoding()));
				ta1Doc.setCharEncoding(encoder.getEncoding());
			} catch (IOException e) {
				throw new EDIException(e);
			}

			// start a new workflow where TA1 is actually enveloped
			if(envelopeImmediately){
				EnvelopeX12ServiceImpl envX12 = new EnvelopeX12ServiceImpl();
				try {
					InitialWorkFlowContext iwfc = envX12.envelopeTA1(ta1Doc, wfc);
					// A workflow name means enveloping continues in a new workflow. Without one,
					// the enveloped document is already in iwfc and is kept under ENVELOPED_TA1.
					if (iwfc.getWorkFlowName() != null){
						iwfc.setOrigWFCID(wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(wfc.getServiceName());
						String userId = wfc.getUserToken();
						if (userId != null){
							iwfc.setUserToken(userId);
						}
						try {
							// start workflow to envelope TA1 Doc body
							wfc = iwfc.start(wfc);
							WorkFlowContextCookie wfcCookie = iwfc.getDeferredWFCCookie(wfc);
							if(wfcCookie != null){
								long instanceId = wfcCookie.getWorkFlowId();
								// Deferred workflow IDs are kept as strings; the list is created
								// on first use.
								if(workFlowInstanceIds == null)
									workFlowInstanceIds = new VectorLight();
								workFlowInstanceIds.add(String.valueOf(instanceId));
							}
						} catch (InitialWorkFlowContextException e) {
							EDIBase.logEdiException("EDI","EDI_X12DEENVELOPING","ERR_DeenvelopeX12ServiceImpl_exception46",e);
							statusReportBuffer.append("\nUnable to start workflow for TA1 - ");
							statusReportBuffer.append(e.getLocalizedMessage());
						}
					}else{
						// keep the enveloped document if no workflow is started
						Document envelopedTA1 = iwfc.getDocument(iwfc.getPrimaryDocumentkey());
						if(envelopedTA1 != null){
							wfc.putDocument("ENVELOPED_TA1", envelopedTA1);
						}
					}
				} catch (EDIException e) {
					EDIBase.logEdiException("EDI","EDI_X12DEENVELOPING","ERR_DeenvelopeX12ServiceImpl_exception47",e);
					statusReportBuffer.append("\nError enveloping TA1 - ");
					statusReportBuffer.append(e.getLocalizedMessage());
					// Enveloping failures do not propagate. They set status 1 and add the message
					// once, however many TA1s fail.
					serviceWFCStatus = 1;
					if (!errorMessages.contains("Error enveloping TA1"))
						errorMessages.add("Error enveloping TA1");
					foundErrorsNotSentToErrorBP = true;
				}

				// The unenveloped TA1 is stored under the interchange control number even when
				// enveloping failed.
				if (ta1Doc != null){
					wfc.putDocument("X12-TA1-"+headerInterchangeControlNumber,ta1Doc);
				}
			}
		}

		return ta1Doc;
	}
}
