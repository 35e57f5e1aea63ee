package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.StringUtil;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * What an X12 enveloping service keeps between its steps. The process, status report, delimiters,
 * envelope settings, field writing, body copy and correlation overrides are those of EDIFACT
 * enveloping; X12 adds the envelope IDs of the document (by type: "ISA IEA", "GS GE", "ST SE"),
 * the GS parameters, delimiters that the ISA envelope gives, a byte copy that passes BIN segments
 * through, and the settings of the HIPAA check.
 */
public abstract class EnvelopeX12 extends EnvelopeEDIFACT {
	protected static final String GS_TAG = "GS";
	protected static final String GE_TAG = "GE";
	// GS envelope parameters, and the correlations that override them
	protected static final String GROUP_FUNCTIONAL_ID_CODE = "GroupFunctionalIDCode";
	protected static final String GROUP_RESPONSIBLE_AGENCY_CODE = "GroupResponsibleAgencyCode";
	protected static final String GROUP_VERSION_RELEASE_ID_CODE = "GroupVersionReleaseIDCode";
	protected static final String OUT_GROUP_FUNCTIONAL_ID_CODE = "Out_GroupFunctionalIDCode";
	protected static final String OUT_GROUP_RESPONSIBLE_AGENCY_CODE = "Out_GroupResponsibleAgencyCode";
	protected static final String OUT_GROUP_VERSION_RELEASE_ID_CODE = "Out_GroupVersionReleaseIDCode";

	/** A document whose envelope cannot be found ends the run (property enveloping.X12.HaltOnEnvelopeLookupFailure). */
	protected static boolean haltOnEnvelopeLookupFailure = true;

	/** The envelope IDs of the document being enveloped, by envelope type. */
	protected Map<String, String> envelopeIDs;
	protected char tagSeparatorEncoded;
	/** The acknowledgement the group expects (997 or 999). */
	protected String ackFormat;

	// HIPAA compliance check
	protected String hipaaValidationLevel;
	protected boolean useWtxComplianceChecking;
	protected boolean complianceCheckMapIsLoaded;
	protected Integer groupVersion;
	/** The input set up for the engine's validation; null when none is. */
	protected Object wtxCards;

	@Override
	protected void resetState() {
		super.resetState();
		envelopeIDs = null;
		ackFormat = null;
		hipaaValidationLevel = null;
		useWtxComplianceChecking = false;
		complianceCheckMapIsLoaded = false;
		groupVersion = null;
		wtxCards = null;
	}

	/**
	 * The delimiters of the service's parameters, else of the envelope read last (parameters of the
	 * same names), else X12's usual ones: segments end with "~", elements are separated by "*" and
	 * sub-elements by ":".
	 */
	@Override
	protected void setDelimiters() {
		super.setDelimiters();
		segmentTerminatorEncoded = segmentTerminator = delimiter(segmentTerminator, "SegmentTerminator", '~');
		elementSeparatorEncoded = elementSeparator = delimiter(elementSeparator, "ElementSeparator", '*');
		subElementSeparatorEncoded = subElementSeparator = delimiter(subElementSeparator, "SubElementSeparator", ':');
		repetitionCharacterEncoded = repetitionCharacter = delimiter(repetitionCharacter, "RepetitionCharacter", (char) 0);
		releaseCharacterEncoded = releaseCharacter = delimiter(releaseCharacter, "ReleaseCharacter", (char) 0);
	}

	private char delimiter(char given, String parm, char usual) {
		if (given != 0)
			return given;
		String value = envelope == null ? null : envelope.getParm(parm);
		return value == null || value.length() == 0 ? usual : com.obbenor.woodstock.translator.util.DataConverter.getDelimiter(value);
	}

	/**
	 * The settings of the envelope read last that every X12 envelope has: its time zone and where the
	 * process started for the interchange extracts its data (BPDataExtractMode UseFileSystem: a
	 * directory and file name; UseMailbox: a mailbox and message name), published in the process data
	 * with their substitution tokens replaced.
	 */
	protected void loadEnvelopeParms(WorkFlowContext wfc) throws EDIException {
		timeZone = envelope.getParm("TimeZone");
		bpDataExtractMode = envelope.getParm("BPDataExtractMode");
		if ("UseFileSystem".equals(bpDataExtractMode)) {
			extractDirectory = extractParm(wfc, "ExtractDirectory", true);
			extractFilename = extractParm(wfc, "ExtractFilename", true);
		} else if ("UseMailbox".equals(bpDataExtractMode)) {
			extractMailbox = extractParm(wfc, "ExtractMailbox", false);
			extractMailboxMessageName = extractParm(wfc, "ExtractMailboxMessageName", true);
		}
	}

	private String extractParm(WorkFlowContext wfc, String name, boolean replaceTokens) {
		String value = envelope.getParm(name);
		if (value != null && wfc != null) {
			if (replaceTokens)
				value = StringUtil.replaceSubstitutionTokens(value, wfc);
			wfc.setWFContent(name, value);
		}
		return value;
	}

	/** Writes the value, filled with pad up to minLength; fieldAlign 1 fills on the left. */
	protected void writeField(Writer writer, String field, int minLength, short fieldAlign, char padChar) throws IOException {
		StringBuffer buffer = new StringBuffer();
		writeFieldToBuffer(buffer, field, minLength, fieldAlign, padChar);
		writer.write(buffer.toString());
	}

	/**
	 * Copies a message body byte for byte, segment by segment, as the character copy does, and gives
	 * the number of segments. With checkForBin, the data of a BIN segment (BIN, its length, then that
	 * many bytes) is passed on as it is, terminator characters included. segmentTag, checkTag,
	 * encoding, streamed and trim are not used by the copy.
	 */
	protected int copyEncodedDocument(InputStream in, OutputStream out, String segmentTag, boolean checkTag, String encoding,
			WorkFlowContext wfc, boolean checkForBin, boolean streamed, boolean trim) throws IOException {
		int segments = 0;
		StringBuilder segment = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (segment.length() == 0 && (c == '\r' || c == '\n') && c != segmentTerminatorEncoded)
				continue;
			out.write(c);
			segment.append((char) c);
			if (checkForBin && c == elementSeparatorEncoded && segment.length() > 4 && segment.indexOf("BIN" + elementSeparatorEncoded) == 0
					&& segment.indexOf(String.valueOf(elementSeparatorEncoded), 4) == segment.length() - 1) {
				long length = Long.parseLong(segment.substring(4, segment.length() - 1).trim());
				for (long i = 0; i < length && (c = in.read()) != -1; i++)
					out.write(c);
			} else if (c == segmentTerminatorEncoded) {
				segments++;
				segment.setLength(0);
				if (!streamSegments && EOL_MARKER.indexOf(c) < 0)
					out.write(EOL_MARKER.getBytes());
			}
		}
		if (segment.length() > 0) {
			segments++;
			out.write(segmentTerminatorEncoded);
			if (!streamSegments)
				out.write(EOL_MARKER.getBytes());
		}
		return segments;
	}

	/** Adds the report of the last translation or check to the report document, with no header. */
	protected void addReport() throws IOException {
		addReport(report, null, null, false);
	}

	/** Sets the engine up to validate the input, with the map that the process parameter locationParm names. */
	protected void setupCards(ITranslationEngine engine, WorkFlowContext wfc, InputStream in, String locationParm) {
		engine.setProperty(locationParm, wfc.getParm(locationParm));
		wtxCards = in;
	}

	/** Drops the input of the last validation. */
	protected void wtxReset() {
		wtxCards = null;
	}
}
