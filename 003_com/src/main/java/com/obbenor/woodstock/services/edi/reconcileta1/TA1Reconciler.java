package com.obbenor.woodstock.services.edi.reconcileta1;

import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Reads the TA1 segments that came in an interchange, each the acknowledgement of an interchange
 * sent to the partner, and reports each: the control number, date and time of the interchange it
 * answers, whether it was accepted (A), accepted with errors (E) or rejected (R), and the note code.
 */
public class TA1Reconciler extends DeenvelopeX12 {
	/** The report of the TA1s of the document, from the interchange's sender to its receiver. */
	public Document processTA1s(WorkFlowContext wfc, Document ta1Doc, String senderID, String receiverID, char segmentTerminator,
			char elementSeparator, char tagSeparator, char releaseCharacter) throws EDIException {
		resetState();
		segmentTerminatorEncoded = segmentTerminator;
		elementSeparatorEncoded = elementSeparator;
		tagSeparatorEncoded = tagSeparator;
		releaseCharacterEncoded = releaseCharacter;
		Document report = wfc.newDocument();
		try {
			String encoding = ta1Doc.getCharEncoding() == null ? "ISO-8859-1" : ta1Doc.getCharEncoding();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(ta1Doc.getInputStream(), encoding));
					Writer out = new OutputStreamWriter(report.getOutputStream(), encoding)) {
				String segment;
				while ((segment = beginParseSegment(in)) != null) {
					if (!segment.equals("TA1"))
						continue;
					out.write("TA1 from " + senderID + " to " + receiverID + "\nInterchange Control Number = " + nextElement(in)
							+ "\nDate = " + nextElement(in) + "\nTime = " + nextElement(in) + "\nStatus = " + nextElement(in)
							+ "\nNote Code = " + nextElement(in) + "\n\n");
				}
			}
		} catch (IOException | java.sql.SQLException e) {
			throw new EDIException(e);
		}
		return report;
	}
}
