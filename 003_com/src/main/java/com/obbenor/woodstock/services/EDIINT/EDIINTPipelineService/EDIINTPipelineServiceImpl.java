package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EDIINTPipelineServiceImpl implements IService  {

	
	/*
	 * Service parameters
	 * 
	 * 1) parameters that are specified in the XML 
	 * 2) parameters that are set during processing
	 * 
	 */
	
	public static final String SMTP_MDN_WORKFLOW_PARM = "SMTPMDNWorkflow";
	public static final String HTTP_SYNC_MDN_WORKFLOW_PARM = "HTTPSYNCMDNWorkflow";
	public static final String HTTP_ASYNC_MDN_WORKFLOW_PARM = "HTTPASYNCMDNWorkflow";
	public static final String REQUIRE_ADDRESSES_PARM = "RequireAddresses"; 		// boolean, default true
	public static final String DEFAULT_DATA_WORKFLOW_PARM = "DefaultDataWorkflow";
	public static final String ACTION_PARM = "Action"; 								// string, optional 
		      			
	public static final String CONTRACT_ID_PARM = "b2b-contract-id";
	public static final String INBOUND_PROTOCOL_PARM = "b2b-protocol";				// optional, specifies the inbound protocol (e.g. http)
			
	public static final String USE_DOC_CHARSETS_PARM = "UseDocumentCharset";		// optional, default is false
	public static final String USE_PROFILES_PARM = "UseProfiles";					// default is true
	public static final String SHOW_TRANSCRIPTS_PARM = "ShowTranscripts";			// optional, default is false
	public static final String DONT_FAIL_UNKNOWN_MDNS_PARM = "DontFailUnknownMDNs";// optional, default is false
	public static final String PUT_DOCS_IN_WFC_PARM = "PutDocsInWFC";				// optional, default is false
	public static final String PUT_MDNS_IN_WFC_PARM = "PutMDNsInWFC";				// optional, default is false
	public static final String USE_SUPPLIED_CONTRACT_PARM = "UseSuppliedContract";	// optional, default is false
	public static final String PROCESS_DUPLICATES_PARM = "ProcessDuplicateMessages";// optional, default is false
	public static final String UPDATE_EXPIRED_PARM = "UpdateExpiredTransactions";	// optional, default is false
	
	public static final String PIPELINE_TIMEOUT_PARM = "PipelineTimeoutInSecs";		// optional, default is 1800 seconds (30 minutes).	
	public static final int DEFAULT_PIPELINE_TIMEOUT_IN_SECS = 1800;
	
	/*
	 * EDIINT message and transaction keys
	 */
	public static final String EDIINT_MESSAGE_RECIPIENT = "EDIINT-Message-Recipient";
	public static final String EDIINT_MESSAGE_SENDER = "EDIINT-Message-Sender";
	public static final String EDIINT_TRANSACTION_STATUS = "EDIINT-Transaction-Status";
	public static final String EDIINT_TRANSACTION_ERROR = "EDIINT-Transaction-Error";
	public static final String EDIINT_MDNMESSAGEID = "EDIINT-MDN-Message-ID";
	public static final String EDIINT_ORIGINALMESSAGEID = "EDIINT-Original-Message-ID";
		
	public static final String EDIINT_INCLUDE_FILENAME="EDIINTIncludeFileName";
	public static final String EDIINT_EXPORT_FILENAME="EDIINTExportFileName";
	public static final String EDIINT_EXPORTED_FILENAME = "Content-Disposition-Filename";
	public static final String EDIINT_EXPORTED_CONTENT_TYPE = "MIME-Content-Type";
	public static final String EDIINT_EXPORTED_CONTENT_SUBTYPE = "MIME-Content-Subtype";
	public static final String EDIINT_EXPORTED_CONTENT_ID = "MIME-Content-ID";

	public static final String EDIINT_DUPLICATE_MESSAGE = "DuplicateMessage";
	public static final String EDIINT_IS_MDN = "EDIINTIsMDN";
	
	
	/*
	 * following configuration parameters are used for debugging, etc.
	 */
	public static final String DUMP_INBOUND_MESSAGES_TO="Dump-Inbound-Messages-To";
	public static final String DUMP_OUTBOUND_MESSAGES_TO="Dump-Outbound-Messages-To";
	public static final String DUMP_MESSAGES="Dump-Messages";
	public static final String DUMP_DATA="Dump-Data";
	public static final String DUMP_DECOMPRESSED="Dump-Decompressed";
	public static final String DUMP_DECRYPTED="Dump-Decrypted";
	public static final String MESSAGE_SUBJECT = "Message-Subject";
	public static final String USE_STORES="UseStores";
	public static final String IN_MEMORY_THRESHOLD="InMemoryThreshold";	
	
	public static final String LOCK_DURATION="LockDuration";

	/*
	 * Parameters for controlling the building and routing of MDNs.
	 */
	public final String DONT_BUILD_MDN = "DontBuildMDN";
	public final String EDIINT_MDN_REQUIRED = "EDIINT-MDN-Required";
	public final String ALWAYS_COMPUTE_MIC = "AlwaysComputeMIC";
	
	/**
	 * Set to true only by a DontBuildMDN parm equal to "true", in any case, and cleared by
	 * initVars.
	 */
	private boolean m_bDontBuildMDN = false;
	/**
	 * Holds one of md5, sha1, sha256, sha384 or sha512, or null when unset or when an unlisted
	 * value was given.
	 */
	private String m_ssAlwaysComputeMIC = null;
		 
	//following are values from the active MDN Receipt Delivery profile
	public static final String EDIINT_RECEIPT_DELIVERY_PROTOCOL = "EDIINT-Receipt-Delivery-Protocol";
	public static final String EDIINT_RECEIPT_DELIVERY_HOST = "EDIINT-Receipt-Delivery-Host";
	public static final String EDIINT_RECEIPT_DELIVERY_PORT = "EDIINT-Receipt-Delivery-Port";
	public static final String EDIINT_RECEIPT_DELIVERY_PATH = "EDIINT-Receipt-Delivery-Path";
	public static final String EDIINT_RECEIPT_DELIVERY_MODE = "EDIINT-Receipt-Delivery-Mode";
	public static final String EDIINT_RECEIPT_DELIVERY_BP = "EDIINT-Receipt-Delivery-Process";
	
	public static final String EDIINT_MDN_MIC_ALG = "EDIINT-MIC-Alg";
	public static final String EDIINT_MDN_MIC = "EDIINT-Received-Content-MIC";
	public static final String EDIINT_MDN_SENDER = "EDIINT-MDN-Sender";
	public static final String EDIINT_MDN_RECIPIENT = "EDIINT-MDN-Recipient";
	public static final String EDIINT_MDN_B2BPROFILE = "EDIINT-MDN-B2B-Profile";
	public static final String EDIINT_MDN_DISPOSITION = "EDIINT-MDN-Disposition";
	public static final String EDIINT_MDN_DISPOSITION_MODIFIER = "EDIINT-MDN-Disposition-Modifier";
	public static final String EDIINT_MDN_PROTOCOL = "EDIINT-MDN-Protocol";
	public static final String EDIINT_MDN_ORIGINAL_MESSAGE_DOCUMENT_ID = "EDIINT-MDN-Original-Message-Document-ID";
	public static final String EDIINT_MDN_TRANSACTION_TYPE = "EDIINT-MDN-Transaction-Type";	
	
	/*
	 * SUPPORT PROPERTIES
	 */
	public final String INPUT_MESAGE_ID = "InputMessageID";
	private String m_ssInputMessageID = null;
	
	/*
	 * OPTIONAL PARMS PROTOCOL PROPERTIES
	 */
	public static final String m_ssPropKey = "security";

	/*
	 * Provisioned Parms (Internal)
	 */
	public boolean m_bIncludeFilename = false;
	/**
	 * Defaults to true; only a parm equal to "false", in any case, turns it off.
	 */
	public boolean m_bExportFilename = true;
	public String m_ssAction = null;
	public String m_ssContractID = null;
	public String m_ssContractName = null;
	public String m_ssB2BProfileID = null;
	public String m_ssB2BProfileEntityName = null;
	/**
	 * getParmsN replaces this only when a protocol parm is supplied.
	 */
	public String m_ssProtocol = "http"; //default value
	public int m_iMDNTimeoutInterval = 0;
	public String m_ssTradingPartnerProfileEntityName = null;
	
	/*
	 * Dynamic Settings 
	 */
	public boolean m_bNeedsHTTPResponse = false;
	public boolean m_bHTTPResponseSent = false;
	/**
	 * Starts as 200 and is restored to 200 by initVars.
	 */
	public int m_bHTTPRC = 200;
	
	/*
	 * BP Parm list values
	 */
	String m_ssSMTPMDNWorkflow = null;
	String m_ssHTTPSYNCMDNWorkflow = null;
	String m_ssHTTPASYNCMDNWorkflow = null;
	String m_ssDefaultDataWorkflow = null;
	public boolean m_bRequireAddresses = true;
	public boolean m_bShowTranscripts = false;
	public boolean m_bDontFailUnknownMDNs = false;
	
	public boolean m_bUseProfiles = true;
	public boolean m_bPutDocsInWFC = false;
	public boolean m_bPutMDNsInWFC = false;
	public boolean m_bUseCharset = false;
	public boolean m_bUseSuppliedContract = false;
	public boolean m_bProcessDuplicates = false;
	public boolean m_bUpdateExpiredTransactions = false;
	
	/**
	 * Kept in step with the 1800 used by initVars; 1800 seconds is 30 minutes.
	 */
	public int m_iPipelineTimeoutInSecs = DEFAULT_PIPELINE_TIMEOUT_IN_SECS;
	
	/*
	 * debug dump settings
	 */
	public String m_ssDumpInboundMessagesTo = null;
	public String m_ssDumpOutboundMessagesTo = null;
	public boolean m_bDumpMessages = false;
	public boolean m_bDumpData = false;
	public boolean m_bDumpDecompressed = false;
	public boolean m_bDumpDecrypted = false;

	public boolean m_bUseStores = false;
	/**
	 * -1 means no threshold was given; it changes only when UseStores is "true".
	 */
	public int m_iMaxInMemoryThreshold = -1;
	
	public String m_ssMessageSubject = null;
	
	public String m_ssErrorBP = null;
	
	private WorkFlowContext wfc = null;
	/**
	 * Evaluated once per instance, so it reflects the log level at construction time rather than
	 * per call.
	 */
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

	private static final String CLASS_NAME = "EDIINTPipelineServiceImpl";

	/**
	 * Static, so one counter is shared by every instance of this service in the JVM.
	 */
	private static SynchronizedLong lastIssuedId = new SynchronizedLong(0L);
	private String serviceName = null;
	private String sessionId = null;
	private int transferNum = 0;

	
	/**
	 * Captured once at construction from the observation policy.
	 */
	private final boolean isCommBaseEnabled = DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled();
	
	/**
	 * The same default is restored by initVars and by a failed parse in getParmsN.
	 */
	private int m_iLockDuration = 3600000;
	private ServicesControllerImpl m_ServicesControllerImpl = null;

	private String m_ssOrgProfileEntityName;
    private boolean isDefaultOrg;    
    private final static int MAX_USER_ID_LENGTH = 8;

    /*
     * Gets data from either a parm or content area.
     * If it is XML, the formatted XML string will be returned.
     */
	private static final String getParm( String parmName, WorkFlowContext wfc) throws IOException {
		Object parm = null;
		String value = null;;
		value = wfc.getParm( parmName );
		if ( parm == null ) {
			parm = wfc.getWFContent(parmName);
			if (parm instanceof String) {
				value = (String)parm;
			}
			else if ( parm instanceof Element) { // Optional, try getting as domElement type
				StringWriter buf = new StringWriter();
				OutputFormat fmt = new OutputFormat();
				// The declaration is omitted so the string can be embedded or compared as a bare
				// fragment. Indenting by 4 makes the output multi-line, so the result is not
				// suited to exact single-line matching.
				fmt.setOmitXMLDeclaration( true );
				fmt.setIndenting( true );
				fmt.setIndent( 4 );
				XMLSerializer serializer = new XMLSerializer( buf, fmt );
				Element element = (Element)parm;
				// Only the first child of the content element is serialized, and only when that
				// child is itself an Element. If the first child is text or whitespace, the result
				// is an empty string rather than null, so callers' null checks treat it as a
				// supplied value.
				Node child = element.getFirstChild();
				if ( child instanceof Element) {
					serializer.serialize( (Element)child );
				}
				value = buf.toString();
			}
		}
		return value;
	}

	/*
	 * Gets the service parameters from the ediint properties and the workflow
	 */
	private void getParmsN() throws Exception {
		Properties props1 = Manager.getProperties("ediint");
		EDIINTLogger aLogger = new EDIINTLogger();
		if(props1 != null)
		{
			// The "ediint" properties can turn duplicate processing on before the workflow is
			// read. A later workflow value of "false" cannot turn it off again, because that check
			// only ever sets true.
			String ssTemp1 = props1.getProperty(EDIINTPipelineServiceImpl.PROCESS_DUPLICATES_PARM);
			if(ssTemp1!= null && ssTemp1.length()> 0)
			{
				if(ssTemp1.compareToIgnoreCase("true") == 0)
					m_bProcessDuplicates = true;
			}
		}
		
		// Dump settings are read from disk only when debug logging was on at construction, so
		// turning on debug later has no effect on this instance.
		if (debug) //NOTE: the dump settings below are used for debugging messages
		{
			Properties props = Manager.getPropertiesFromDisk("ediint"); //get properties from disk
			if(props != null)
			{
				String ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_INBOUND_MESSAGES_TO);
				if(ssTemp!= null && ssTemp.length()> 0)
				{
					m_ssDumpInboundMessagesTo = ssTemp;
				}
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_OUTBOUND_MESSAGES_TO);
				if(ssTemp!= null && ssTemp.length()> 0)
				{
					m_ssDumpOutboundMessagesTo = ssTemp;
				}
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_MESSAGES);
				// Any non-empty value enables the dump, including "false"; only an absent or empty
				// property leaves it off.
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpMessages = true;
				}	
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DATA);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpData = true;
				}						
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DECOMPRESSED);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpDecompressed = true;
				}	
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DECRYPTED);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpDecrypted = true;
				}	
			}
		}
		
		String ssIncludeFileName = getParm( EDIINTPipelineServiceImpl.EDIINT_INCLUDE_FILENAME, wfc );
		if(ssIncludeFileName != null)
		{
			// Boolean parms compare case-insensitively against one literal. For example, "TRUE"
			// and "True" match, while "yes" or "1" leave the default.
			if(ssIncludeFileName.compareToIgnoreCase("true") == 0)
				m_bIncludeFilename = true;
		}
		
		String ssExportFileName = getParm( EDIINTPipelineServiceImpl.EDIINT_EXPORT_FILENAME, wfc );
		if(ssExportFileName != null)
		{
			if(ssExportFileName.compareToIgnoreCase("false") == 0)
				m_bExportFilename = false;
		}
		
		// Action and contract ID are cleared before lookup, so a missing parm yields null rather
		// than a value from an earlier run.
		m_ssAction = null;
		m_ssContractID = null;
		
		m_ssSMTPMDNWorkflow = getParm( EDIINTPipelineServiceImpl.SMTP_MDN_WORKFLOW_PARM, wfc );
		m_ssHTTPSYNCMDNWorkflow = getParm( EDIINTPipelineServiceImpl.HTTP_SYNC_MDN_WORKFLOW_PARM, wfc );
		m_ssHTTPASYNCMDNWorkflow = getParm( EDIINTPipelineServiceImpl.HTTP_ASYNC_MDN_WORKFLOW_PARM, wfc );
		m_ssDefaultDataWorkflow = getParm( EDIINTPipelineServiceImpl.DEFAULT_DATA_WORKFLOW_PARM, wfc );
		m_ssMessageSubject = getParm( EDIINTPipelineServiceImpl.MESSAGE_SUBJECT, wfc );
		
		String ssRequireAddresses = getParm( EDIINTPipelineServiceImpl.REQUIRE_ADDRESSES_PARM, wfc );
		if(ssRequireAddresses != null)
		{
			if(ssRequireAddresses.compareToIgnoreCase("false") == 0)
				m_bRequireAddresses = false;
		}
		
		m_ssAction = getParm( EDIINTPipelineServiceImpl.ACTION_PARM, wfc );
		
		m_ssContractID = getParm( EDIINTPipelineServiceImpl.CONTRACT_ID_PARM, wfc );
		
		String ssProtocol = getParm( EDIINTPipelineServiceImpl.INBOUND_PROTOCOL_PARM, wfc );
		// Protocol keeps "http" unless a parm supplies a value; an empty string from getParm still
		// replaces it.
		if (ssProtocol != null) {
			m_ssProtocol = ssProtocol;
		}
		String ssUseCharset= getParm( EDIINTPipelineServiceImpl.USE_DOC_CHARSETS_PARM, wfc );
		if(ssUseCharset != null)
		{
			if(ssUseCharset.compareToIgnoreCase("true") == 0)
				m_bUseCharset = true;
		}
		
		String ssTranscripts = getParm( EDIINTPipelineServiceImpl.SHOW_TRANSCRIPTS_PARM, wfc );
		if(ssTranscripts != null)
		{
			if(ssTranscripts.compareToIgnoreCase("true") == 0)
				m_bShowTranscripts = true;
		}
				
		String ssDontFailUnknownMDNs = getParm( EDIINTPipelineServiceImpl.DONT_FAIL_UNKNOWN_MDNS_PARM, wfc );
		if(ssDontFailUnknownMDNs != null)
		{
			if(ssDontFailUnknownMDNs.compareToIgnoreCase("true") == 0)
				m_bDontFailUnknownMDNs = true;
		}

		String ssPutDocsInWFC = getParm( EDIINTPipelineServiceImpl.PUT_DOCS_IN_WFC_PARM, wfc );
		if(ssPutDocsInWFC != null)
		{
			if(ssPutDocsInWFC.compareToIgnoreCase("true") == 0)
				m_bPutDocsInWFC = true;
		}
								
		String ssPutMDNsInWFC = getParm( EDIINTPipelineServiceImpl.PUT_MDNS_IN_WFC_PARM, wfc );
		if(ssPutMDNsInWFC != null)
		{
			if(ssPutMDNsInWFC.compareToIgnoreCase("true") == 0)
				m_bPutMDNsInWFC = true;
		}				
		
		String ssUseSuppliedContract = getParm( EDIINTPipelineServiceImpl.USE_SUPPLIED_CONTRACT_PARM, wfc );
		if(ssUseSuppliedContract != null)
		{
			if(ssUseSuppliedContract.compareToIgnoreCase("true") == 0)
				m_bUseSuppliedContract= true;
		}	
		
		String ssProcessDuplicates = getParm( EDIINTPipelineServiceImpl.PROCESS_DUPLICATES_PARM, wfc );
		if(ssProcessDuplicates != null)
		{
			if(ssProcessDuplicates.compareToIgnoreCase("true") == 0)
				m_bProcessDuplicates= true;
		}	
		
		String ssUpdateExpired = getParm( EDIINTPipelineServiceImpl.UPDATE_EXPIRED_PARM, wfc );
		if(ssUpdateExpired != null)
		{
			if(ssUpdateExpired.compareToIgnoreCase("true") == 0)
				m_bUpdateExpiredTransactions= true;
		}					
		
		String ssDontBuildMDN = getParm( DONT_BUILD_MDN, wfc);
		if (ssDontBuildMDN != null) 
		{
			if(ssDontBuildMDN.compareToIgnoreCase("true") == 0)
				m_bDontBuildMDN= true;
		}
		
		String ssAlwaysComputeMIC = getParm( ALWAYS_COMPUTE_MIC, wfc);
		if (ssAlwaysComputeMIC != null) 
		{
			// Only md5, sha1, sha256, sha384 and sha512 are accepted, in any letter case, and the
			// value is stored in the case it was given. Any other value is ignored and the
			// previous setting is kept.
			if( (ssAlwaysComputeMIC.compareToIgnoreCase("md5") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha1") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha256") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha384") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha512") == 0))
				
				m_ssAlwaysComputeMIC = ssAlwaysComputeMIC; //only md5, sha1, sha256, sha384 or sha512 are accepted
		}						
		
		
		String ssPipelineTimeoutInSecs = getParm( EDIINTPipelineServiceImpl.PIPELINE_TIMEOUT_PARM, wfc );
		if (ssPipelineTimeoutInSecs != null) 
		{
			try
			{
				// A non-numeric timeout is logged and the previous value is kept, which is 1800
				// after initVars.
				m_iPipelineTimeoutInSecs=Integer.parseInt(ssPipelineTimeoutInSecs);
			}
			catch(NumberFormatException n)
			{
				String errMsg = "NumberFormatException: ";
				aLogger.LogException(errMsg, n);
			}
		}
		// Negative timeouts are clamped to 0. For example, "-5" becomes 0, while "0" passes
		// unchanged.
		if(m_iPipelineTimeoutInSecs < 0)
			m_iPipelineTimeoutInSecs = 0;
		
		String ssInputMessageID = getParm( INPUT_MESAGE_ID, wfc);
		if (ssInputMessageID != null)		
			m_ssInputMessageID = ssInputMessageID;
		
		String ssLockDuration = getParm( EDIINTPipelineServiceImpl.LOCK_DURATION, wfc );
		if(ssLockDuration != null)
		{
			try
			{
				// A non-numeric lock duration is logged and reset to 3600000. A negative number is
				// accepted as given, because there is no range check here.
				m_iLockDuration = Integer.parseInt(ssLockDuration);									
			}
			catch(NumberFormatException ex)
			{
				String errMsg = "NumberFormatException: ";
				aLogger.LogException(errMsg, ex);
				m_iLockDuration = 3600000;
			}
			
		}
		
		String ssUseStores = getParm( EDIINTPipelineServiceImpl.USE_STORES, wfc );
		if(ssUseStores != null)
		{
			// The in-memory threshold is read only when UseStores is "true"; otherwise it stays
			// -1. A non-numeric threshold is logged and reset to -1.
			if(ssUseStores.compareToIgnoreCase("true")==0)
			{
				m_bUseStores = true;
				ssUseStores = getParm( EDIINTPipelineServiceImpl.IN_MEMORY_THRESHOLD, wfc );
				if(ssUseStores != null)
				{
					try
					{
						m_iMaxInMemoryThreshold = Integer.parseInt(ssUseStores);
					}
					catch(NumberFormatException n)
					{
						String errMsg = "NumberFormatException: ";
						aLogger.LogException(errMsg, n);
						m_iMaxInMemoryThreshold = -1;
					}
				}
			}
		}
		
	}


	/*
	 * debug support
	 */
	
	
	private String dumpParms()
	{
		StringBuffer ssOutput = new StringBuffer();
		ssOutput.append("Service Parameters");
		
		ssOutput.append("\n  SMTPMDNWorkflow: ");
		ssOutput.append(m_ssSMTPMDNWorkflow);
		ssOutput.append("\n  HTTPSYNCMDNWorkflow: ");
		ssOutput.append(m_ssHTTPSYNCMDNWorkflow);
		ssOutput.append("\n  HTTPASYNCMDNWorkflow: ");
		ssOutput.append(m_ssHTTPASYNCMDNWorkflow);

		ssOutput.append("\n  DefaultDataWorkflow: ");
		ssOutput.append(m_ssDefaultDataWorkflow);

		ssOutput.append("\n  RequireAddresses: ");
		ssOutput.append(m_bRequireAddresses);

		ssOutput.append("\n  Action: ");
		ssOutput.append(m_ssAction);
		
		ssOutput.append("\n  ContractID: ");
		ssOutput.append(m_ssContractID);
		
		ssOutput.append("\n  Protocol: ");
		ssOutput.append(m_ssProtocol);
		
		ssOutput.append("\n  PutDocsInWFC: ");
		ssOutput.append(m_bPutDocsInWFC);
		
		ssOutput.append("\n  PutMDNsInWFC: ");
		ssOutput.append(m_bPutMDNsInWFC);
		
		ssOutput.append("\n  UseCharset: ");
		ssOutput.append(m_bUseCharset);
		
		ssOutput.append("\n  UseSuppliedContract: ");
		ssOutput.append(m_bUseSuppliedContract);
		
		ssOutput.append("\n  ProcessDuplicates: ");
		ssOutput.append(m_bProcessDuplicates);
		
		ssOutput.append("\n  UpdateExpiredTransactions: ");
		ssOutput.append(m_bUpdateExpiredTransactions);
		
		ssOutput.append("\n  PipelineTimeoutInSecs: ");
		ssOutput.append(m_iPipelineTimeoutInSecs);
		
		ssOutput.append("\n  LockDuration: ");
		ssOutput.append(m_iLockDuration);
		
		ssOutput.append("\n  DontBuildMDN: ");
		ssOutput.append(m_bDontBuildMDN);
		
		ssOutput.append("\n  AlwaysComputeMIC: ");
		ssOutput.append(m_ssAlwaysComputeMIC);
		
		ssOutput.append("\n InputMessageID");
		ssOutput.append(m_ssInputMessageID);
		
				
		return ssOutput.toString();
		
	}
	
	/**
	 * Restores per-run settings to their defaults before getParmsN reads a new configuration. The
	 * include and export filename flags, message subject, and the profile and contract name fields
	 * are not reset here.
	 */
	private void initVars()
	{
		m_ssAction = null;
		m_ssContractID = null;
		m_ssB2BProfileID = null;
		m_ssProtocol = "http"; //default value
		m_iMDNTimeoutInterval = 0;
		m_bNeedsHTTPResponse = false;
		m_bHTTPResponseSent = false;
		m_bHTTPRC = 200;
		m_ssSMTPMDNWorkflow = null;
		m_ssHTTPSYNCMDNWorkflow = null;
		m_ssHTTPASYNCMDNWorkflow = null;
		m_ssDefaultDataWorkflow = null;
		m_bRequireAddresses = true;
		m_bShowTranscripts = false;
		m_bDontFailUnknownMDNs = false;
		m_bUseProfiles = true;
		m_bPutDocsInWFC = false;
		m_bPutMDNsInWFC = false;
		m_bUseCharset = false;
		m_bUseSuppliedContract = false;
		m_bProcessDuplicates = false;
		m_bUpdateExpiredTransactions = false;
		// Matches DEFAULT_PIPELINE_TIMEOUT_IN_SECS; change both together.
		m_iPipelineTimeoutInSecs = 1800;
		m_ssDumpInboundMessagesTo = null;
		m_ssDumpOutboundMessagesTo = null;
		m_bDumpMessages = false;
		m_bDumpData = false;
		m_bDumpDecompressed = false;
		m_bDumpDecrypted = false;
		m_iLockDuration = 3600000;
		m_bDontBuildMDN = false;
		m_ssAlwaysComputeMIC = null;
		m_ssInputMessageID = null;
	}

	
}
