package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.report.TranslationReport;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.Correlations;
import com.obbenor.woodstock.workflow.track.TrackingRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * What an EDIFACT enveloping service keeps between its steps: the process it runs in, its status
 * report, the delimiters (as configured and as written), the envelope read last with the settings
 * taken from it, and the correlations that track the documents it writes. It writes fields and
 * dates, copies message bodies segment by segment, and applies the correlation overrides that a
 * document carries ("Out_..." correlations) to the envelope's values.
 */
public abstract class EnvelopeEDIFACT extends EDIBase {
	/** Written after each segment terminator unless segments are streamed. */
	protected static final String EOL_MARKER = "\n";
	/** The longest interchange control reference (an..14), for size bounds. */
	protected static final String MAX_EDIFACT_CONTROL_NUMBER_STRING = "99999999999999";
	protected static final String UNG_TAG = "UNG";
	protected static final String UNE_TAG = "UNE";

	// UNG envelope parameters
	protected static final String GROUP_DECIMAL_MARK = "GroupDecimalMark";
	protected static final String GROUP_SYNTAX_VERSION_NUMBER = "GroupSyntaxVersionNumber";
	protected static final String GROUP_SENDER_ID_CODE_QUALIFIER = "GroupSenderIDCodeQualifier";
	protected static final String GROUP_RECIPIENT_ID_CODE_QUALIFIER = "GroupRecipientIDCodeQualifier";
	protected static final String GROUP_CONTROLLING_AGENCY = "GroupControllingAgency";
	protected static final String GROUP_APPLICATION_PASSWORD = "GroupApplicationPassword";
	// and the correlations that override them
	protected static final String OUT_USE_GROUPS = "Out_UseGroups";
	protected static final String OUT_GROUP_DECIMAL_MARK = "Out_GroupDecimalMark";
	protected static final String OUT_GROUP_SYNTAX_VERSION_NUMBER = "Out_GroupSyntaxVersionNumber";
	protected static final String OUT_GROUP_APPLICATION_SENDER_ID = "Out_GroupApplicationSenderID";
	protected static final String OUT_GROUP_SENDER_ID_CODE_QUALIFIER = "Out_GroupSenderIDCodeQualifier";
	protected static final String OUT_GROUP_APPLICATION_RECIPIENT_ID = "Out_GroupApplicationRecipientID";
	protected static final String OUT_GROUP_RECIPIENT_ID_CODE_QUALIFIER = "Out_GroupRecipientIDCodeQualifier";
	protected static final String OUT_GROUP_CONTROLLING_AGENCY = "Out_GroupControllingAgency";
	protected static final String OUT_GROUP_APPLICATION_PASSWORD = "Out_GroupApplicationPassword";

	/** Correlation overrides replace any envelope value. */
	protected static final int OVERRIDE_ALL = 0;
	/** Correlation overrides replace only values the envelope leaves open (null or the "*" wildcard). */
	protected static final int OVERRIDE_WILDCARDS = 1;
	/** Correlations do not override the envelope, and a document need not have any. */
	protected static final int OVERRIDE_NONE = 2;

	protected WorkFlowContext wfContext;
	protected StringBuffer wfcStatusReport = new StringBuffer();
	protected Connection conn;

	/** The document being enveloped and its EDI state. */
	protected Document messageDocToEnvelope;
	protected EDIState messageDocState;
	/** The envelope whose settings were read last. */
	protected SIEnvelope envelope;

	// delimiters: as configured, and as written
	protected char segmentTerminator;
	protected char elementSeparator;
	protected char subElementSeparator;
	protected char releaseCharacter;
	protected char repetitionCharacter;
	protected char decimalSeparator;
	protected char segmentTerminatorEncoded;
	protected char elementSeparatorEncoded;
	protected char subElementSeparatorEncoded;
	protected char releaseCharacterEncoded;
	protected char repetitionCharacterEncoded;
	protected char decimalSeparatorEncoded;
	/** Segments follow each other with no line end between them. */
	protected boolean streamSegments;
	/** The character encoding of the documents written. */
	protected String encoding;
	protected boolean encodeDocument;

	protected String timeZone;
	/** The date and time of the segment built last. */
	protected String date;
	protected String time;

	// settings of the interchange envelope
	protected String invokeBPMode;
	protected String bpDataExtractMode;
	protected String extractDirectory;
	protected String extractFilename;
	protected String extractMailbox;
	protected String extractMailboxMessageName;
	protected String userDefinedValue1;
	protected String userDefinedValue2;

	// translation
	protected boolean validateInput;
	protected boolean validateOutput;
	protected boolean isWtxInstalled = false;
	protected TranslationReport report;
	protected Document transRptDoc;
	protected Writer xmlReportWriter;
	/** The TRANSLATION_REPORT_LEVEL that the process sets for the tracking correlations. */
	protected String trackingLevel;

	/** The correlations collected for the next document tracked. */
	protected Correlations trackingCorrelations;
	private List<Correlation> correlationList;

	/** Clears what a run left for the next one. */
	protected void resetState() {
		wfContext = null;
		messageDocToEnvelope = null;
		messageDocState = null;
		envelope = null;
		trackingCorrelations = null;
		correlationList = null;
		report = null;
		transRptDoc = null;
		xmlReportWriter = null;
		trackingLevel = null;
		timeZone = null;
		invokeBPMode = null;
		bpDataExtractMode = null;
		extractDirectory = null;
		extractFilename = null;
		extractMailbox = null;
		extractMailboxMessageName = null;
		userDefinedValue1 = null;
		userDefinedValue2 = null;
		validateInput = false;
		validateOutput = false;
	}

	/**
	 * The delimiters that the service's parameters give (SegmentTerminator, ElementSeparator,
	 * SubElementSeparator, ReleaseCharacter, RepetitionCharacter, DecimalSeparator: a character or
	 * its code), 0 for those they leave to the envelope; and whether segments are streamed
	 * (StreamSegments).
	 */
	protected void setDelimiters() {
		segmentTerminator = delimiter("SegmentTerminator");
		elementSeparator = delimiter("ElementSeparator");
		subElementSeparator = delimiter("SubElementSeparator");
		releaseCharacter = delimiter("ReleaseCharacter");
		repetitionCharacter = delimiter("RepetitionCharacter");
		decimalSeparator = delimiter("DecimalSeparator");
		segmentTerminatorEncoded = segmentTerminator;
		elementSeparatorEncoded = elementSeparator;
		subElementSeparatorEncoded = subElementSeparator;
		releaseCharacterEncoded = releaseCharacter;
		repetitionCharacterEncoded = repetitionCharacter;
		decimalSeparatorEncoded = decimalSeparator;
		streamSegments = "true".equalsIgnoreCase(wfContext.getParm("StreamSegments"));
	}

	private char delimiter(String parm) {
		String value = wfContext.getParm(parm);
		return value == null || value.length() == 0 ? 0 : DataConverter.getDelimiter(value);
	}

	/** The encoding of the documents written: the envelope's Encoding, else ISO-8859-1. */
	protected void setDocEnoding() {
		encoding = envelope == null ? "ISO-8859-1" : envelope.getParm("Encoding", "ISO-8859-1");
	}

	/**
	 * How far a document's correlations override the envelope (its parameter
	 * UseCorrelationOverrides: YES for all values, WILDCARDS for open ones, else none).
	 */
	protected int getCorrelationOverrideFlag(SIEnvelope env) {
		String use = env == null ? null : env.getParm("UseCorrelationOverrides");
		if ("YES".equalsIgnoreCase(use))
			return OVERRIDE_ALL;
		if ("WILDCARDS".equalsIgnoreCase(use))
			return OVERRIDE_WILDCARDS;
		return OVERRIDE_NONE;
	}

	/**
	 * The value of the override correlation, or null when it does not apply: with
	 * OVERRIDE_WILDCARDS, only when the current value is null or, for a field that takes wildcards,
	 * "*". An empty override gives emptyValue.
	 */
	protected String getOverrideValue(String currentValue, Map parms, String name, int overrideFlag, boolean wildcardField,
			String emptyValue) {
		Object override = parms == null ? null : parms.get(name);
		if (override == null || overrideFlag == OVERRIDE_NONE)
			return null;
		if (overrideFlag == OVERRIDE_WILDCARDS && currentValue != null && !(wildcardField && "*".equals(currentValue)))
			return null;
		return override.toString().length() == 0 ? emptyValue : override.toString();
	}

	/** Appends the value, filled with pad up to length; justify 1 fills on the left, else on the right. */
	protected void writeFieldToBuffer(StringBuffer buffer, String value, int length, short justify, char pad) {
		String v = value == null ? "" : value;
		StringBuilder fill = new StringBuilder();
		for (int i = v.length(); i < length; i++)
			fill.append(pad);
		if (justify == 1)
			buffer.append(fill).append(v);
		else
			buffer.append(v).append(fill);
	}

	/** Drops the delimiters that end the buffer, those of empty trailing elements; released ones stay. */
	protected void removeRedundantDelimiters(StringBuffer buffer, char delimiter) {
		int end = buffer.length();
		while (end > 0 && buffer.charAt(end - 1) == delimiter
				&& !(releaseCharacterEncoded != 0 && end > 1 && buffer.charAt(end - 2) == releaseCharacterEncoded))
			end--;
		buffer.setLength(end);
	}

	/** The date in the format, in the time zone when one is given. */
	protected String dateToString(Date date, String format, String timeZoneID) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		if (timeZoneID != null)
			f.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		return f.format(date);
	}

	/**
	 * Copies a message body segment by segment and gives the number of segments: line ends
	 * between segments are dropped, and one is written after each segment unless segments are
	 * streamed. A released terminator does not end a segment.
	 */
	protected int copyEncodedDocument(BufferedReader in, BufferedWriter out, String segmentTag, boolean checkForBin, WorkFlowContext wfc)
			throws IOException {
		int segments = 0;
		boolean inSegment = false;
		boolean released = false;
		int c;
		while ((c = in.read()) != -1) {
			if (!inSegment && (c == '\r' || c == '\n') && c != segmentTerminatorEncoded)
				continue;
			out.write(c);
			inSegment = true;
			if (released) {
				released = false;
			} else if (releaseCharacterEncoded != 0 && c == releaseCharacterEncoded) {
				released = true;
			} else if (c == segmentTerminatorEncoded) {
				segments++;
				inSegment = false;
				if (!streamSegments && EOL_MARKER.indexOf(c) < 0)
					out.write(EOL_MARKER);
			}
		}
		if (inSegment) {
			segments++;
			out.write(segmentTerminatorEncoded);
			if (!streamSegments)
				out.write(EOL_MARKER);
		}
		return segments;
	}

	/** Starts a new set of tracking correlations for the process. */
	protected void initCorrelations(long workFlowId) {
		correlationList = new ArrayList<Correlation>();
		trackingCorrelations = new Correlations(correlationList);
		trackingCorrelations.setWFID(workFlowId);
		trackingCorrelations.setScope("EDI");
	}

	/** Adds a tracking correlation to the set the next document tracked gets. */
	protected void addOldCorrelation(String name, String value) {
		if (correlationList == null)
			initCorrelations(wfContext.getWorkFlowId());
		correlationList.add(new Correlation(name, value, null, null, null));
	}

	/**
	 * Tracks a document written: stores the correlations on it, gives it a tracking id and links
	 * it to its parent document, if any. failed marks its tracked status as an error.
	 */
	protected void track(Document doc, WorkFlowContext wfc, Correlations correlations, Document parent, String parentID, String label)
			throws SQLException {
		track(doc, wfc, correlations, parent, parentID, label, false);
	}

	protected void track(Document doc, WorkFlowContext wfc, Correlations correlations, Document parent, String parentID, String label,
			boolean failed) throws SQLException {
		try {
			if (correlations != null) {
				correlations.setType("DOCUMENT");
				correlations.setIdentifier(doc.getDocumentId());
				correlations.save();
			}
			doc.initTracking(wfc);
			doc.track("DocumentType", label, "Tracking");
			String parentId = parent != null ? parent.getDocumentId() : parentID;
			if (parentId != null)
				doc.getTrackingRecord().setParentID(parentId);
		} catch (CorrelationException e) {
			throw new SQLException(e.getMessage(), e);
		}
		if (failed)
			doc.trackStatusError();
	}

	/** Links a tracked document to the document it is enveloped into. */
	protected void checkParent(Document doc, WorkFlowContext wfc, String parentDocID) throws SQLException {
		TrackingRecord record = doc.getTrackingRecord();
		if (record == null)
			return;
		try {
			record.setParentID(parentDocID);
		} catch (CorrelationException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	protected void loadTrackingLevelParm(WorkFlowContext wfc) {
		trackingLevel = wfc.getParm("TRANSLATION_REPORT_LEVEL");
	}

	/** Moves the document's correlation from the old value to the new one, without looking for it first. */
	protected void updateCorrelationNoExistsCheck(String name, String oldValue, String newValue, String documentID) throws SQLException {
		try {
			Correlation.updateValue(documentID, "DOCUMENT", name, newValue);
		} catch (CorrelationException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	/** The map of that name from the "MapCache". */
	protected MapObject getMapObj(String mapName) throws WorkFlowException {
		MapObject map = (MapObject) CacheManager.get("MapCache", mapName);
		if (map == null)
			throw new WorkFlowException("No map " + mapName);
		return map;
	}

	/** Whether the "MapCache" holds a map of that name. */
	protected boolean mapExistsAndActive(WorkFlowContext wfc, String mapName) {
		return CacheManager.get("MapCache", mapName) != null;
	}

	/** The translator's settings, from the "translator" properties. */
	protected void setTranslatorProperties(Properties props) {
		Properties translator = Manager.getProperties("translator");
		if (translator != null)
			props.putAll(translator);
	}

	/** Translator settings that the process gives (parameters named "translator.&lt;setting&gt;"). */
	protected void setTestTranslatorProperties(Properties props, WorkFlowContext wfc) {
		Properties parms = wfc.getServiceParms();
		for (String name : parms.stringPropertyNames()) {
			if (name.startsWith("translator."))
				props.setProperty(name.substring("translator.".length()), parms.getProperty(name));
		}
	}

	/** The correlations that translation records are recorded against the document. */
	protected void setCorrelationDocumentID(ExternalDataImpl harness, String documentID) {
		harness.setDocID(documentID);
	}

	/** Writes the translation report into the report document ("TranslationReport"). */
	protected void addReport(TranslationReport report, String header, String footer, boolean outputReportToPD) throws IOException {
		if (xmlReportWriter == null) {
			transRptDoc = wfContext.newDocument();
			xmlReportWriter = new OutputStreamWriter(transRptDoc.getOutputStream(), StandardCharsets.UTF_8);
		}
		if (header != null)
			xmlReportWriter.write(header);
		xmlReportWriter.write(report.toString());
		if (footer != null)
			xmlReportWriter.write(footer);
	}
}
