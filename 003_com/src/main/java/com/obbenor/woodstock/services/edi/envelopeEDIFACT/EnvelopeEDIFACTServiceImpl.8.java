package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.workflow.Document;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

/**
 * Builds the EDIFACT envelope segments (UNA, UNB, UNG, UNH, UNT, UNE, UNZ)
 * as text and writes them out, and provides a correlation lookup that
 * defaults to override flag 2.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements
		IService
{

	/**
	 * When true, a UNA is written even if every delimiter matches the defaults.
	 */
	private boolean alwaysGenerateUNA;

	private String messageControllingAgency;
	private String messageAssociationAssignedCode;
	private String messageCodeListDirectoryVersionNumber;
	private String messageTypeSubFunctionID;
	private String messageCommonAccessReference;
	private String messageSequenceOfTransfers;
	private String messageFirstAndLastTransfer;

	private String messageSubsetID;
	private String messageSubsetVersionNumber;
	private String messageSubsetReleaseNumber;
	private String messageSubsetControllingAgency;

	private String messageImplementationGuidelineID;
	private String messageImplementationGuidelineVersionNumber;
	private String messageImplementationGuidelineReleaseNumber;
	private String messageImplementationGuidelineControllingAgency;

	private String messageScenarioID;
	private String messageScenarioVersionNumber;
	private String messageScenarioReleaseNumber;
	private String messageScenarioControllingAgency;

	private String groupMessageID;
	private String groupSenderIDCodeQualifier;
	private String groupRecipientIDCodeQualifier;
	private String groupControllingAgency;
	private String groupMessageVersionNumber;
	private String groupMessageReleaseNumber;
	private String groupAssociationAssignedCode;

	private String groupApplicationPassword;

	private String interchangeSyntaxIdentifier;
	private String interchangeSyntaxVersionNumber;
	private String interchangeServiceCodeListDirectoryVersionNumber;
	private String interchangeCharacterEncoding;
	private String interchangeSenderIDCodeQualifier;
	private String interchangeSenderInternalID;
	private String interchangeSenderInternalSubID;
	private String interchangeRecipientIDCodeQualifier;
	private String interchangeRecipientInternalID;
	private String interchangeRecipientInternalSubID;
	private String interchangeRecipientReferencePassword;
	private String interchangeRecipientReferencePasswordQualifier;
	private String interchangeApplicationReference;
	private String interchangeProcessingPriorityCode;
	private String interchangeAcknowledgementRequest;
	private String interchangeAgreementID;
	private String interchangeTestIndicator;

	// Sender and receiver IDs written into the UNG and UNB segments.
	private String ungEnvelopeSenderID = null;
	private String ungEnvelopeReceiverID = null;
	private String unbEnvelopeSenderID = null;
	private String unbEnvelopeReceiverID = null;
	
	private String messageType;
	private String messageVersionNumber;
	private String messageReleaseNumber;

	/**
	 * Selects which delimiter set counts as the default when deciding whether a UNA is needed.
	 */
	private boolean useDefaultLevelBDelims = false;

	/**
	 * When true, the repetition character is dropped and UNG uses a two-digit year.
	 */
	private boolean isPreSyntax4 = false;

	private String buildUNHImpl(String txnCtrlNo, boolean isAutackMsg)
	{
		StringBuffer unhHdr = new StringBuffer();

		// These defaults are written back to the inherited fields, so segments built after this
		// one use the same separators.
		if (elementSeparatorEncoded == (char) 0) elementSeparatorEncoded = '+';

		if (subElementSeparatorEncoded == (char) 0) {
			subElementSeparatorEncoded = ':';
		}
		if (segmentTerminatorEncoded == (char) 0) segmentTerminatorEncoded = '\'';
		unhHdr.append("UNH");
		unhHdr.append(elementSeparatorEncoded);
		unhHdr.append(txnCtrlNo);
		unhHdr.append(elementSeparatorEncoded);

		// An AUTACK message always gets version 4, release 1, whatever messageVersionNumber and
		// messageReleaseNumber hold.
		if (isAutackMsg) {
			unhHdr.append("AUTACK");
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append("4");
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append("1");
			unhHdr.append(subElementSeparatorEncoded);
		} else {
			if (messageType != null) {
				unhHdr.append(messageType);
			}
			unhHdr.append(subElementSeparatorEncoded);
			if (messageVersionNumber != null) {
				unhHdr.append(messageVersionNumber);
			}
			unhHdr.append(subElementSeparatorEncoded);
			if (messageReleaseNumber != null) {
				unhHdr.append(messageReleaseNumber);
			}
			unhHdr.append(subElementSeparatorEncoded);
		}

		if (messageControllingAgency != null) {
			unhHdr.append(messageControllingAgency);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageAssociationAssignedCode != null) {
			unhHdr.append(messageAssociationAssignedCode);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageCodeListDirectoryVersionNumber != null) {
			unhHdr.append(messageCodeListDirectoryVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageTypeSubFunctionID != null) {
			unhHdr.append(messageTypeSubFunctionID);
		}

		// Runs before the next element separator is appended, while this composite's separators
		// are still at the end of the buffer.
		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageCommonAccessReference != null) {
			unhHdr.append(messageCommonAccessReference);
		}
		unhHdr.append(elementSeparatorEncoded);
		if (messageSequenceOfTransfers != null) {
			unhHdr.append(messageSequenceOfTransfers);
		}
		// The sub-element separator is written only when this second component exists.
		if (messageFirstAndLastTransfer != null) {
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append(messageFirstAndLastTransfer);
		}
		unhHdr.append(elementSeparatorEncoded);
		if (messageSubsetID != null) {
			unhHdr.append(messageSubsetID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetVersionNumber != null) {
			unhHdr.append(messageSubsetVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetReleaseNumber != null) {
			unhHdr.append(messageSubsetReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetControllingAgency != null) {
			unhHdr.append(messageSubsetControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageImplementationGuidelineID != null) {
			unhHdr.append(messageImplementationGuidelineID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineVersionNumber != null) {
			unhHdr.append(messageImplementationGuidelineVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineReleaseNumber != null) {
			unhHdr.append(messageImplementationGuidelineReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineControllingAgency != null) {
			unhHdr.append(messageImplementationGuidelineControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageScenarioID != null) {
			unhHdr.append(messageScenarioID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioVersionNumber != null) {
			unhHdr.append(messageScenarioVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioReleaseNumber != null) {
			unhHdr.append(messageScenarioReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioControllingAgency != null) {
			unhHdr.append(messageScenarioControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		// A trailing element separator is appended and then handed to removeRedundantDelimiters,
		// followed by the terminator.
		unhHdr.append(elementSeparatorEncoded);

		removeRedundantDelimiters(unhHdr, elementSeparatorEncoded);

		unhHdr.append(segmentTerminatorEncoded);

		// A line break is added only when segments are not streamed and the terminator is not
		// itself part of EOL_MARKER, so lines are not broken twice.
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			unhHdr.append(EOL_MARKER);

		return unhHdr.toString();
	}

	/**
	 * Serializes UNT and writes it to the interchange writer and, when given,
	 * to the group and message writers.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNT should be written
	 * @param grpHdr
	 *            The group body, or null
	 * @param msgHdr
	 *            The message body, or null
	 */
	private void buildUNT(Writer ediHdr, Writer grpHdr, Writer msgHdr,
		String txnCtrlNo, long count) throws IOException
	{
		// The same text is built separately for each writer, so the interchange, group and message
		// bodies each get their own UNT.
		ediHdr.write(buildUNTImpl(txnCtrlNo, count));

		if (grpHdr != null) grpHdr.write(buildUNTImpl(txnCtrlNo, count));

		if (msgHdr != null) msgHdr.write(buildUNTImpl(txnCtrlNo, count));
	}

	private int getUNTSizeBound(long segmentCount)
	{
		// Using the longest control number makes the length an upper bound for any real control
		// number with this segment count.
		return buildUNTImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, segmentCount).length();
	}

	private String buildUNTImpl(String txnCtrlNo, long numberOfSegments)
	{
		StringBuffer writer = new StringBuffer();

		writer.append("UNT");
		writer.append(elementSeparatorEncoded);

		writer.append(Long.toString(numberOfSegments));
		writer.append(elementSeparatorEncoded);
		writer.append(txnCtrlNo);
		writer.append(segmentTerminatorEncoded);

		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}

	/**
	 * Serializes UNG and writes it to the interchange writer and, when given,
	 * to the group writer.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNG should be written
	 * @param grpHdr
	 *            The group body, or null
	 */
	private void buildUNG(
		Writer ediHdr, Writer grpHdr, String groupControlNo, boolean isAutackGroup)
			throws IOException
	{
		ediHdr.write(buildUNGImpl(groupControlNo, isAutackGroup));

		if (grpHdr != null) {
			grpHdr.write(buildUNGImpl(groupControlNo, isAutackGroup));
		}
	}

	private int getUNGSizeBound(boolean isAutackGroup)
	{
		// Building the segment also stamps the inherited date and time fields with the current
		// time. The date length depends only on the pattern, so the bound holds.
		return buildUNGImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, isAutackGroup).length();
	}

	/**
	 * Builds the UNG segment text. Before syntax version 4 the date is
	 * written with a two-digit year, otherwise with a four-digit year.
	 */
	private String buildUNGImpl(String groupControlNo, boolean isAutackGroup)
	{
		StringBuffer writer = new StringBuffer();

		writer.append(UNG_TAG);
		writer.append(elementSeparatorEncoded);

		// An AUTACK group always names AUTACK and, below, version 4 release 1, ignoring
		// groupMessageID and the version fields.
		if (isAutackGroup) {
			writer.append("AUTACK");
		} else if (groupMessageID != null) {
			writer.append(groupMessageID);
		}
		writer.append(elementSeparatorEncoded);
		// Appended without a null check, so this must be set before UNG is built; a null would be
		// written as the text "null".
		writer.append(ungEnvelopeSenderID);
		if (groupSenderIDCodeQualifier != null) {
			writer.append(subElementSeparatorEncoded);
			writer.append(groupSenderIDCodeQualifier);
		}
		writer.append(elementSeparatorEncoded);
		writer.append(ungEnvelopeReceiverID);
		if (groupRecipientIDCodeQualifier != null) {
			writer.append(subElementSeparatorEncoded);
			writer.append(groupRecipientIDCodeQualifier);
		}
		String stamp;
		writer.append(elementSeparatorEncoded);
        // The year width follows isPreSyntax4 here, while UNB reads
        // interchangeSyntaxVersionNumber, so the two are set independently.
        if (isPreSyntax4) {
            stamp = dateToString(new Date(), "yyMMddHHmm", timeZone);
            date = stamp.substring(0, "yyMMdd".length());
            time = stamp.substring("yyMMdd".length(),        "yyMMdd".length()
                    + "HHmm".length());
        } else {
        	stamp=dateToString(new Date(),"yyyyMMddHHmm",timeZone);
        	date = stamp.substring(0, "yyyyMMdd".length());
        	time = stamp.substring("yyyyMMdd".length(),
        	                       "yyyyMMdd".length()
        	                       + "HHmm".length());
        }
		
		writer.append(date);
		writer.append(subElementSeparatorEncoded);
		writer.append(time);
		
		writer.append(elementSeparatorEncoded);
		writer.append(groupControlNo);
		writer.append(elementSeparatorEncoded);
		if (groupControllingAgency != null) {
			writer.append(groupControllingAgency);
		}
		writer.append(elementSeparatorEncoded);
		if (isAutackGroup) {
			writer.append("4");
			writer.append(subElementSeparatorEncoded);
			writer.append("1");
		} else {
			if (groupMessageVersionNumber != null) {
				writer.append(groupMessageVersionNumber);
			}
			writer.append(subElementSeparatorEncoded);
			if (groupMessageReleaseNumber != null) {
				writer.append(groupMessageReleaseNumber);
			}
		}
		writer.append(subElementSeparatorEncoded);
		if (groupAssociationAssignedCode != null) {
			writer.append(groupAssociationAssignedCode);
		}

		removeRedundantDelimiters(writer, subElementSeparatorEncoded);

		writer.append(elementSeparatorEncoded);
		if (groupApplicationPassword != null) {
			writer.append(groupApplicationPassword);
		}

		removeRedundantDelimiters(writer, elementSeparatorEncoded);

		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded))) writer
			.append(EOL_MARKER);
		return writer.toString();
	}

	/**
	 * Serializes UNE and writes it to the interchange writer and, when given,
	 * to the group writer.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNE should be written
	 * @param grpHdr
	 *            The group body, or null
	 */
	private void buildUNE(Writer ediHdr, Writer grpHdr, String groupControlNo,
		int msgCnt, boolean isAutackGroup) throws IOException
	{
		ediHdr.write(buildUNEImpl(groupControlNo, msgCnt, isAutackGroup));

		if (grpHdr != null)
			grpHdr.write(buildUNEImpl(groupControlNo, msgCnt, isAutackGroup));
	}

	private int getUNESizeBound(boolean isAutackGroup)
	{
		// 999999999999999 is the largest count this bound allows for: 15 digits. Larger counts
		// would produce a longer UNE.
		return buildUNEImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, 999999999999999L, isAutackGroup)
			.length();
	}

	private String buildUNEImpl(
		String groupControlNo, long count, boolean isAutackGroup)
	{
		StringBuffer writer = new StringBuffer();
		writer.append(UNE_TAG);
		writer.append(elementSeparatorEncoded);
		// An AUTACK group always reports one message, whatever count is passed.
		if (!isAutackGroup) {
			writer.append(String.valueOf(count));
		} else {
			writer.append("1");
		}
		writer.append(elementSeparatorEncoded);
		writer.append(groupControlNo);
		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}

	/**
	 * Returns the maximum length of a serialized UNB. 
	 *
	 * @return Maximum size of the UNB
	 */
    private int getUNBSizeBound()
    {
		// Building this also has the side effects of buildUNBImpl: it stamps date and time and,
		// before syntax 4, clears the repetition characters.
		return buildUNBImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING).length();
	}

	private void buildUNB(Writer ediHdr, String itcCtrlNo) throws IOException
	{
		ediHdr.write(buildUNBImpl(itcCtrlNo));
	}

	/**
	 * Builds the UNB segment text. If <code>alwaysGenerateUNA</code>
	 * is <code>true</code>, or if any of the envelope separators differ from
	 * the default settings, then a UNA service string is also generated
	 * before it. Otherwise the UNA segment is skipped.
	 */
	private String buildUNBImpl(String itcCtrlNo)
	{
		StringBuffer unbHdr = new StringBuffer();
		char defaultRepSep = '*';

		if (isPreSyntax4) {
			repetitionCharacter = (char) 0;
			repetitionCharacterEncoded = repetitionCharacter;
			defaultRepSep = (char) 0;
		}

		// The UNA is needed whenever any delimiter differs from the defaults being compared
		// against. With useDefaultLevelBDelims those defaults are the \037, \035 and \034 control
		// characters instead of ':', '+' and '\''. Either ',' or '.' counts as a default decimal
		// mark.
		boolean generateUNA = alwaysGenerateUNA ||
			(!useDefaultLevelBDelims &&
				(subElementSeparatorEncoded != ':' ||
				 elementSeparatorEncoded != '+' ||
				 segmentTerminatorEncoded != '\'')) ||
			(useDefaultLevelBDelims &&
				(subElementSeparatorEncoded != '\037' ||
				 elementSeparatorEncoded != '\035' ||
				 segmentTerminatorEncoded != '\034')) ||
			((decimalSeparatorEncoded != ',' &&
			  decimalSeparatorEncoded != '.') ||
			 releaseCharacterEncoded != '?' ||
			 repetitionCharacterEncoded != defaultRepSep);

		if (generateUNA) {
			unbHdr.append("UNA");

			unbHdr.append(subElementSeparatorEncoded);
			unbHdr.append(elementSeparatorEncoded);
			unbHdr.append(decimalSeparatorEncoded);

			// UNA always carries six characters after its tag, so an unset release or repetition
			// character is written as a space to keep the later positions aligned.
			if (releaseCharacterEncoded != 0)
				unbHdr.append(releaseCharacterEncoded);
			else unbHdr.append(' ');

			if (repetitionCharacterEncoded != 0) {
				unbHdr.append(repetitionCharacterEncoded);
			} else {
				unbHdr.append(' ');
			}

			unbHdr.append(segmentTerminatorEncoded);
			if (!streamSegments &&
				!EOL_MARKER.contains(Character
					.toString(segmentTerminatorEncoded)))
				unbHdr.append(EOL_MARKER);
		}

		unbHdr.append("UNB");
		unbHdr.append(elementSeparatorEncoded);

		writeFieldToBuffer(
			unbHdr, interchangeSyntaxIdentifier,
			4, (short) 0, ' ');
		unbHdr.append(subElementSeparatorEncoded);

		writeFieldToBuffer(
			unbHdr, interchangeSyntaxVersionNumber,
			1, (short) 0, ' ');
		unbHdr.append(subElementSeparatorEncoded);

		if (interchangeServiceCodeListDirectoryVersionNumber != null) {
			unbHdr.append(interchangeServiceCodeListDirectoryVersionNumber);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeCharacterEncoding != null) {
			unbHdr.append(interchangeCharacterEncoding);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		// Appended without a null check, so this must be set beforehand; a null would be written
		// as the text "null".
		unbHdr.append(unbEnvelopeSenderID);
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderIDCodeQualifier != null) {
			unbHdr.append(interchangeSenderIDCodeQualifier);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderInternalID != null) {
			unbHdr.append(interchangeSenderInternalID);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderInternalSubID != null) {
			unbHdr.append(interchangeSenderInternalSubID);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		unbHdr.append(unbEnvelopeReceiverID);
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientIDCodeQualifier != null) {
			unbHdr.append(interchangeRecipientIDCodeQualifier);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientInternalID != null) {
			unbHdr.append(interchangeRecipientInternalID);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientInternalSubID != null) {
			unbHdr.append(interchangeRecipientInternalSubID);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		String stamp;
		// Syntax versions below 4 use a two-digit year
		if (interchangeSyntaxVersionNumber != null && Integer.parseInt(interchangeSyntaxVersionNumber) < 4) {
		    // A 10-character stamp splits into a 6-character date and a 4-character time. In the
		    // else branch, a 12-character stamp splits into 8 and 4. The inherited date and time
		    // fields keep whichever segment's stamp was built last.
		    stamp = dateToString(new Date(), "yyMMddHHmm", timeZone);
		    date = stamp.substring(0, "yyMMdd".length());
		    time = stamp.substring("yyMMdd".length(),
                    "yyMMdd".length() + "HHmm".length());
		} else {
			stamp = dateToString(new Date(), "yyyyMMddHHmm", timeZone);
			date = stamp.substring(0, "yyyyMMdd".length());
			time = stamp.substring("yyyyMMdd".length(), "yyyyMMdd".length() + "HHmm".length());
		}
		
		unbHdr.append(date);
		unbHdr.append(subElementSeparatorEncoded);
		unbHdr.append(time);
		unbHdr.append(elementSeparatorEncoded);
		unbHdr.append(itcCtrlNo);
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeRecipientReferencePassword != null)
			unbHdr.append(interchangeRecipientReferencePassword);
		// The sub-element separator is added only when a qualifier follows, so a password alone
		// stays a single component.
		if (interchangeRecipientReferencePasswordQualifier != null) {
			unbHdr.append(subElementSeparatorEncoded);
			writeFieldToBuffer(
				unbHdr, interchangeRecipientReferencePasswordQualifier,
				2, 
				(short) 0, ' ');
		}

		unbHdr.append(elementSeparatorEncoded);
		if (interchangeApplicationReference != null) {
			unbHdr.append(interchangeApplicationReference);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeProcessingPriorityCode != null) {
			unbHdr.append(interchangeProcessingPriorityCode);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeAcknowledgementRequest != null) {
			unbHdr.append(interchangeAcknowledgementRequest);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeAgreementID != null) {
			unbHdr.append(interchangeAgreementID);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeTestIndicator != null) {
			unbHdr.append(interchangeTestIndicator);
		}

		removeRedundantDelimiters(unbHdr, elementSeparatorEncoded);

		unbHdr.append(segmentTerminatorEncoded);
		if (!streamSegments
			&& !EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			unbHdr.append(EOL_MARKER);

		return unbHdr.toString();
	}

	/**
	 *
	 * @param totalUNGs
	 *            - Maximum number of UNGs that the UNZ can count.
	 * @return int - size upperbound of UNZ segment with maximum possible content.
	 */
	private int getUNZSizeBound(int totalUNGs)
	{
		// The bound only holds for counts whose decimal form is no longer than that of totalUNGs.
		return buildUNZImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, totalUNGs).length();
	}

	/**
	 * Serializes UNZ and writes it to the given writer.
	 *
	 * @param ediHdr
	 *            The body to which UNZ should be written
	 * @param itcCtrlNo
	 *            The interchange control number
	 * @param count
	 *            The number of groups in the interchange
	 */
	private void buildUNZ(Writer ediHdr, String itcCtrlNo, long count)
		throws IOException
	{
		ediHdr.write(buildUNZImpl(itcCtrlNo, count));
	}

	private String buildUNZImpl(String itcCtrlNo, long count)
	{
		StringBuffer writer = new StringBuffer();

		writer.append("UNZ");
		writer.append(elementSeparatorEncoded);
		// The count is written as plain decimal with no padding, so the segment length grows with
		// its digits.
		writer.append(String.valueOf(count));
		writer.append(elementSeparatorEncoded);
		writer.append(itcCtrlNo);
		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}
	
	private Map getCorrelations(Document document) throws EDIException
	{
		// Always passes override flag 2.
		return getCorrelations(document, 2);
	}
	
}
