package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.workflow.Document;

import java.util.Map;

/**
 * A translation data harness that follows de-enveloping: it is told the envelopes' fields as they
 * are read, the transaction being checked, and the errors found at each level.
 */
public interface IDeenvelopeDataHarness {
	void setInterchangeEnvelopeInfo(Map info);

	void setGroupEnvelopeInfo(Map info);

	void setTransactionEnvelopeParameters(Map parms);

	void setCurrentTransactionDocument(Document doc);

	/** An interchange's error: its report, and the exception and message when one stopped it. */
	void interchangeError(ComplianceReport report, Throwable cause, String message);

	void groupError(ComplianceReport report, Throwable cause, String message);

	void transactionError(ComplianceReport report, Throwable cause, String message);

	void groupCompleted();

	void interchangeCompleted();
}
