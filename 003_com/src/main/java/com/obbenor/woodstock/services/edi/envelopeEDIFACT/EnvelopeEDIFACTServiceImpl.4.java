package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIFACTSecurity;
import com.obbenor.woodstock.services.edi.EDIFACTSecurityException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.engine.TranslationEngineFactory;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaResolver;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EDIFACT enveloping service. Static settings come from the "enveloping" properties once per class
 * load; per-instance fields hold the UNB/UNG identities, security options and a translation engine
 * reused across calls.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT
  implements IService
{
  private static final Properties props = Manager.getProperties("enveloping");

  private SchemaResolver schemaResolver = new SchemaResolver();

  private boolean usingGroups;

  private String unbControlNumberName = null;

  private String ungEnvelopeSenderID = null;

  private String ungEnvelopeReceiverID = null;

  private String unbEnvelopeSenderID = null;

  private String unbEnvelopeReceiverID = null;
  // the UNB envelope
  private SIEnvelope unbEnvelope;

  private String mapNameParm = null;

  private String messageType;

  private String messageVersionNumber;

  private String messageReleaseNumber;

  private String messageControllingAgency;

  private String secureGroupOutbound;

  private String securityCertificateOutbound;

  private String securityAlgorithm;

  private String securityService;

  private String scopeOfSecurityApplication;

  private String responseType;

  private String filterFunction;

  private String useOfAlgorithm;

  private String securityCertificateOutboundUNG;

  private String securityAlgorithmUNG;

  private String securityServiceUNG;

  private String scopeOfSecurityApplicationUNG;

  private String responseTypeUNG;

  private String filterFunctionUNG;

  private String useOfAlgorithmUNG;

  private String groupSenderIDCodeQualifier;

  private String groupRecipientIDCodeQualifier;

  private String interchangeSenderIDCodeQualifier;

  private String interchangeSenderInternalID;

  private String interchangeSenderInternalSubID;

  private String interchangeRecipientIDCodeQualifier;

  private String interchangeRecipientInternalID;

  private String interchangeRecipientInternalSubID;

  Properties translatorProps = null;

  ITranslationEngine engine = null;

  ExternalDataImpl harness = null;

  /**
   * Static, so the choice is shared by every instance in the JVM.
   */
  private static boolean useLocalInMemoryControlNumbers = true;

  private static String unpersistedStorageType = null; ///DB, FS

  /**
   * Long.MAX_VALUE acts as "no limit".
   */
  private long transSizeLimit = 9223372036854775807L;

  private long interchangeSizeLimit = 9223372036854775807L;

  private String limitInterchangeSizeFlag = "INHERIT";


  private static final long GLOBAL_INTERCHANGE_SIZE_LIMIT;


  private static int maxDocsPerInterchangeFromProperty = 0;

  private static final Map<String, Long> TRANS_SET_TO_SIZE_LIMIT_MAP;

  private static long lifespan;

  private static int maxCorrelationLoop;

  private static boolean continueIfNoCorrelations;

  static
  {
    // initial values
    // document retry attempt properties
    long maxLifespan = 43200L;
    int maxRetries = 10;
    boolean continueOnNoCorrelation = false;

    try
    {
      // A missing property makes parseLong throw, which is caught here, so the default of 43200
      // also applies when the key is absent.
      maxLifespan = Long.parseLong(props.getProperty("document.lifespan"));
    }
    catch (Throwable t) {
      maxLifespan = 43200L;
    }
    // parseBoolean returns false for null or any text other than "true" in any case, so this stays
    // off unless set explicitly.
    continueOnNoCorrelation = Boolean.parseBoolean(props.getProperty("enveloping.EDIFACT.continueIfNoCorrelations"));
    try {
      maxRetries = Integer.parseInt(props.getProperty("enveloping.EDIFACT.maxCorrelationLoop"));
    }
    catch (Throwable t) {
      maxRetries = 10;
    }
    lifespan = maxLifespan;
    maxCorrelationLoop = maxRetries;
    EnvelopeEDIFACTServiceImpl.continueIfNoCorrelations = continueOnNoCorrelation;

    int maxDocsPerInterchange = 0;
    long limitVal;      try
    {
      // A missing or non-numeric value leaves this at 0.
      maxDocsPerInterchange = 
        Integer.parseInt(props.getProperty("enveloping.EDIFACT.MaxDocsPerInterchange"));
    }
    catch (Throwable t)
    {
      maxDocsPerInterchange = 0;
    }
    maxDocsPerInterchangeFromProperty = maxDocsPerInterchange;

    String globalLimitStr = props.getProperty("enveloping.EDIFACT.MaxInterchangeSize");

    if (globalLimitStr == null)
    {
      limitVal = 9223372036854775807L;
    }
    else
    {
      try
      {
        limitVal = Long.valueOf(globalLimitStr).longValue();
        // A zero or negative global limit means no limit, the same as leaving the property out.
        if (limitVal <= 0L)
        {
          limitVal = 9223372036854775807L;
        }
      }
      catch (Exception e)
      {
        EDIBase.logEdiException(e);

        limitVal = 9223372036854775807L;
      }
    }

    GLOBAL_INTERCHANGE_SIZE_LIMIT = limitVal;

    // Captures the segment between "EDIFACT." and ".MaxInterchangeSize", so
    // "enveloping.EDIFACT.ABC.MaxInterchangeSize" maps "ABC". Names containing a dot never match.
    Pattern sizeLimitPattern = Pattern.compile("enveloping\\.EDIFACT\\.([^\\.]*)\\.MaxInterchangeSize");

    Iterator i = props.keySet().iterator();
    Map tempMap = new HashMap();
    while (i.hasNext())
    {
      String key = (String)i.next();
      Matcher m = sizeLimitPattern.matcher(key);
      if ((m != null) && (m.matches()))
      {
        String transSet = m.group(1);
        String val = props.getProperty(key);
        try
        {
          long longVal = Long.valueOf(val).longValue();
          // Zero, negative or unparsable values are skipped, leaving no entry for that name.
          if (longVal > 0L)
          {
            tempMap.put(transSet, Long.valueOf(longVal));
          }
        }
        catch (Exception e)
        {
          EDIBase.logEdiException(e);
        }
      }
    }
    // Read-only after class initialisation, so instances can share it without copying.
    TRANS_SET_TO_SIZE_LIMIT_MAP = Collections.unmodifiableMap(tempMap);

    String useLocalInMemoryControlNumbersStr = 
      (String)props.get("useLocalInMemoryControlNumbers");
    String clustering = Manager.getProperty("cluster");
    // Clustering or an explicit "FALSE" turns off local in-memory control numbers. Any other
    // value, or none, keeps the default of true.
    if (((clustering != null) && (clustering.equalsIgnoreCase("true"))) || (
      (useLocalInMemoryControlNumbersStr != null) && 
      (useLocalInMemoryControlNumbersStr.equalsIgnoreCase("FALSE"))))
    {
      useLocalInMemoryControlNumbers = false;
    }

    unpersistedStorageType = props.getProperty("unpersistedStorageType");
    // Anything but "DB" in any case, including a missing property, becomes "FS".
    if (!"DB".equalsIgnoreCase(unpersistedStorageType))
    {
      unpersistedStorageType = "FS";
    }
  }

  /**
   * For example, (3, 7) gives "DOC/GROUP-3_DOC-7".
   */
  private String getDocKey(int _interchangeNum, int _docNum)
  {
    StringBuffer key = new StringBuffer(20);
    key.append("DOC/").append("GROUP-").append(_interchangeNum).append(
      "_DOC-").append(_docNum);
    return key.toString();
  }

  private long getSizeLimit()
  {
    // "INHERIT" in any case selects the transaction-set limit. Any other flag, including null,
    // uses the interchange limit.
    if ("INHERIT".equalsIgnoreCase(this.limitInterchangeSizeFlag))
    {
      return this.transSizeLimit;
    }
    return this.interchangeSizeLimit;
  }

  // securityType 3 sets up message level security, 2 group level security
  private EDIFACTSecurity initEDIFACTSecurity(int securityType)
  {
    // Control and reference numbers use MAX_EDIFACT_CONTROL_NUMBER_STRING instead of real values,
    // so sizes measured from this object cover the longest control number.
    EDIFACTSecurity edifactSecurity = new EDIFACTSecurity();
    edifactSecurity.set_originalCharSetEncoding0507("2");
    edifactSecurity.set_roleOfSecurityProvider0509("1");
    edifactSecurity.set_securityPartyQualifier0577("1");
    edifactSecurity.set_securityReferenceNumber0534("1");
    edifactSecurity.set_interchangeSenderID(this.unbEnvelopeSenderID);
    edifactSecurity.set_interchangeReceiverID(this.unbEnvelopeReceiverID);
    edifactSecurity.set_interchangeSenderCodeQualifier(this.interchangeSenderIDCodeQualifier);
    edifactSecurity.set_interchangeSenderInternalID(this.interchangeSenderInternalID);
    edifactSecurity.set_interchangeSenderInternalSubID(this.interchangeSenderInternalSubID);
    edifactSecurity.set_interchangeRecipientCodeQualifier(this.interchangeRecipientIDCodeQualifier);
    edifactSecurity.set_interchangeRecipientInternalID(this.interchangeRecipientInternalID);
    edifactSecurity.set_interchangeRecipientInternalSubID(this.interchangeRecipientInternalSubID);
    edifactSecurity.set_interchangeControlReference(MAX_EDIFACT_CONTROL_NUMBER_STRING);
    edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
    // The configured algorithm name gets "withRSA" appended, so "SHA1" becomes "SHA1withRSA" in
    // the usual Java signature naming.
    edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");
    edifactSecurity.set_securityService0501(this.securityService);
    edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
    edifactSecurity.set_responseType0503(this.responseType);
    edifactSecurity.set_filterFunction0505(this.filterFunction);
    edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);
    edifactSecurity.set_groupReferenceNumber(MAX_EDIFACT_CONTROL_NUMBER_STRING);
    edifactSecurity.set_messageReferenceNumber(MAX_EDIFACT_CONTROL_NUMBER_STRING);

    if (securityType == 3)
    {
      edifactSecurity.set_messageType(this.messageType);
      edifactSecurity.set_messageVersionNumber(this.messageVersionNumber);
      edifactSecurity.set_messageReleaseNumber(this.messageReleaseNumber);
      edifactSecurity.set_messageControllingAgency(this.messageControllingAgency);
    }
    else if (securityType == 2)
    {
      edifactSecurity.set_messageType(null);
      // UNG-specific security settings replace the UNB-level ones only when secureGroupOutbound is
      // "YES". Otherwise the group keeps the interchange settings set above.
      if ("YES".equalsIgnoreCase(this.secureGroupOutbound))
      {
        edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutboundUNG);
        edifactSecurity.set_signAlgorithm(this.securityAlgorithmUNG + "withRSA");
        edifactSecurity.set_securityService0501(this.securityServiceUNG);
        edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplicationUNG);
        edifactSecurity.set_responseType0503(this.responseTypeUNG);
        edifactSecurity.set_filterFunction0505(this.filterFunctionUNG);
        edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithmUNG);
      }
      edifactSecurity.set_applicationSenderID(this.ungEnvelopeSenderID);
      edifactSecurity.set_applicationReceiverID(this.ungEnvelopeReceiverID);
      edifactSecurity.set_applicationSenderCodeQualifier(this.groupSenderIDCodeQualifier);
      edifactSecurity.set_applicationRecipientCodeQualifier(this.groupRecipientIDCodeQualifier);
    }
    return edifactSecurity;
  }

  /**
   * Fixed AUTACK overhead for one interchange: security header and trailer plus UNH/UNT bounds,
   * and UNG/UNE bounds only when groups are used. Security failures are logged and rethrown as
   * EDIException.
   */
  private long getAUTACKOverheadSize(EDIFACTSecurity edifactSecurity)
    throws EDIException
  {
    try
    {
      long size = edifactSecurity.getNonRepudiationOfOrigHeaderTrailerSize(true, this.usingGroups, null, this, this.wfContext);

      size += getUNHSizeBound(true);
      size += getUNTSizeBound(MAX_EDIFACT_CONTROL_NUMBER_STRING.length());

      if (this.usingGroups)
      {
        size += getUNGSizeBound(true);
        size += getUNESizeBound(true);
      }

      return size;
    }
    catch (EDIFACTSecurityException e)
    {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  /**
   * AUTACK growth added for each transaction, as reported by the security object.
   */
  private long getAUTACKPerTransSize(EDIFACTSecurity edifactSecurity)
    throws EDIException
  {
    try
    {
      return edifactSecurity.getNonRepudiationOfOrigUSXUSYSize(this.usingGroups, this);
    }
    catch (EDIFACTSecurityException e)
    {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  /**
   * Builds the header and trailer with an empty payload, so only the fixed envelope part is
   * measured. A constant 256 is then added on top.
   */
  private long getEmbeddedAUTACKSize() throws EDIException
  {
    long size = 0L;
    try {
      EDIFACTSecurity edifactSecurity = new EDIFACTSecurity();
      edifactSecurity.set_originalCharSetEncoding0507("2");

      edifactSecurity.set_roleOfSecurityProvider0509("1");
      edifactSecurity.set_securityPartyQualifier0577("1");
      edifactSecurity.set_securityReferenceNumber0534("1");
      edifactSecurity.set_interchangeSenderID(this.unbEnvelopeSenderID);
      edifactSecurity.set_interchangeReceiverID(this.unbEnvelopeReceiverID);
      edifactSecurity.set_interchangeSenderCodeQualifier(this.interchangeSenderIDCodeQualifier);

      edifactSecurity.set_interchangeSenderInternalID(this.interchangeSenderInternalID);

      edifactSecurity.set_interchangeSenderInternalSubID(this.interchangeSenderInternalSubID);

      edifactSecurity.set_interchangeRecipientCodeQualifier(this.interchangeRecipientIDCodeQualifier);

      edifactSecurity.set_interchangeRecipientInternalID(this.interchangeRecipientInternalID);

      edifactSecurity.set_interchangeRecipientInternalSubID(this.interchangeRecipientInternalSubID);

      edifactSecurity.set_interchangeControlReference(MAX_EDIFACT_CONTROL_NUMBER_STRING);
      edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
      edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");
      edifactSecurity.set_securityService0501(this.securityService);
      edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
      edifactSecurity.set_responseType0503(this.responseType);
      edifactSecurity.set_filterFunction0505(this.filterFunction);
      edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);

      size += edifactSecurity.buildNonRepudiationHeaderSegments(this).length();
      size += edifactSecurity.buildNonRepudiationTrailerSegments(new byte[0], this).length();

      size += 256L;

      return size;
    }
    catch (EDIFACTSecurityException e) {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  private void setTranslationCorrelations(String docID) throws SQLException
  {
    // Does nothing until the engine exists. Correlation errors are logged and swallowed, while
    // SQLException reaches the caller.
    if (this.engine != null)
      try
      {
        NameValuePairs nvps = this.harness.getCorrelationsNameValuePairs();
        // Saves only when translation produced at least one pair.
        if ((nvps != null) && (nvps.size() > 0))
        {
          Correlation.saveNameValuePairs(nvps, "DOCUMENT", "CUSTOM", 
            docID, this.wfContext.getWorkFlowId(), 
            false);
        }
      }
      catch (CorrelationException e)
      {
        LogService.out.logException(
          "[EnvelopeEDIFACTServiceImpl] Correlation Table - Error processing correlations created during translation", 
          e);
      }
  }

  private Document createNewInterchangeDocument()
  {
    Document unbDoc = this.wfContext.newDocument();
    unbDoc.setContentType("Application");
    unbDoc.setContentSubType("EDIFACT");
    unbDoc.setCharEncoding(this.encoding);
    return unbDoc;
  }

  private void initTranslationEngine() throws WorkFlowException {
    // No translation is set up for CONTRL messages or when no map name is configured.
    if (!(this.messageType.equals("CONTRL")))
    {
      if (this.mapNameParm != null) {
        MapObject mapObj = getMapObj(this.mapNameParm);
        IMap map = (IMap)mapObj.getObject();

        if (map == null)
        {
          String error = "Cannot load translation object for map " + mapObj.getName();
          // The extra explanation is added only for map type 6 on a node without WebSphere
          // Transformation Extender.
          if ((mapObj.getType() == 6) && (!isWtxInstalled))
          {
            error = error + " because the map type is WebSphere Transformation Extender but this node does not have WebSphere Transformation Extender integrated.";
          }

          throw new WorkFlowException(error);
        }

        this.translatorProps = new Properties();

        setTranslatorProperties(this.translatorProps);
        setTestTranslatorProperties(this.translatorProps, this.wfContext);
        this.translatorProps.setProperty("CheckForBinInInput", "false");

        // The engine and harness are rebuilt only on first use or when the map type changes.
        // Otherwise both are reused and only reconfigured below.
        if ((this.engine == null) || (this.lastMapType != mapObj.getType()))
        {
          try
          {
            this.lastMapType = mapObj.getType();
            this.engine = TranslationEngineFactory.getEngine(mapObj.getType());
          }
          catch (ClassNotFoundException e) {
            throw new WorkFlowException(e.toString());
          }
          catch (InstantiationException e) {
            throw new WorkFlowException(e.toString());
          }
          catch (IllegalAccessException e)
          {
            throw new WorkFlowException(e.toString());
          }

          this.harness = ExternalDataHarnessCreator.create(this.wfContext);
        }

        setHarnessDelimiters(this.translatorProps);
        // Clears pairs left by an earlier translation on the reused harness, so they are not saved
        // again for this document.
        this.harness.resetCorrelationsNameValuePairs();
        try
        {
          // A failed profile lookup is logged and not rethrown. Translation continues without
          // sender or receiver IDs from this call.
          ContractProxy unhContract = lookupUNHContract();
          if (unhContract != null)
          {
            this.harness.setReceiverId(unhContract.getConsumptionProfileEntityID());
            this.harness.setSenderId(unhContract.getProductionProfileEntityID());
            this.wfContext.setWFContent("ReceiverIdentityID", unhContract.getConsumptionProfileEntityID());

            this.wfContext.setWFContent("SenderIdentityID", unhContract.getProductionProfileEntityID());
          }

        }
        catch (ProfileFinderException e)
        {
          EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception3", e);
        }

        this.harness.setWFC(this.wfContext);

        //get control number Information
        String controlNumID = null;
         String controlNumName = null;
         // With a global control number, the generated name is used when naming is on, otherwise
         // the global ID. Without one, both stay null.
         if ((this.unbEnvelope != null) && (this.unbEnvelope.isGlobalControlNumber())) {
     if (this.unbEnvelope.getGenerateControlNumberName()) {
       controlNumName = this.unbControlNumberName;
     }
     else
     {
       controlNumID = this.unbEnvelope.getGlobalControlNumberId();
     }
   }

this.harness.setCurrentEnvelopeAndControlNumberInfo(this.unbEnvelope, controlNumID, controlNumName, "1", getClass().getName(), 300000L, 7200000L);
        this.harness.setDocID("0");
        // The harness does not store correlations itself. They are saved afterwards per document
        // through setTranslationCorrelations.
        this.harness.setDontPersistCorrelations(true);

        this.engine.setExternalDataHarness(this.harness);
        this.engine.setTranslationObject(map);
        this.schemaResolver.setWorkFlowContext(this.wfContext);

        this.engine.setEntityResolver(this.schemaResolver);

        Object mappings = CacheManager.get("SchemaCache", "http://www.obbenor.com/integrator/schemaList");

       // Namespace schema mappings are passed only when the cache holds them.
       if (mappings != null)
       {
         this.engine.setProperty("SIEngineProperty.NamespaceSchemaMappings", mappings.toString());
       }

        this.engine.setProperties(this.translatorProps);
        // These are set after setProperties, so they are applied after the bulk translator
        // properties.
        this.engine.setProperty("StandardProperty.ExhaustInput", Boolean.toString(false));

        this.engine.setProperty("SIEngineProperty.SaveTraverserStateOnMissingBlock", Boolean.toString(false));

        this.engine.setProperty("SIEngineProperty.ValidateInput", Boolean.toString(this.validateInput));
        this.engine.setProperty("SIEngineProperty.ValidateOutput", Boolean.toString(this.validateOutput));
      }
    }
  }

  /**
   * Starting at -1, together with a null engine, forces engine creation on the first call.
   */
  private int lastMapType = -1;
}
