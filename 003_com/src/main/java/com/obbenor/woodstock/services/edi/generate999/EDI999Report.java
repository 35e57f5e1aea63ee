package com.obbenor.woodstock.services.edi.generate999;

import com.obbenor.woodstock.services.edi.generate997.EDI997Report;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

/**
 * The implementation acknowledgement (999) of an inbound group: the 997's segments, with IK5 as
 * each transaction's response.
 */
public class EDI999Report extends EDI997Report {
	public EDI999Report(ComplianceReport groupReport, WorkFlowContext wfc, String accepterLookupAlias) {
		super(groupReport, wfc, accepterLookupAlias);
	}

	@Override
	protected String transactionResponseTag() {
		return "IK5";
	}

	public Document get999Document() {
		return get997Document();
	}
}
