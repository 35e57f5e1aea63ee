package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.translator.report.TranslationReport;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * The HIPAA compliance check of outbound X12 transactions. Minimal: X12 enveloping runs it only
 * when the HIPAA component is licensed, and the licence check (com.obbenor.security.lc.LM) refuses
 * it here, so it is never reached; only the members that enveloping calls are written. The
 * implementation guides' code lists that a full check reads are not in this tree.
 */
public class HIPAAComplianceChecker {
	public HIPAAComplianceChecker(WorkFlowContext wfc, String encoding, char tagSeparator, char segmentTerminator, char elementSeparator,
			char subElementSeparator, char releaseCharacter, char repetitionCharacter, char decimalSeparator) {
	}

	/** Checks a transaction against its implementation guide: not possible without the guides' code lists. */
	public TranslationReport doHIPAAComplianceCheck(WorkFlowContext wfc, Document transaction, String groupVersion,
			String transactionSetID, String validationLevel) throws EDIException {
		throw new EDIException("No HIPAA implementation guide for " + transactionSetID + " " + groupVersion, "HIPAA_Guide_Not_Found");
	}

	/**
	 * The error of an ST03 that does not name the implementation guide of the group version (GS08,
	 * e.g. 005010X222A1), which HIPAA transactions must repeat; null when it does.
	 */
	public static ErrorEntry validateST03(String groupVersion, String implementationConventionReference) {
		if (groupVersion == null || groupVersion.indexOf('X') < 0 || groupVersion.equals(implementationConventionReference))
			return null;
		ErrorEntry entry = new ErrorEntry((short) 311);
		entry.addInfo((short) 509, groupVersion);
		entry.addInfo((short) 568, implementationConventionReference);
		return entry;
	}
}
