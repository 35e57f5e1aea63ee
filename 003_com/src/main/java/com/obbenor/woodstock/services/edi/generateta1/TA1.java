package com.obbenor.woodstock.services.edi.generateta1;

import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EntryInfo;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The TA1 interchange acknowledgement of an inbound interchange, from the TA1 information of its
 * compliance report (entry 528: control number, date and time, acknowledgement code, note code).
 * It goes back to the sender: the interchange's receiver sends it.
 */
public class TA1 {
	public String senderId;
	public String senderIdQual;
	public String receiverId;
	public String receiverIdQual;

	private final WorkFlowContext wfc;
	private String controlNumber;
	private Date dateTime;
	private String ackCode;
	private String noteCode;

	public TA1(ComplianceReport interchangeReport, WorkFlowContext wfc) {
		this.wfc = wfc;
		senderId = interchangeReport.getReceiverID();
		receiverId = interchangeReport.getSenderID();
		for (Iterator entries = interchangeReport.getInfoEntries(); entries.hasNext();) {
			InfoEntry entry = (InfoEntry) entries.next();
			if (entry.getCode() != 528)
				continue;
			for (Iterator info = entry.getInfo(); info.hasNext();) {
				EntryInfo ei = (EntryInfo) info.next();
				Object value = ei.getInfoValue();
				switch (ei.getInfoName()) {
				case 504:
					controlNumber = (String) value;
					break;
				case 508:
					dateTime = value instanceof Date ? (Date) value : null;
					break;
				case 529:
					ackCode = (String) value;
					break;
				case 530:
					noteCode = (String) value;
					break;
				default:
				}
			}
		}
	}

	/** The TA1 as a document (X12 delimiters "*" and "~"); null when the report has no acknowledgement code. */
	public Document getTA1Document() {
		if (ackCode == null)
			return null;
		Document doc = wfc.newDocument();
		doc.setBody(toString('*', '*', '~').getBytes());
		doc.setDocumentName("X12-TA1-" + controlNumber);
		return doc;
	}

	/** TA1, the control number, date (yyMMdd) and time (HHmm) of the interchange, its acknowledgement and note codes. */
	public String toString(char tagSeparator, char elementSeparator, char segmentTerminator) {
		Date when = dateTime == null ? new Date() : dateTime;
		return "TA1" + tagSeparator + controlNumber + elementSeparator + new SimpleDateFormat("yyMMdd").format(when) + elementSeparator
				+ new SimpleDateFormat("HHmm").format(when) + elementSeparator + ackCode + elementSeparator + noteCode + segmentTerminator;
	}
}
