package com.obbenor.woodstock.services.edi.envelopeEDIFACT;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.util.Map;

/**
 * Envelope service for UN/EDIFACT output. It reads UNH (message) and UNG (group) settings from
 * their envelopes, lets entries in the enveloping parms override them, and works out the size
 * limit for one transaction set.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService

{
	private boolean usingGroups;
	private String ungEnvelopeSenderID = null;
	private String ungEnvelopeReceiverID = null;

	private SIEnvelope unhEnvelope;
	private SIEnvelope ungEnvelope;

	// unh parameters
	//
	private String messageDecimalMark;
	private String messageType;
	private String messageVersionNumber;
	private String messageReleaseNumber;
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

	private String secureTransactionOutbound;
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


	//ung group parameters
	//
	private String groupSenderIDCodeQualifier;
	private String groupRecipientIDCodeQualifier;
	private String groupControllingAgency;
	private String groupApplicationPassword;
	private String groupDecimalMark;
	private String groupSyntaxVersionNumber;
	
	//maximum allowed size of the translated data for one transaction set
	private long transSizeLimit = Long.MAX_VALUE; 
	
	//default global interchange size limit
	private static final long GLOBAL_INTERCHANGE_SIZE_LIMIT;
	//default size limit for specific UN/EDIFACT transaction sets
	private static final Map<String, Long> TRANS_SET_TO_SIZE_LIMIT_MAP;
	
															 
	/**
	 * loadUNHEnvelopeParms - sets up the message parameters for the UNH from the unhEnvelope,
	 * then applies any overrides found in parms, and finally determines the transaction set
	 * size limit.
	 */

	private void loadUNHEnvelopeParms ( Map parms )
	throws WorkFlowException, EDIException
	{

		// unh parameters - get these from the local unhEnvelope
		//
		messageDecimalMark = unhEnvelope.getParm( "MessageDecimalMark", "," );


		messageType = unhEnvelope.getParm( "MessageType" );


		messageVersionNumber = unhEnvelope.getParm( "MessageVersionNumber" );

		messageReleaseNumber = unhEnvelope.getParm( "MessageReleaseNumber" );

		messageControllingAgency = unhEnvelope.getParm( "MessageControllingAgency" );

		messageAssociationAssignedCode = unhEnvelope.getParm( "MessageAssociationAssignedCode" );

		messageCodeListDirectoryVersionNumber = unhEnvelope.getParm( "MessageCodeListDirectoryVersionNumber" );

		messageTypeSubFunctionID = unhEnvelope.getParm( "MessageTypeSubFunctionID" );

		messageCommonAccessReference = unhEnvelope.getParm( "MessageCommonAccessReference" );

		messageSequenceOfTransfers = unhEnvelope.getParm( "MessageSequenceOfTransfers" );

		messageFirstAndLastTransfer = unhEnvelope.getParm( "MessageFirstAndLastTransfer" );

		messageSubsetID = unhEnvelope.getParm( "MessageSubsetID" );

		messageSubsetVersionNumber = unhEnvelope.getParm( "MessageSubsetVersionNumber" );

		messageSubsetReleaseNumber = unhEnvelope.getParm( "MessageSubsetReleaseNumber" );

		messageSubsetControllingAgency = unhEnvelope.getParm( "MessageSubsetControllingAgency" );

		messageImplementationGuidelineID = unhEnvelope.getParm( "MessageImplementationGuidelineID" );

		messageImplementationGuidelineVersionNumber = unhEnvelope.getParm( "MessageImplementationGuidelineVersionNumber" );

		messageImplementationGuidelineReleaseNumber = unhEnvelope.getParm( "MessageImplementationGuidelineReleaseNumber" );

		messageImplementationGuidelineControllingAgency = unhEnvelope.getParm( "MessageImplementationControllingAgency" );

		messageScenarioID = unhEnvelope.getParm( "MessageScenarioID" );

		messageScenarioVersionNumber = unhEnvelope.getParm( "MessageScenarioVersionNumber" );

		messageScenarioReleaseNumber = unhEnvelope.getParm( "MessageScenarioReleaseNumber" );

		messageScenarioControllingAgency = unhEnvelope.getParm( "MessageScenarioControllingAgency" );


		// Defaults to "NO" when the envelope does not set it.
		secureTransactionOutbound = unhEnvelope.getParm( "SecureDocumentOutbound", "NO" );

		securityCertificateOutbound = unhEnvelope.getParm( "SecurityCertificateOutbound" );

		securityAlgorithm = unhEnvelope.getParm( "SecurityAlgorithm" );

		securityService = unhEnvelope.getParm( "SecurityService" );

		scopeOfSecurityApplication = unhEnvelope.getParm( "ScopeOfSecurityApplication" );

		responseType = unhEnvelope.getParm( "ResponseType" );

		filterFunction = unhEnvelope.getParm( "FilterFunction" );

		useOfAlgorithm = unhEnvelope.getParm( "UseOfAlgorithm" );

		String parmVal = unhEnvelope.getParm( "ValidateInput", "YES" );
		// The match is case sensitive, so "yes" turns validation off. A null result leaves the
		// flag as it was.
		if ( null != parmVal )
		{
			validateInput = parmVal.equals("YES");
		}
		parmVal = unhEnvelope.getParm( "ValidateOutput", "YES" );
		if ( null != parmVal )
		{
			validateOutput = parmVal.equals("YES");
		}
		
		// Defaults to "TRANS_DEF", so with nothing configured the per-message default from the
		// workflow or the map applies.
		String limitInterchangeSize = unhEnvelope.getParm( "LimitInterchangeSizeT", "TRANS_DEF" );
		String strMaxSize = unhEnvelope.getParm( "MaxInterchangeSizeT" );
	

		// now check to see if the parms were derived differently through
		// the enveloping context
		//
		if ( null != parms && parms.size() > 0 )
		{
			// The flag comes from this envelope, so the UNH and UNG overrides can follow different
			// rules.
			int overrideFlag = getCorrelationOverrideFlag ( unhEnvelope );

			// A null result means no override, and the value from the envelope stays.
			String value = getOverrideValue (
			                   messageDecimalMark, parms, "Out_MessageDecimalMark", overrideFlag, false, null );
			if ( value != null )
			{
				messageDecimalMark = value;
			}

			value = getOverrideValue (
			            messageType, parms, "Out_MessageType", overrideFlag, false, null );
			if ( value != null )
			{
				messageType = value;
			}
			value = getOverrideValue (
			            messageVersionNumber, parms, "Out_MessageVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageVersionNumber = value;
			}

			value = getOverrideValue (
			            messageReleaseNumber, parms, "Out_MessageReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageControllingAgency, parms, "Out_MessageControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageControllingAgency = value;
			}

			value = getOverrideValue (
			            messageAssociationAssignedCode, parms, "Out_MessageAssociationAssignedCode", overrideFlag, false, null );
			if ( value != null )
			{
				messageAssociationAssignedCode = value;
			}

			value = getOverrideValue (
			            messageCodeListDirectoryVersionNumber, parms, "Out_MessageCodeListDirectoryVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageCodeListDirectoryVersionNumber = value;
			}

			value = getOverrideValue (
			            messageTypeSubFunctionID, parms, "Out_MessageTypeSubFunctionID", overrideFlag, false, null );
			if ( value != null )
			{
				messageTypeSubFunctionID = value;
			}

			value = getOverrideValue (
			            messageCommonAccessReference, parms, "Out_MessageCommonAccessReference", overrideFlag, false, null );
			if ( value != null )
			{
				messageCommonAccessReference = value;
			}

			value = getOverrideValue (
			            messageSequenceOfTransfers, parms, "Out_MessageSequenceOfTransfers", overrideFlag, false, null );
			if ( value != null )
			{
				messageSequenceOfTransfers = value;
			}

			value = getOverrideValue (
			            messageFirstAndLastTransfer, parms, "Out_MessageFirstAndLastTransfer", overrideFlag, false, null );
			if ( value != null )
			{
				messageFirstAndLastTransfer = value;
			}

			value = getOverrideValue (
			            messageSubsetID, parms, "Out_MessageSubsetID", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetID = value;
			}

			value = getOverrideValue (
			            messageSubsetVersionNumber, parms, "Out_MessageSubsetVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetVersionNumber = value;
			}

			value = getOverrideValue (
			            messageSubsetReleaseNumber, parms, "Out_MessageSubsetReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageSubsetControllingAgency, parms, "Out_MessageSubsetControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetControllingAgency = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineID, parms, "Out_MessageImplementationGuidelineID", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineID = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineVersionNumber, parms, "Out_MessageImplementationGuidelineVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineVersionNumber = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineReleaseNumber, parms, "Out_MessageImplementationGuidelineReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineControllingAgency, parms, "Out_MessageImplementationControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineControllingAgency = value;
			}

			value = getOverrideValue (
			            messageScenarioID, parms, "Out_MessageScenarioID", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioID = value;
			}

			value = getOverrideValue (
			            messageScenarioVersionNumber, parms, "Out_MessageScenarioVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioVersionNumber = value;
			}

			value = getOverrideValue (
			            messageScenarioReleaseNumber, parms, "Out_MessageScenarioReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageScenarioControllingAgency, parms, "Out_MessageScenarioControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioControllingAgency = value;
			}

			value = getOverrideValue (
			      limitInterchangeSize, parms, "Out_LimitInterchangeSizeT", overrideFlag, false, null );
			if ( value != null )
			{
				limitInterchangeSize = value;
			}

			value = getOverrideValue (
			      strMaxSize, parms, "Out_MaxInterchangeSizeT", overrideFlag, false, null );
			if ( value != null )
			{
				strMaxSize = value;
			}

		}

		// Reset before deciding. "YES" takes an explicit size and "TRANS_DEF" takes the
		// per-message default. Any other value, such as "NO", leaves no limit. Both checks ignore
		// case.
		transSizeLimit = Long.MAX_VALUE;
		if ("YES".equalsIgnoreCase(limitInterchangeSize))
		{
			try
			{
			    // With "YES" and no MaxInterchangeSizeT, strMaxSize is null and parseLong throws.
			    // That ends as an EDIException rather than falling back to no limit. A negative
			    // value such as "-1" keeps Long.MAX_VALUE.
			    long val = Long.parseLong(strMaxSize);
			    if (val >= 0L)
			    {
			        transSizeLimit = val;
			    }
			}
			catch(NumberFormatException e)
			{
			    throw new EDIException(e);				
			}
		}
		//If TRANS_DEF, consult workflow properties for the default
		//size limit of this message type
		else if ("TRANS_DEF".equalsIgnoreCase(limitInterchangeSize))
		{
            // This must run after the overrides because it keys on the final messageType. An
            // Out_MessageType override changes which default applies.
            transSizeLimit = getTransactionSetSizeLimitDefault(wfContext, messageType);
		}
	}

    /**
     * The limit for one message type. Example: messageType "INVOIC" looks up workflow content
     * "enveloping.EDIFACT.INVOIC.MaxInterchangeSize". A String value there wins over
     * TRANS_SET_TO_SIZE_LIMIT_MAP. Content that is not a String is ignored and the map is used
     * instead.
     */
    private long getTransactionSetSizeLimitDefault(WorkFlowContext wfc, String messageType) throws EDIException
    {
        long returnVal = Long.MAX_VALUE;

        StringBuffer key = new StringBuffer("enveloping.EDIFACT.");
        key.append(messageType).append(".MaxInterchangeSize");
        String strMaxSize = null;
        Object o = wfc.getWFContent(key.toString());
        if (o != null && o instanceof String)
        {
            strMaxSize = (String) o;
        }

        if (strMaxSize != null)
        {
            try
            {
                // A bad number throws instead of using the map. A negative value means no limit
                // and does not fall back to the map.
                long val = Long.parseLong(strMaxSize);
                if (val >= 0L)
                {
                    returnVal = val;
                }
            } catch (NumberFormatException e)
            {
                throw new EDIException(e);
            }
        } else
        {
            // The map is consulted only when the workflow has no String value. A type missing from
            // the map gets no limit.
            Long val = TRANS_SET_TO_SIZE_LIMIT_MAP.get(messageType);
            if(val != null)
            {
                returnVal = val.longValue();
            }
        }
        return returnVal;
    }

    /**
     * The global interchange limit works the same way, with no message type in the key.
     * GLOBAL_INTERCHANGE_SIZE_LIMIT applies only when the workflow has no String value. A negative
     * workflow value gives no limit, not the global default.
     */
    private long getInterchangeSizeLimitDefault(WorkFlowContext wfc) throws EDIException
    {
        long returnVal = Long.MAX_VALUE;
        Object o = wfc.getWFContent("enveloping.EDIFACT.MaxInterchangeSize");
        String strMaxSize = null;
        if (o != null && o instanceof String)
        {
            strMaxSize = (String) o;
        }

        if (strMaxSize != null)
        {
            try
            {
                long val = Long.parseLong(strMaxSize);
                if (val >= 0L)
                {
                    returnVal = val;
                }
            } catch (NumberFormatException e)
            {
                throw new EDIException(e);
            }
        } else
        {
            returnVal = GLOBAL_INTERCHANGE_SIZE_LIMIT;
        }
        return returnVal;
    }


	private void loadUNGEnvelopeParms ( Map parms )
	{

		// Defaults are "," for the decimal mark and "4" for the syntax version when the envelope
		// leaves them unset.
		groupDecimalMark = ungEnvelope.getParm( GROUP_DECIMAL_MARK, "," );

		groupSyntaxVersionNumber = ungEnvelope.getParm( GROUP_SYNTAX_VERSION_NUMBER, "4" );

		ungEnvelopeSenderID = ungEnvelope.getSenderId();
		// "*" stands for an unset ID. The CONTRL test below compares against "*", so change both
		// together.
		if( ungEnvelopeSenderID == null )
			ungEnvelopeSenderID = "*";

		groupSenderIDCodeQualifier = ungEnvelope.getParm( GROUP_SENDER_ID_CODE_QUALIFIER );

		ungEnvelopeReceiverID = ungEnvelope.getReceiverId();
		if( ungEnvelopeReceiverID == null )
			ungEnvelopeReceiverID = "*";

		groupRecipientIDCodeQualifier = ungEnvelope.getParm( GROUP_RECIPIENT_ID_CODE_QUALIFIER );

		groupControllingAgency = ungEnvelope.getParm( GROUP_CONTROLLING_AGENCY );

		groupApplicationPassword = ungEnvelope.getParm( GROUP_APPLICATION_PASSWORD );


		secureGroupOutbound = ungEnvelope.getParm( "SecureGroupOutbound", "NO" );

		securityCertificateOutboundUNG = ungEnvelope.getParm( "SecurityCertificateOutbound" );

		securityAlgorithmUNG = ungEnvelope.getParm( "SecurityAlgorithm" );

		securityServiceUNG = ungEnvelope.getParm( "SecurityService" );

		scopeOfSecurityApplicationUNG = ungEnvelope.getParm( "ScopeOfSecurityApplication" );

		responseTypeUNG = ungEnvelope.getParm( "ResponseType" );

		filterFunctionUNG = ungEnvelope.getParm( "FilterFunction" );

		useOfAlgorithmUNG = ungEnvelope.getParm( "UseOfAlgorithm" );


		// The test below reads messageType, so loadUNHEnvelopeParms must already have run. It is
		// reached only when both IDs are set, and a null messageType would throw there. The test
		// uses the IDs from the envelope, before any override.
		boolean doOverride = true;
		/*
		A CONTRL message whose group has both a sender and a receiver ID keeps
		the values of its envelope; the overrides from parms are not applied.
		*/

		if ( !ungEnvelopeReceiverID.equals( "*" ) &&
		        !ungEnvelopeSenderID.equals( "*" ) &&
		        messageType.equals( "CONTRL" ) )
		{
			doOverride = false;
		}

		// now check to see if the parms were derived differently through
		// the enveloping context
		//
		if ( null != parms && parms.size() > 0 && doOverride )
		{
			int overrideFlag = getCorrelationOverrideFlag ( ungEnvelope );

			// With a null current value, only an explicit Out_ entry counts. "NO" in any case
			// turns groups off.
			String value = getOverrideValue (
			      null, parms, OUT_USE_GROUPS, overrideFlag, false, null );
			//if groups are switched off, skip the rest of the group parameters
			if ( value!= null && value.equalsIgnoreCase("NO"))
			{
				// The remaining group fields keep their envelope values. This path only ever
				// clears usingGroups and never sets it.
				usingGroups = false;
				return;
			}

			value = getOverrideValue (
			      groupDecimalMark, parms, OUT_GROUP_DECIMAL_MARK, overrideFlag, false, null );
			if ( value!=null )
			{
				groupDecimalMark = value;
			}

			value = getOverrideValue (
			      groupSyntaxVersionNumber, parms, OUT_GROUP_SYNTAX_VERSION_NUMBER, overrideFlag, false, "4" );
			if ( value!=null )
			{
				groupSyntaxVersionNumber = value;
			}

			// An override can replace the "*" placeholder. The CONTRL decision above was already
			// made and does not see it.
			value = getOverrideValue (
			      ungEnvelopeSenderID, parms, OUT_GROUP_APPLICATION_SENDER_ID, overrideFlag, true, null );
			if ( value!=null )
			{
				ungEnvelopeSenderID = value;
			}

			value = getOverrideValue (
			      groupSenderIDCodeQualifier, parms, OUT_GROUP_SENDER_ID_CODE_QUALIFIER, overrideFlag, true, null );
			if ( value!=null )
			{
				groupSenderIDCodeQualifier = value;
			}

			value = getOverrideValue (
			      ungEnvelopeReceiverID, parms, OUT_GROUP_APPLICATION_RECIPIENT_ID, overrideFlag, true, null );
			if ( value!=null )
			{
				ungEnvelopeReceiverID = value;
			}

			value = getOverrideValue (
			      groupRecipientIDCodeQualifier, parms, OUT_GROUP_RECIPIENT_ID_CODE_QUALIFIER, overrideFlag, true, null );
			if ( value!=null )
			{
				groupRecipientIDCodeQualifier = value;
			}

			value = getOverrideValue (
			      groupControllingAgency, parms, OUT_GROUP_CONTROLLING_AGENCY, overrideFlag, false, null );
			if ( value!=null )
			{
				groupControllingAgency = value;
			}

			value = getOverrideValue (
			      groupApplicationPassword, parms, OUT_GROUP_APPLICATION_PASSWORD, overrideFlag, false, null );
			if ( value!=null )
			{
				groupApplicationPassword = value;
			}

		}
	}
}
