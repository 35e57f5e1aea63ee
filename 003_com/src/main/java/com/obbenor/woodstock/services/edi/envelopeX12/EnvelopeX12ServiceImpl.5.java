package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.security.lc.LM;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService
{
  private boolean expectAck = false;

  private String ackGSOverdueTime = null;

  private String ackGSOverdueTimeMinutes = null;

  private SIEnvelope stEnvelope = null;

  private SIEnvelope gsEnvelope = null;

  private SIEnvelope isaEnvelope = null;

  private String gsEnvelopeSenderID = null;

  private String gsEnvelopeReceiverID = null;

  private String isaEnvelopeSenderID = null;

  private String isaEnvelopeReceiverID = null;

  boolean bInheritTransactionSize = false;

  private Date currentDate = null;

  private String transactionSetIdCode = null;

  private String implementationConventionReference = null;

  private String groupFunctionalIDCode = null;

  private String groupResponsibleAgencyCode = null;

  private String groupVersionReleaseIDCode = null;

  private StringBuffer interchangeControlNumberBuffer = new StringBuffer();

  private String interchangeAuthorizationInformationQualifier = null;

  private String interchangeAuthorizationInformation = null;

  private String interchangeSecurityInformationQualifier = null;

  private String interchangeSecurityInformation = null;

  private String interchangeSenderIDQualifier = null;

  private String interchangeReceiverIDQualifier = null;

  private String interchangeControlStandardsIdentifier = null;

  private String interchangeControlVersionNumber = null;

  private String interchangeAcknowledgmentRequested = null;

  private String interchangeTestIndicator = null;

  private String interchangeControlNumber = null;

  private boolean envelopeOverridesEnabled = true;

  private boolean envelopingAcks = false;

  private boolean performHIPAAComplianceCheck = false;

  private String limitTransInterchangeSizeFlag = null;

  private String strTransMaxSize = null;

  private long maxSize = 0;

  private static long propMaxSize;

  private static Map<String, Long> messageMaxSizes;

  private HashSet<String> setGroupIDs = new HashSet<String>();

  /**
   * Writes the ISA header with fixed-width fields padded by spaces to 2, 10, 2, 10, 2, 15, 2, 15,
   * 6, 4 and 5 characters; the standards identifier, acknowledgment flag and test indicator are
   * written unpadded.
   */
  private void buildISA(Writer newBody, String currentISAControlNumber)
    throws IOException
  {
    write(newBody, "ISA");
    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeAuthorizationInformationQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeAuthorizationInformation, 10, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSecurityInformationQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSecurityInformation, 10, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSenderIDQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.isaEnvelopeSenderID, 15, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeReceiverIDQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.isaEnvelopeReceiverID, 15, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);

    // Date and time both come from currentDate, so the ISA date (yyMMdd, e.g. 240315) and time
    // (HHmm, e.g. 0905) describe the same instant.
    date = dateToString(currentDate, "yyMMdd", timeZone);
    time = dateToString(currentDate, "HHmm", timeZone);

    writeField(newBody, date, 6, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, time, 4, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeControlStandardsIdentifier);

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeControlVersionNumber, 5, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);

    // The buffer is reused across interchanges, so it is cleared before padding; without this the
    // new control number would be appended to the previous one.
    this.interchangeControlNumberBuffer.setLength(0);

    // Control number is right-aligned and zero-padded to 9 digits
    writeFieldToBuffer(this.interchangeControlNumberBuffer, currentISAControlNumber, 9, (short) 1, '0');

    this.interchangeControlNumber = this.interchangeControlNumberBuffer.toString();

    write(newBody, this.interchangeControlNumber);

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeAcknowledgmentRequested);

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeTestIndicator);

    write(newBody, elementSeparatorEncoded);

    write(newBody, subElementSeparatorEncoded);

    write(newBody, segmentTerminatorEncoded);

    // A line break is added after the segment only when segments are not streamed and the
    // terminator is not already part of EOL_MARKER, so a newline terminator is never doubled.
    if ((!this.streamSegments) && (!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))))
    {
      write(newBody, EOL_MARKER);
    }

  }

  /**
   * Writes the IEA trailer: the number of functional groups, then the same 9-digit control number
   * written into the ISA header.
   */
  private void buildIEA(Writer newBody, int functionalGroupCount)
    throws IOException
  {
    write(newBody, "IEA");
    write(newBody, elementSeparatorEncoded);

    write(newBody, Integer.toString(functionalGroupCount));

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeControlNumber);

    write(newBody, segmentTerminatorEncoded);

    if ((!this.streamSegments) && (!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))))
    {
      write(newBody, EOL_MARKER);
    }
  }

  /**
   * Loads the ST, GS and ISA envelopes named by the document and their parameters. A missing
   * envelope ID or an envelope not found in SIEnvelopeCache throws EDIException before any field
   * is changed by that envelope.
   */
  private void loadEnvelopes() throws SQLException, EDIException, WorkFlowException
  {
    HashMap parms;
    boolean stEnvLoaded = false;
    boolean gsEnvLoaded = false;
    boolean isaEnvLoaded = false;

    String stEnvelopeID = (String)this.envelopeIDs.get("ST SE");
    String gsEnvelopeID = (String)this.envelopeIDs.get("GS GE");
    String isaEnvelopeID = (String)this.envelopeIDs.get("ISA IEA");

    if (stEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have ST envelope defined.\n", "No_Envelope_Defined");
    }

    if (gsEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have GS envelope defined.\n", "No_Envelope_Defined");
    }

    if (isaEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have ISA envelope defined.\n", "No_Envelope_Defined");
    }

    // Every GS envelope ID seen is collected; the set removes duplicates.
    this.setGroupIDs.add(gsEnvelopeID);

    // The ST and GS envelopes are reloaded only when their IDs differ from the ones already held,
    // so repeated calls for the same envelopes reuse the loaded parameters.
    if ((this.stEnvelope != null) && (stEnvelopeID.equalsIgnoreCase(this.stEnvelope.getId())))
    {
      stEnvLoaded = true;
    }

    if ((this.gsEnvelope != null) && (gsEnvelopeID.equalsIgnoreCase(this.gsEnvelope.getId())))
    {
      gsEnvLoaded = true;
    }

    // Once any ISA envelope is held it is never replaced here, even if the ISA envelope ID
    // changes; loadISAEnvelope is the path that reloads it.
    if (this.isaEnvelope != null)
    {
      isaEnvLoaded = true;
    }

    if (!stEnvLoaded)
    {
      this.stEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", stEnvelopeID));
      if (this.stEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load ST envelope\n", "Envelope_Not_Found");
      }

      loadCommonSTEnvelopeParms();
    }

    if (!gsEnvLoaded)
    {
      this.gsEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", gsEnvelopeID));
      if (this.gsEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load GS envelope\n", "Envelope_Not_Found");
      }

      loadCommonGSEnvelopeParms();

      this.gsEnvelopeSenderID = this.gsEnvelope.getSenderId();
      this.gsEnvelopeReceiverID = this.gsEnvelope.getReceiverId();
      // A null sender or receiver ID becomes "*".
      if (this.gsEnvelopeSenderID == null)
      {
        this.gsEnvelopeSenderID = "*";
      }
      if (this.gsEnvelopeReceiverID == null)
      {
        this.gsEnvelopeReceiverID = "*";
      }

    }

    if (!isaEnvLoaded)
    {
      this.isaEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", isaEnvelopeID));
      if (this.isaEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load ISA envelope\n", "Envelope_Not_Found");
      }

      parms = null;

      if (this.envelopeOverridesEnabled)
      {
        try {
          // Correlation overrides are taken from the current document; if that map lacks
          // EDIEncoderVersion, the previous document's correlations are used instead.
          parms = Correlation.getCorrelations(this.messageDocToEnvelope.getDocumentId());

          if ((parms != null) && (!(parms.containsKey("EDIEncoderVersion"))))
            parms = Correlation.getCorrelations(this.messageDocToEnvelope.getPreviousDocumentId());
        }
        catch (SQLException sqle)
        {
          throw new EDIException(sqle);
        }
      }

      this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
      this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();
      if (this.isaEnvelopeSenderID == null)
      {
        this.isaEnvelopeSenderID = "*";
      }
      if (this.isaEnvelopeReceiverID == null)
      {
        this.isaEnvelopeReceiverID = "*";
      }

      this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
      this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();
      if (this.isaEnvelopeSenderID == null)
      {
        this.isaEnvelopeSenderID = "*";
      }
      if (this.isaEnvelopeReceiverID == null)
      {
        this.isaEnvelopeReceiverID = "*";
      }

      loadISAEnvelopeParms(parms);
    }

    // Runs after the ST parameters are loaded because performHIPAAComplianceCheck is set there.
    // Without the license, the status report is flushed to the workflow context and cleared, then
    // the step fails.
    if ((this.performHIPAAComplianceCheck) && (!(LM.checkLicense("Component", "HIPAA"))))
    {
      this.wfContext.setBasicStatus(1);

      this.wfContext.setAdvancedStatus("HIPAA License Error");
      this.wfcStatusReport.append("HIPAA compliance check is turned on, but it is not licensed in this system.\n");
      this.wfContext.setWFStreamedStatusRpt(this.wfcStatusReport.toString());
      this.wfcStatusReport.setLength(0);
      throw new WorkFlowException(6);
    }

    // Delimiters and encoding are set last, after the ISA parameters, which may include override
    // values, have been loaded.
    setDelimiters();
    setDocEnoding();
  }

  /**
   * Always reloads the ISA envelope from the cache. Unlike loadEnvelopes, null sender and receiver
   * IDs are left as null here.
   */
  private void loadISAEnvelope()
    throws EDIException, SQLException
  {
    Object isaEnvelopeID = this.envelopeIDs.get("ISA IEA");
    if (isaEnvelopeID == null) {
      throw new EDIException("EnvelopeX12.loadISAEnvelope(): Document doesn't have ISA envelope defined.");
    }

    this.isaEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", isaEnvelopeID));
    if (this.isaEnvelope == null) {
      throw new EDIException("EnvelopeX12.loadISAEnvelope(): Failed to load ISA envelope");
    }

    this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
    this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();

    HashMap parms = null;

    if (this.envelopeOverridesEnabled)
    {
      try {
        parms = Correlation.getCorrelations(this.messageDocToEnvelope.getDocumentId());

        if ((parms != null) && (!(parms.containsKey("EDIEncoderVersion"))))
          parms = Correlation.getCorrelations(this.messageDocToEnvelope.getPreviousDocumentId());
      }
      catch (SQLException sqle)
      {
        throw new EDIException(sqle);
      }

    }

    loadISAEnvelopeParms(parms);
    setDelimiters();
    setDocEnoding();
  }

  private void loadCommonSTEnvelopeParms()
    throws EDIException
  {
    this.transactionSetIdCode = this.stEnvelope.getParm("TransactionSetIDCode");
    this.performHIPAAComplianceCheck = this.stEnvelope.getParm("PerformHIPAACompCheck", "NO").equalsIgnoreCase("YES");

    // A size flag or maximum already set is kept; the ST envelope value is used only when the
    // field is null or empty. The flag defaults to TRANS_DEF.
    if ((this.limitTransInterchangeSizeFlag == null) || ("".equals(this.limitTransInterchangeSizeFlag)))
    {
      this.limitTransInterchangeSizeFlag = this.stEnvelope.getParm("LimitInterchangeSizeT", "TRANS_DEF");
    }

    if ((this.strTransMaxSize == null) || ("".equals(this.strTransMaxSize)))
    {
      this.strTransMaxSize = this.stEnvelope.getParm("MaxInterchangeSizeT");
    }

    this.implementationConventionReference = this.stEnvelope.getParm("ImplementationConventionReference");
    // "*" in the envelope means no implementation convention reference, stored as null.
    if ((this.implementationConventionReference != null) && (this.implementationConventionReference.equals("*")))
      this.implementationConventionReference = null;
    if (this.performHIPAAComplianceCheck) {
      this.hipaaValidationLevel = this.stEnvelope.getParm("HIPAAValidationLevel");
    }

    String parmVal = this.stEnvelope.getParm("ValidateInput", "YES");
    if (parmVal != null)
      this.validateInput = parmVal.equals("YES");
    parmVal = this.stEnvelope.getParm("ValidateOutput", "YES");
    if (parmVal != null)
      this.validateOutput = parmVal.equals("YES");

    // A transaction set ID code of 997 or 999 marks the output as enveloped acknowledgments. A
    // null transactionSetIdCode would throw NullPointerException here.
    if ((!(this.transactionSetIdCode.equals("997"))) && (!(this.transactionSetIdCode.equals("999")))) {
      return;
    }

    this.envelopingAcks = true;
  }

  private void loadCommonGSEnvelopeParms()
    throws EDIException
  {
    this.groupFunctionalIDCode = this.gsEnvelope.getParm(GROUP_FUNCTIONAL_ID_CODE);
    this.groupResponsibleAgencyCode = this.gsEnvelope.getParm(GROUP_RESPONSIBLE_AGENCY_CODE);
    this.groupVersionReleaseIDCode = this.gsEnvelope.getParm(GROUP_VERSION_RELEASE_ID_CODE);

    // Only an exact "YES" enables expected acknowledgments here, while the override in
    // setGroupEnvelopeOverrides ignores case.
    this.expectAck = this.gsEnvelope.getParm("ExpectAcknowledgement", "NO").equals("YES");

    // Overdue times stay strings and default to "0"; the acknowledgment format defaults to 997.
    this.ackGSOverdueTime = this.gsEnvelope.getParm("AcknowledgementOverdueTime", "0");
    this.ackGSOverdueTimeMinutes = this.gsEnvelope.getParm("AcknowledgementOverdueTimeMinutes", "0");
    this.ackFormat = this.gsEnvelope.getParm("AcknowledgementFormat", "997");
  }

  /**
   * Applies correlation overrides to transaction-level values, using the override flag of the ISA
   * envelope; a null result keeps the envelope value. The size limit below is computed even when
   * parms is null.
   */
  private void setMsgEnvelopeOverrides(HashMap parms)
  {
    int overrideFlag;
    if (parms != null) {
      overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
      String value = getOverrideValue(this.transactionSetIdCode, parms, "Out_TransactionSetIDCode", overrideFlag, false, null);

      if (value != null) {
        this.transactionSetIdCode = value;
      }

      value = getOverrideValue(this.implementationConventionReference, parms, "Out_ImplementationConventionReference", overrideFlag, false, null);

      if (null != value) {
        this.implementationConventionReference = value;
      }

      // An HIPAA override of anything other than YES, ignoring case, turns the check off; an
      // absent override leaves it unchanged.
      String hipaaCheckString = getOverrideValue(null, parms, "Out_PerformHIPAACompCheck", overrideFlag, false, null);

      if (null != hipaaCheckString) {
        if (hipaaCheckString.equalsIgnoreCase("YES"))
        {
          this.performHIPAAComplianceCheck = true;
        } else {
          this.performHIPAAComplianceCheck = false;
        }

      }

      if (this.performHIPAAComplianceCheck)
      {
        value = getOverrideValue(this.hipaaValidationLevel, parms, "Out_HIPAAValidationLevel", overrideFlag, false, null);

        if (value != null) {
          this.hipaaValidationLevel = value;
        }

      }

    }

    // Work out the interchange size limit inherited from the transaction
    boolean bLimitInterchangeSize = this.limitTransInterchangeSizeFlag.equalsIgnoreCase("YES");
    // YES takes the explicit maximum from the ST envelope, and TRANS_DEF takes a size from the
    // property settings. Either one applies only when bInheritTransactionSize is set; otherwise
    // maxSize keeps its previous value.
    boolean bPropSize = this.limitTransInterchangeSizeFlag.equalsIgnoreCase("TRANS_DEF");

    if ((bLimitInterchangeSize) && (this.bInheritTransactionSize))
    {
      // Throws NumberFormatException if MaxInterchangeSizeT is missing or not numeric when the
      // flag is YES.
      this.maxSize = Long.parseLong(this.strTransMaxSize);
    }
    else if ((bPropSize) && (this.bInheritTransactionSize))
    {
      // Lookup order: a size for this transaction set in messageMaxSizes, then, if propMaxSize is
      // 0, the workflow content key such as enveloping.X12.850.MaxInterchangeSize, else
      // propMaxSize. An empty or absent key gives 0.
      if (messageMaxSizes.containsKey(this.transactionSetIdCode))
      {
        this.maxSize = ((Long)messageMaxSizes.get(this.transactionSetIdCode)).longValue();
      }
      else if (propMaxSize == 0L)
      {
        String strPropKey = "enveloping.X12." + this.transactionSetIdCode + "." + "MaxInterchangeSize";

        String strPropMaxSize = (String)this.wfContext.getWFContent(strPropKey);

        if ((strPropMaxSize != null) && (!("".equals(strPropMaxSize))))
        {
          this.maxSize = Long.parseLong(strPropMaxSize);
        }
        else
        {
          this.maxSize = 0L;
        }
      }
      else
      {
        this.maxSize = propMaxSize;
      }
    }
  }

  /**
   * Applies correlation overrides to GS values using the ISA envelope's override flag; a null
   * result keeps the current value. Only the sender and receiver overrides pass true as the fifth
   * argument.
   */
  private void setGroupEnvelopeOverrides(HashMap parms)
  {
    int overrideFlag;
    if (parms != null) {
      overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
      String value = getOverrideValue(this.gsEnvelopeSenderID, parms, "Out_GroupSenderID", overrideFlag, true, null);

      if (value != null) {
        this.gsEnvelopeSenderID = value;
      }

      value = getOverrideValue(this.gsEnvelopeReceiverID, parms, "Out_GroupReceiverID", overrideFlag, true, null);

      if (value != null) {
        this.gsEnvelopeReceiverID = value;
      }

      value = getOverrideValue(this.groupFunctionalIDCode, parms, OUT_GROUP_FUNCTIONAL_ID_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupFunctionalIDCode = value;
      }

      value = getOverrideValue(this.groupResponsibleAgencyCode, parms, OUT_GROUP_RESPONSIBLE_AGENCY_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupResponsibleAgencyCode = value;
      }

      value = getOverrideValue(this.groupVersionReleaseIDCode, parms, OUT_GROUP_VERSION_RELEASE_ID_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupVersionReleaseIDCode = value;
      }

      String ackStr = getOverrideValue(null, parms, "Out_ExpectAcknowledgement", overrideFlag, false, null);

      if (null != ackStr) {
        this.expectAck = "YES".equalsIgnoreCase(ackStr);
      }

      value = getOverrideValue(this.ackGSOverdueTime, parms, "Out_GroupAcknowledgementOverdueTime", overrideFlag, false, null);

      if (value != null) {
        this.ackGSOverdueTime = value;
      }

      value = getOverrideValue(this.ackGSOverdueTimeMinutes, parms, "Out_GroupAcknowledgementOverdueTimeMinutes", overrideFlag, false, null);

      if (value != null) {
        this.ackGSOverdueTimeMinutes = value;
      }

      value = getOverrideValue(this.ackFormat, parms, "Out_AcknowledgementFormat", overrideFlag, false, null);
      if (value != null)
        this.ackFormat = value;
    }
  }
}
