package com.obbenor.woodstock.services.edi.generate997;

import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EntryInfo;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The functional acknowledgement (997) of an inbound group, from its compliance report: AK1 (the
 * group's functional ID and control number), for each transaction AK2 (its ID and control number)
 * and AK5 (accepted A, or rejected R), and AK9 (the group accepted A, partly P, or rejected R, with
 * the numbers of transactions included, received and accepted). The body goes inside ST/SE when
 * enveloped; the receiver of the group sends it back to the sender.
 */
public class EDI997Report {
	private ComplianceReport groupReport;
	private WorkFlowContext wfc;
	private String accepterLookupAlias;

	public EDI997Report() {
	}

	public EDI997Report(ComplianceReport groupReport, WorkFlowContext wfc, String accepterLookupAlias) {
		this.groupReport = groupReport;
		this.wfc = wfc;
		this.accepterLookupAlias = accepterLookupAlias;
	}

	/** The tag of a transaction's response segment. */
	protected String transactionResponseTag() {
		return "AK5";
	}

	public Document get997Document() {
		char e = groupReport.getElementSeparator() == 0 ? '*' : groupReport.getElementSeparator();
		char t = groupReport.getSegmentTerminator() == 0 ? '~' : groupReport.getSegmentTerminator();
		StringBuilder body = new StringBuilder();
		body.append("AK1").append(e).append(groupInfo(512)).append(e).append(groupReport.getControlNumberInData()).append(t).append('\n');
		int received = 0;
		int accepted = 0;
		Vector transactions = groupReport.getSubComplianceReports();
		for (int i = 0; transactions != null && i < transactions.size(); i++) {
			ComplianceReport transaction = (ComplianceReport) transactions.get(i);
			received++;
			boolean ok = transaction.isAccepted() && transaction.getNumErrors() == 0;
			if (transaction.isAccepted())
				accepted++;
			body.append("AK2").append(e).append(transaction.getTransactionSet()).append(e).append(transaction.getControlNumberInData())
					.append(t).append('\n');
			body.append(transactionResponseTag()).append(e).append(ok ? "A" : transaction.isAccepted() ? "E" : "R").append(t).append('\n');
		}
		String status = !groupReport.isAccepted() || accepted == 0 && received > 0 ? "R" : accepted < received ? "P" : "A";
		String included = groupInfo(515);
		body.append("AK9").append(e).append(status).append(e).append(included == null ? String.valueOf(received) : included).append(e)
				.append(received).append(e).append(accepted).append(t).append('\n');
		Document doc = wfc.newDocument();
		doc.setBody(body.toString().getBytes());
		doc.setContentType("Application");
		doc.setContentSubType("EDI-X12");
		return doc;
	}

	/** The group's information of that name (entry 500), as the de-enveloper recorded it. */
	private String groupInfo(int name) {
		for (Iterator entries = groupReport.getInfoEntries(); entries.hasNext();) {
			InfoEntry entry = (InfoEntry) entries.next();
			for (Iterator info = entry.getInfo(); entry.getCode() == 500 && info.hasNext();) {
				EntryInfo ei = (EntryInfo) info.next();
				if (ei.getInfoName() == name)
					return (String) ei.getInfoValue();
			}
		}
		return null;
	}

	/** The receiver of the group, who sends the acknowledgement. */
	public String getReceiverId() {
		return groupReport.getReceiverID();
	}

	public String getReceiverIdQual() {
		return null;
	}

	/** The sender of the group, to whom the acknowledgement goes. */
	public String getSenderId() {
		return groupReport.getSenderID();
	}

	public String getSenderIdQual() {
		return null;
	}

	public String getAccepterLookupAlias() {
		return accepterLookupAlias;
	}

	/**
	 * Reads an acknowledgement that a compliance check wrote into the report: a transaction report
	 * for each AK2 (rejected when its response is R) and the group's status (info 531 of entry 500:
	 * REJECT when AK9 is R, else ACCEPT).
	 */
	public void processWtxAck(Document ack, String encoding, ComplianceReport report) throws IOException, SQLException {
		String body = new String(ack.getBody(), encoding == null ? "ISO-8859-1" : encoding);
		ComplianceReport transaction = null;
		InfoEntry group = new InfoEntry((short) 500);
		for (String segment : body.split("[~\\r\\n]+")) {
			String[] elements = segment.trim().split("\\*");
			if (elements[0].equals("AK2")) {
				transaction = new ComplianceReport(EnvelopeLevel.TRANSACTION);
				transaction.setTransactionSet(elements.length > 1 ? elements[1] : null);
				transaction.setControlNumberInData(elements.length > 2 ? elements[2] : null);
				report.addSubComplianceReport(transaction);
			} else if (elements[0].equals(transactionResponseTag()) && transaction != null && elements.length > 1) {
				transaction.setIsAccepted(!"R".equals(elements[1]));
			} else if (elements[0].equals("AK9") && elements.length > 1) {
				group.addInfo((short) 531, "R".equals(elements[1]) ? "REJECT" : "ACCEPT");
			}
		}
		report.addEntry(group);
	}
}
