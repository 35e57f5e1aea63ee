package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.EnvelopeFilter;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.engine.TranslationEngineFactory;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.translator.report.TranslationReport;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.Correlations;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads X12 interchanges segment by segment: a segment starts with its tag (ISA, GS, ST, AK1 ...)
 * and its elements follow, each after the element separator, up to the segment terminator. A
 * release character takes the next character as data. The envelope fields of the segments read
 * so far are kept for the subclasses; from a byte stream the bytes of the segment read last are
 * kept too (segmentStream), so that envelope segments can be written again as they came.
 * What enveloping keeps (the envelope read last, delimiters, tracking correlations, the
 * translation engine's settings) is shared with the X12 enveloping base.
 */
public abstract class DeenvelopeX12 extends EnvelopeX12 {
	/** The line end written after a segment unless segments are streamed, as bytes. */
	protected static final byte[] EOL_MARKER_BYTES = EOL_MARKER.getBytes();
	/** A failed 997 reconciliation fails the run (property deenveloping.X12.ErrorOn997ReconcileFailure). */
	protected static boolean errorOnACKReconcileFailure = false;
	/** How far a segment tag is read ahead to see whether it ends a copy. */
	private static final int MARK_LIMIT = 1024;

	protected String groupApplicationSenderCode;
	protected String groupApplicationReceiverCode;
	protected String groupFunctionalIDCode;
	protected String transactionSetIDCode;
	protected String inDocEncoding;
	protected String outDocEncoding;

	/** Whether the segment being read has an element left. */
	protected boolean hasNextElement;
	/** The bytes of the segment read last, from its tag on, when reading bytes. */
	protected ByteArrayOutputStream segmentStream = new ByteArrayOutputStream();
	protected String segmentTerminatorString;
	protected String elementSeparatorString;
	protected String tagSeparatorString;
	protected String subElementSeparatorString;
	protected String repetitionCharacterString;
	protected String releaseCharacterString;
	protected String decimalSeparatorString;

	// ISA / IEA
	protected String interchangeAuthorizationInformationQualifier;
	protected String interchangeAuthorizationInformation;
	protected String interchangeSecurityInformationQualifier;
	protected String interchangeSecurityInformation;
	protected String interchangeSenderIDQualifier;
	protected String interchangeSenderID;
	protected String interchangeReceiverIDQualifier;
	protected String interchangeReceiverID;
	/** ISA09 and ISA10; null when they are no date. */
	protected Date interchangeDateTime;
	protected String interchangeControlStandardsIdentifier;
	/** ISA11 from version 00402 on; 0 before. */
	protected char interchangeRepeatingElementSeparator;
	protected String interchangeControlVersionNumber;
	protected String headerInterchangeControlNumber;
	protected String interchangeAcknowledgmentRequested;
	protected String interchangeTestIndicator;
	protected int interchangeNumberOfIncludedFunctionalGroups;
	protected String trailerInterchangeControlNumber;
	protected boolean interchangeContainsTA1s;
	protected byte[] isaHeaderSegmentBytes;
	protected byte[] ieaTrailerSegmentBytes;

	// GS / GE
	protected Date groupDateTime;
	protected String headerGroupControlNumber;
	protected String groupResponsibleAgencyCode;
	protected String groupVersionReleaseIDCode;
	protected int groupNumberOfIncludedTransactionSets;
	protected String trailerGroupControlNumber;
	protected int groupCount;
	protected byte[] gsHeaderSegmentBytes;
	protected byte[] geTrailerSegmentBytes;

	// ST / SE
	protected String headerTransactionSetControlNumber;
	protected String implementationConventionReference;
	protected int transactionSetNumberOfIncludedSegments;
	protected String trailerTransactionSetControlNumber;
	protected byte[] stHeaderSegmentBytes;
	protected byte[] seTrailerSegmentBytes;
	/** Whether a BIN segment was met in the data copied. */
	protected boolean binSegmentFound;

	// the compliance reports of the interchange, the group and the transaction being read
	protected ComplianceReport interchangeComplianceReport;
	protected ComplianceReport groupComplianceReport;
	protected ComplianceReport complianceReport;

	// settings of the envelopes found
	/** 0: one envelope found; 1: none; 2: more than one. */
	protected int envelopeStatus;
	protected boolean acceptNonCompliantInterchanges;
	protected boolean acceptNonCompliantGroups;
	protected boolean acceptNonCompliantTransactions;
	/** ISA: whether a TA1 is sent (ON_REQUEST, ALWAYS, NEVER). */
	protected String interchangeGenerateAcknowledgement;
	/** GS: whether a functional acknowledgement is sent. */
	protected boolean generateAcknowledgement;
	protected String ackDetailLevel;
	protected boolean performControlNumberSequenceCheck;
	protected boolean performDuplicateControlNumberCheck;
	protected boolean performDocumentComplianceCheck;
	protected String complianceMapName;
	protected boolean batchMode;
	protected boolean invokeBPForDocs;
	/** Whether the translated document replaces the transaction (the map's output is kept). */
	protected boolean keepTranslatedDocument;
	/** Whether each transaction document keeps its ISA, GS, GE and IEA segments. */
	protected boolean retainEnvelope;
	/**
	 * The characters replaced in the names of documents that go into the process data, where they
	 * name elements (property deenveloping.X12.CharsToReplace).
	 */
	protected String charsToReplace = Manager.getProperties("enveloping").getProperty("deenveloping.X12.CharsToReplace", " !\"#$%&'()*+,/;<=>?@[\\]^`{|}~");
	/** Process data that the error and the transaction processes get. */
	protected Map workFlowPDFromGoodTrans = new HashMap();
	protected Map workFlowPDFromBadTrans = new HashMap();
	/** The documents that BIN segments of the transaction read last were copied to. */
	protected BinDocuments binDocuments = new BinDocuments();

	protected ITranslationEngine translationEngine;

	@Override
	protected void resetState() {
		super.resetState();
		groupApplicationSenderCode = null;
		groupApplicationReceiverCode = null;
		groupFunctionalIDCode = null;
		transactionSetIDCode = null;
		inDocEncoding = null;
		outDocEncoding = null;
		hasNextElement = false;
		segmentStream.reset();
		// the delimiters of the next data are not known until its ISA segment is read
		segmentTerminatorEncoded = elementSeparatorEncoded = subElementSeparatorEncoded = tagSeparatorEncoded = 0;
		repetitionCharacterEncoded = releaseCharacterEncoded = 0;
		interchangeContainsTA1s = false;
		binSegmentFound = false;
		interchangeComplianceReport = null;
		groupComplianceReport = null;
		complianceReport = null;
		binDocuments = new BinDocuments();
		workFlowPDFromGoodTrans.clear();
		workFlowPDFromBadTrans.clear();
		translationEngine = null;
	}

	/**
	 * The settings of the envelope read last that every X12 envelope has, those of enveloping
	 * (EnvelopeX12) and the inbound ones: whether the control numbers received with it are checked
	 * for their sequence and for duplicates (PerformControlNumberSequenceCheck,
	 * PerformDuplicateControlNumberCheck), whether transaction documents keep the envelope segments
	 * around them (RetainEnvelope) and whether the compliance map's output replaces the transaction
	 * (KeepTranslatedDocument); all "YES" or not. The documents' encoding is the envelope's.
	 */
	@Override
	protected void loadEnvelopeParms(WorkFlowContext wfc) throws EDIException {
		super.loadEnvelopeParms(wfc);
		performControlNumberSequenceCheck = "YES".equalsIgnoreCase(envelope.getParm("PerformControlNumberSequenceCheck"));
		performDuplicateControlNumberCheck = "YES".equalsIgnoreCase(envelope.getParm("PerformDuplicateControlNumberCheck"));
		retainEnvelope = "YES".equalsIgnoreCase(envelope.getParm("RetainEnvelope"));
		keepTranslatedDocument = "YES".equalsIgnoreCase(envelope.getParm("KeepTranslatedDocument"));
		setDocEnoding();
	}

	/** Reads one character of the data; -1 at its end. */
	private interface Source {
		int read() throws IOException;
	}

	/**
	 * Starts the next segment and returns its tag, or null at the end of the data. What is left of
	 * the segment before is skipped, as are line ends between segments.
	 */
	protected String beginParseSegment(Reader reader) throws IOException {
		return beginParseSegment(reader::read, false);
	}

	/**
	 * The same from bytes, whose segment is kept in segmentStream. The segment before is not
	 * skipped: the stream may have been reset to before it, and the readers of byte segments read
	 * them to their end. Before the delimiters are known (the ISA segment, whose fourth character is
	 * the element separator), the tag is its first three characters.
	 */
	protected String beginParseSegment(InputStream in) throws IOException {
		return beginParseSegment(in::read, true);
	}

	private String beginParseSegment(Source source, boolean keep) throws IOException {
		if (!keep)
			skipSegment(source, false);
		int c = source.read();
		while ((c == '\r' || c == '\n') && c != segmentTerminatorEncoded)
			c = source.read();
		if (c == -1)
			return null;
		if (keep) {
			segmentStream.reset();
			segmentStream.write(c);
		}
		hasNextElement = true;
		if (elementSeparatorEncoded == 0) {
			StringBuilder tag = new StringBuilder().append((char) c);
			while (tag.length() < 3 && (c = next(source, keep)) != -1)
				tag.append((char) c);
			return tag.toString();
		}
		return readElement(source, c, keep);
	}

	/** The next element of the segment, or null when the segment has no element left. */
	protected String nextElement(Reader reader) throws IOException {
		return hasNextElement ? readElement(reader::read, reader.read(), false) : null;
	}

	protected String nextElement(InputStream in) throws IOException {
		if (!hasNextElement)
			return null;
		int c = in.read();
		if (c != -1)
			segmentStream.write(c);
		return readElement(in::read, c, true);
	}

	/** Skips what is left of the segment being read. */
	protected void skipSegment(Reader reader) throws IOException {
		skipSegment(reader::read, false);
	}

	private void skipSegment(Source source, boolean keep) throws IOException {
		while (hasNextElement) {
			int c = source.read();
			if (keep && c != -1)
				segmentStream.write(c);
			readElement(source, c, keep);
		}
	}

	/** Reads up to the next separator, starting with c (already kept); a terminator or the end ends the segment. */
	private String readElement(Source source, int c, boolean keep) throws IOException {
		StringBuilder element = new StringBuilder();
		while (true) {
			if (c == -1 || c == segmentTerminatorEncoded) {
				hasNextElement = false;
				break;
			}
			if (c == elementSeparatorEncoded)
				break;
			if (releaseCharacterEncoded != 0 && c == releaseCharacterEncoded) {
				c = next(source, keep);
				if (c == -1) {
					hasNextElement = false;
					break;
				}
			}
			element.append((char) c);
			c = next(source, keep);
		}
		return element.toString();
	}

	private int next(Source source, boolean keep) throws IOException {
		int c = source.read();
		if (keep && c != -1)
			segmentStream.write(c);
		return c;
	}

	/**
	 * Reads the ISA segment after its tag: its sixteen elements, of which the third character
	 * gives the element separator (already met), ISA11 the repetition separator (from version
	 * 00402), ISA16 the sub-element separator and the character after it the segment terminator.
	 * Gives the bytes of the segment; info, when given, gets the header's fields by name.
	 */
	protected byte[] parseISA(InputStream in, Map info) throws IOException {
		int separator = in.read();
		segmentStream.write(separator);
		elementSeparator = elementSeparatorEncoded = (char) separator;
		String[] isa = new String[16];
		for (int i = 1; i < 16; i++) {
			String element = nextElement(in);
			isa[i] = element == null ? "" : element;
		}
		int subElement = in.read();
		int terminator = in.read();
		segmentStream.write(subElement);
		segmentStream.write(terminator);
		hasNextElement = false;
		subElementSeparator = (char) subElement;
		segmentTerminator = segmentTerminatorEncoded = (char) terminator;
		interchangeAuthorizationInformationQualifier = isa[1];
		interchangeAuthorizationInformation = isa[2].trim();
		interchangeSecurityInformationQualifier = isa[3];
		interchangeSecurityInformation = isa[4].trim();
		interchangeSenderIDQualifier = isa[5];
		interchangeSenderID = isa[6].trim();
		interchangeReceiverIDQualifier = isa[7];
		interchangeReceiverID = isa[8].trim();
		interchangeDateTime = date(isa[9] + isa[10], "yyMMddHHmm");
		interchangeControlStandardsIdentifier = isa[11];
		interchangeControlVersionNumber = isa[12];
		interchangeRepeatingElementSeparator = isa[12].compareTo("00402") >= 0 && isa[11].length() == 1 ? isa[11].charAt(0) : 0;
		headerInterchangeControlNumber = isa[13];
		interchangeAcknowledgmentRequested = isa[14];
		interchangeTestIndicator = isa[15];
		if (info != null) {
			String[] names = { null, "InterchangeAuthorizationInformationQualifier", "InterchangeAuthorizationInformation",
					"InterchangeSecurityInformationQualifier", "InterchangeSecurityInformation", "InterchangeSenderIDQualifier",
					"InterchangeSenderID", "InterchangeReceiverIDQualifier", "InterchangeReceiverID", "InterchangeDate", "InterchangeTime",
					"InterchangeControlStandardsIdentifier", "InterchangeControlVersionNumber", "InterchangeControlNumber",
					"InterchangeAcknowledgmentRequested", "InterchangeTestIndicator" };
			for (int i = 1; i < 16; i++)
				info.put(names[i], isa[i]);
		}
		return segmentStream.toByteArray();
	}

	/** Whether segments follow each other with no line end: the character after the ISA segment is none. */
	protected boolean checkStreamSegments(InputStream in) throws IOException {
		in.mark(1);
		int c = in.read();
		in.reset();
		return c != '\r' && c != '\n';
	}

	/** Reads the GS segment after its tag; report, when given, gets the group control number. */
	protected byte[] parseGS(InputStream in, ComplianceReport report) throws IOException {
		return parseGS(in, report, null);
	}

	protected byte[] parseGS(InputStream in, ComplianceReport report, Map info) throws IOException {
		groupFunctionalIDCode = nextElement(in);
		groupApplicationSenderCode = nextElement(in);
		groupApplicationReceiverCode = nextElement(in);
		String date = nextElement(in);
		String time = nextElement(in);
		groupDateTime = date == null || time == null ? null
				: date(date + time.substring(0, Math.min(4, time.length())), date.length() == 8 ? "yyyyMMddHHmm" : "yyMMddHHmm");
		headerGroupControlNumber = nextElement(in);
		groupResponsibleAgencyCode = nextElement(in);
		groupVersionReleaseIDCode = nextElement(in);
		skipSegment(in::read, true);
		if (report != null)
			report.setControlNumberInData(headerGroupControlNumber);
		if (info != null) {
			info.put("GroupFunctionalIDCode", groupFunctionalIDCode);
			info.put("GroupApplicationSenderCode", groupApplicationSenderCode);
			info.put("GroupApplicationReceiverCode", groupApplicationReceiverCode);
			info.put("GroupControlNumber", headerGroupControlNumber);
			info.put("GroupResponsibleAgencyCode", groupResponsibleAgencyCode);
			info.put("GroupVersionReleaseIDCode", groupVersionReleaseIDCode);
		}
		return segmentStream.toByteArray();
	}

	/** Reads the ST segment after its tag: the transaction set ID, control number and (ST03) convention reference. */
	protected byte[] parseST(InputStream in) throws IOException {
		transactionSetIDCode = nextElement(in);
		headerTransactionSetControlNumber = nextElement(in);
		implementationConventionReference = nextElement(in);
		if (implementationConventionReference != null && implementationConventionReference.length() == 0)
			implementationConventionReference = null;
		skipSegment(in::read, true);
		return segmentStream.toByteArray();
	}

	/** Reads the SE segment after its tag: the number of segments and the control number. */
	protected byte[] parseSE(InputStream in) throws IOException {
		transactionSetNumberOfIncludedSegments = number(nextElement(in));
		trailerTransactionSetControlNumber = nextElement(in);
		skipSegment(in::read, true);
		return segmentStream.toByteArray();
	}

	protected byte[] parseGE(InputStream in) throws IOException {
		groupNumberOfIncludedTransactionSets = number(nextElement(in));
		trailerGroupControlNumber = nextElement(in);
		skipSegment(in::read, true);
		return segmentStream.toByteArray();
	}

	protected byte[] parseIEA(InputStream in) throws IOException {
		interchangeNumberOfIncludedFunctionalGroups = number(nextElement(in));
		trailerInterchangeControlNumber = nextElement(in);
		skipSegment(in::read, true);
		return segmentStream.toByteArray();
	}

	private static int number(String value) {
		try {
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Date date(String value, String format) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		f.setLenient(false);
		try {
			return f.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Copies segments up to the one whose tag is endTag and gives the number copied, or -1 when
	 * the data ends first. With includeEnd the end segment is copied too; otherwise it is left to
	 * be read next. A line end follows each segment written unless segments are streamed or the
	 * terminator is one. With checkForBin, the data of a BIN segment (BIN, its length, then that
	 * many bytes) passes as it is, or, when binDocName is given, goes to a document named after it,
	 * whose name the BIN segment then holds as its data. streamed and trim are not used by the copy.
	 */
	protected int copyEncodedDocument(InputStream in, OutputStream out, byte[] endTag, boolean includeEnd, StringBuffer binDocName,
			WorkFlowContext wfc, boolean checkForBin, boolean streamed, boolean trim) throws IOException {
		return copySegments(in, out, new String(endTag, inDocEncoding), includeEnd, binDocName == null ? null : binDocName.toString(), wfc,
				checkForBin);
	}

	/** Reads past segments up to the one whose tag is endTag, as the copy does, writing nothing. */
	protected int skipEncodedDocument(InputStream in, byte[] endTag, boolean includeEnd, WorkFlowContext wfc, boolean checkForBin)
			throws IOException {
		return copySegments(in, null, new String(endTag, inDocEncoding), includeEnd, null, wfc, checkForBin);
	}

	private int copySegments(InputStream in, OutputStream out, String endTag, boolean includeEnd, String binDocName, WorkFlowContext wfc,
			boolean checkForBin) throws IOException {
		boolean writeEOL = !streamSegments && EOL_MARKER.indexOf(segmentTerminatorEncoded) < 0;
		int segments = 0;
		while (true) {
			skipSegment(in::read, true);
			in.mark(MARK_LIMIT);
			String tag = beginParseSegment(in);
			if (tag == null)
				return -1;
			boolean end = tag.equals(endTag);
			if (end && !includeEnd) {
				in.reset();
				hasNextElement = false;
				return segments;
			}
			if (checkForBin && tag.equals("BIN") && hasNextElement) {
				binSegmentFound = true;
				long length = number(nextElement(in));
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				for (long i = 0; i < length; i++) {
					int c = in.read();
					if (c == -1)
						break;
					data.write(c);
				}
				if (binDocName != null) {
					String name = binDocuments.add(wfc, binDocName, data.toByteArray());
					segmentStream.reset();
					segmentStream.write(("BIN" + elementSeparatorEncoded + name.length() + elementSeparatorEncoded + name).getBytes(inDocEncoding));
				} else {
					data.writeTo(segmentStream);
				}
				hasNextElement = true;
			}
			skipSegment(in::read, true);
			if (out != null) {
				segmentStream.writeTo(out);
				if (writeEOL)
					out.write(EOL_MARKER_BYTES);
			}
			if (end)
				return segments;
			segments++;
		}
	}

	/**
	 * The delimiter as text; defaultValue when there is none. The data is read byte by byte, so a
	 * delimiter is its byte in any encoding.
	 */
	protected String getEncodedDelimString(char delimiter, String encoding, String defaultValue) {
		return delimiter == 0 ? defaultValue : String.valueOf(delimiter);
	}

	/** The delimiter that the text gives, else the one given. */
	protected char getEncodedDelimFromString(String delimiter, char defaultValue) {
		return delimiter == null || delimiter.length() == 0 ? defaultValue : delimiter.charAt(0);
	}

	/** Publishes a delimiter in the process data by its code, as delimiter parameters are given. */
	protected void putWFCDelimiter(WorkFlowContext wfc, String name, char delimiter) {
		wfc.setWFContent(name, String.valueOf((int) delimiter));
	}

	protected void putIWFCDelimiter(InitialWorkFlowContext iwfc, String name, char delimiter) {
		iwfc.addContentElement(name, String.valueOf((int) delimiter));
	}

	/** The parameters of the envelope by name. */
	protected Map getEnvelopeMap(SIEnvelope env) {
		Map parms = new HashMap();
		for (String name : env.getParmNames())
			parms.put(name, env.getParm(name));
		return parms;
	}

	/** A message of the log by its component, category and key. */
	protected String getLogMessage(String component, String category, String key) {
		return message(component, category, key, null);
	}

	/** The name with each of the characters given replaced by "_". */
	protected String replaceXMLChars(String name, String chars) {
		if (chars == null)
			return name;
		StringBuilder replaced = new StringBuilder(name);
		for (int i = 0; i < replaced.length(); i++) {
			if (chars.indexOf(replaced.charAt(i)) >= 0)
				replaced.setCharAt(i, '_');
		}
		return replaced.toString();
	}

	/**
	 * Finds the envelopes of the filter's type and parties whose parameters match the filter's
	 * (those named in nullParms must have none), and, when the qualifiers of the parties are given,
	 * their SenderIDQualifier and ReceiverIDQualifier. Gives 0 when exactly one matches (it becomes
	 * the envelope read last), 1 when none does, 2 when several do; all that match go into found.
	 */
	protected int findEnvelope(Vector found, EnvelopeFilter filter) throws SQLException {
		return findEnvelope(found, filter, null, null, null);
	}

	protected int findEnvelope(Vector found, EnvelopeFilter filter, String senderIDQualifier, String receiverIDQualifier, List nullParms)
			throws SQLException {
		if (senderIDQualifier != null)
			filter.createParm("SenderIDQualifier", senderIDQualifier);
		if (receiverIDQualifier != null)
			filter.createParm("ReceiverIDQualifier", receiverIDQualifier);
		List<String> ids = new ArrayList<String>();
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(
				"SELECT ENVELOPE_ID FROM ENVELOPE WHERE ENVELOPE_TYPE = ? AND (SENDER_ID = ? OR SENDER_ID = '*') AND (RECEIVER_ID = ? OR RECEIVER_ID = '*')")) {
			ps.setString(1, filter.getType());
			ps.setString(2, filter.getSenderId());
			ps.setString(3, filter.getReceiverId());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					ids.add(rs.getString(1));
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
		found.clear();
		for (String id : ids) {
			SIEnvelope env = (SIEnvelope) CacheManager.get("SIEnvelopeCache", id);
			if (env != null && filter.matches(env, nullParms))
				found.add(env);
		}
		if (found.size() == 1)
			envelope = (SIEnvelope) found.get(0);
		return found.isEmpty() ? 1 : found.size() == 1 ? 0 : 2;
	}

	/**
	 * The accepter lookup alias of the TA1: format 1 is the interchange control version number,
	 * format 2 that and the test indicator.
	 */
	protected String generateTA1ALA(int format, String controlVersion, String testIndicator) {
		return format == 2 ? controlVersion + testIndicator : controlVersion;
	}

	/** The alias of the 997 or 999: format 1 is the format itself, 2 the group version and format, 3 with the test indicator. */
	protected String generate997ALA(int format, String groupVersion, String testIndicator, String ackFormat) {
		switch (format) {
		case 2:
			return groupVersion + ackFormat;
		case 3:
			return groupVersion + ackFormat + testIndicator;
		default:
			return ackFormat;
		}
	}

	/** Sets up the engine of the map type, with a data harness of the process. */
	protected void initEngine(WorkFlowContext wfc, String encoding, String senderID, String receiverID, int mapType, Document doc)
			throws WorkFlowException {
		try {
			translationEngine = TranslationEngineFactory.getEngine(mapType);
		} catch (ReflectiveOperationException e) {
			throw new WorkFlowException(e.toString());
		}
		ExternalDataImpl harness = ExternalDataHarnessCreator.create(wfc);
		harness.setSenderId(senderID);
		harness.setReceiverId(receiverID);
		if (doc != null)
			harness.setDocID(doc.getDocumentId());
		translationEngine.setExternalDataHarness(harness);
		translationEngine.setProperty("Encoding", encoding);
	}

	/**
	 * Loads the map of that name, else the compliance map (complianceMapName), into a new engine
	 * of its type, with the data harness given, and gives the map type.
	 */
	protected int loadComplianceCheckMap(WorkFlowContext wfc, ExternalDataImpl harness, String inEncoding, String map, String outEncoding)
			throws WorkFlowException {
		MapObject mapObj = getMapObj(map != null ? map : complianceMapName);
		initEngine(wfc, inEncoding, null, null, mapObj.getType(), null);
		if (harness != null)
			translationEngine.setExternalDataHarness(harness);
		translationEngine.setTranslationObject(mapObj.getObject());
		if (outEncoding != null)
			translationEngine.setProperty("OutputEncoding", outEncoding);
		return mapObj.getType();
	}

	/** Runs the compliance map over the transaction; the output is dropped when out is null. */
	protected TranslationReport complianceCheckDocument(InputStream in, OutputStream out) {
		report = translationEngine.translate(in, out == null ? OutputStream.nullOutputStream() : out);
		return report;
	}

	/** Whether the report's warnings count as errors (engine property TreatWarningsAsErrors). */
	protected boolean treatWarningAsError(TranslationReport report) {
		return report.containsWarnings() && "YES".equalsIgnoreCase(translationEngine.getProperty("TreatWarningsAsErrors"));
	}

	/** Marks the document as the map's output: its type is the map's. */
	protected void setupTranslatedDocument(Document doc) {
		doc.setContentType("Application");
		doc.setContentSubType(translationEngine.getProperty("OutputContentSubType"));
		doc.setCharEncoding(outDocEncoding);
	}

	/** Points the data harness at the parties and the document of the transaction. */
	protected void resetDataHarness(WorkFlowContext wfc, String senderEntityID, String receiverEntityID, Document doc, ExternalDataImpl harness) {
		if (harness == null)
			return;
		harness.setWFC(wfc);
		harness.setSenderId(senderEntityID);
		harness.setReceiverId(receiverEntityID);
		if (doc != null)
			harness.setDocID(doc.getDocumentId());
	}

	/** Adds the process data to the process started; replace overwrites values of the same name. */
	protected void addProcessDataToWorkflow(InitialWorkFlowContext workFlow, Map data, boolean replace) {
		for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			workFlow.addContentElement((String) entry.getKey(), entry.getValue(), replace);
		}
	}

	/** The two sets of process data in one (the second's values win); those asked for are cleared. */
	protected Map mergeProcessData(Map first, Map second, boolean clearFirst, boolean clearSecond) {
		Map merged = new HashMap(first);
		merged.putAll(second);
		if (clearFirst)
			first.clear();
		if (clearSecond)
			second.clear();
		return merged;
	}

	/** Adds a correlation to the set. */
	protected void addOldCorrelation(Correlations correlations, String name, String value) {
		correlations.addAll(new Correlations(Collections.singletonList(new Correlation(name, value, null, null, null))));
	}

	/** Adds the group's correlations common to its transactions to the transaction's. */
	protected void addCommonCorrelsToTransCorrels(Correlations common, Correlations transaction) {
		if (common != null && transaction != null)
			transaction.addAll(common);
	}

	/** The correlations that enveloping the 997 needs to find the interchange and group it answers. */
	protected void create997EnvelopingCorrelations(Document ack, Correlations interchange, Correlations group, WorkFlowContext wfc) {
		addAckCorrelations(ack, interchange, group);
	}

	protected void create999EnvelopingCorrelations(Document ack, Correlations interchange, Correlations group, WorkFlowContext wfc) {
		addAckCorrelations(ack, interchange, group);
	}

	protected void createTA1EnvelopingCorrelations(Document ack, Correlations interchange, WorkFlowContext wfc) {
		addAckCorrelations(ack, interchange, null);
	}

	/** The correlations go onto the acknowledgement as its "AckCorrelations" extension. */
	private void addAckCorrelations(Document ack, Correlations interchange, Correlations group) {
		List<Correlation> all = new ArrayList<Correlation>();
		Correlations correlations = new Correlations(all);
		if (interchange != null)
			correlations.addAll(interchange);
		if (group != null)
			correlations.addAll(group);
		ack.addExtension("AckCorrelations", correlations);
	}
}
