package com.obbenor.woodstock.services.edi.envelopeX12;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

public class EnvelopeX12ServiceImpl
    extends EnvelopeX12
    implements IService
{
    private WorkFlowDef wfd = null;
    private ContractProxy isaContract = null;
    private SIEnvelope stEnvelope;
    private SIEnvelope gsEnvelope;
    private SIEnvelope isaEnvelope;

    private String gsEnvelopeSenderID = null;
    private String gsEnvelopeReceiverID = null;

    private String isaEnvelopeSenderID = null;
    private String isaEnvelopeReceiverID = null;

    private String isaDocID;

    private String transactionSetIdCode;
    private String implementationConventionReference;

    private String groupFunctionalIDCode;
    private String groupResponsibleAgencyCode;
    private String groupVersionReleaseIDCode;

    private String interchangeAuthorizationInformationQualifier;
    private String interchangeSecurityInformationQualifier;
    private String interchangeSenderIDQualifier;
    private String interchangeReceiverIDQualifier;
    private String interchangeControlStandardsIdentifier;
    private String interchangeControlVersionNumber;
    private String interchangeAcknowledgmentRequested;
    private String interchangeTestIndicator;
    private String interchangeControlNumber;
    private ITranslationEngine engine = null;
    HIPAAComplianceChecker HIPAACompChecker;

    private int nGroupCnt = 0;
    private int curInterchangeTransactionCount;

    private boolean expectAck;
    private String ackISAOverdueTime;
    private String ackGSOverdueTime;
    private String ackISAOverdueTimeMinutes;
    private String ackGSOverdueTimeMinutes;

    private static long lifespan;

    private String wfcName = null;

    private String createGroupCorrelations( String currentGSControlNumber,
                                            String outboundDate,
                                            int groupTransactionCount,
                                            boolean persistGroupDocs,
                                            Document doc ) throws CorrelationException
    {
        // The correlation set is initialised for the current workflow before any values are added
        // to it.
        initCorrelations( wfContext.getWorkFlowId() );

        addOldCorrelation( "GroupSenderID", gsEnvelopeSenderID );
        addOldCorrelation( "GroupReceiverID", gsEnvelopeReceiverID );
        addOldCorrelation( "GroupControlNumber", currentGSControlNumber );
        addOldCorrelation( "FunctionalID", groupFunctionalIDCode );
        addOldCorrelation( "GroupVersion", groupVersionReleaseIDCode );
        addOldCorrelation( "TransactionDateTime", outboundDate );
        addOldCorrelation( "GroupDateTime", outboundDate );
        addOldCorrelation( "Level", "Group" );

        addOldCorrelation( "GroupComplianceStatus", "OK" );

        if ( gsEnvelope != null )
        {
            addOldCorrelation( "GroupEnvelopeName", gsEnvelope.getName() );
            addOldCorrelation( "GroupEnvelopeVersion", String.valueOf( gsEnvelope
                .getVersion() ) );
            addOldCorrelation( "GroupEnvelopeType", "GS GE" );
        }

        String ackValue = null;
        if ( expectAck )
        {
            // The document lifespan is set only when an acknowledgment is expected.
            doc.setDocumentLifeSpan( lifespan );
            ackValue = getAckStatusDescription( 1 );

            // no overdue time is set unless hours or minutes are positive
            double ackGSOverdueTimeDouble = Double.parseDouble( ackGSOverdueTime );
            double ackGSOverdueTimeMinutesDouble = Double.parseDouble( ackGSOverdueTimeMinutes );

            if ( ackGSOverdueTimeDouble > 0 || ackGSOverdueTimeMinutesDouble > 0 )
            {
                // Each hour is 3.6E06 ms and each minute is 60000 ms, so 2 hours and 30 minutes
                // give now + 7,200,000 + 1,800,000 = 9,000,000 ms. Both inputs are parsed as
                // doubles, so "1.5" hours is accepted, and the cast drops any fraction of a
                // millisecond.
                Timestamp overdueTime = new Timestamp( System.currentTimeMillis()
                        + (long) ( 3.6E06 * ackGSOverdueTimeDouble ) + (long) ( 60000.0 * ackGSOverdueTimeMinutesDouble ) );
                addOldCorrelation( "GroupOverdueTime", Correlation.dateToString( overdueTime ) );

            }
        }
        else
        {
            ackValue = getAckStatusDescription( 0 );
        }

        // acknowledgment transaction sets (997, 999) get no reconcile key
        if ( transactionSetIdCode == null || transactionSetIdCode != null
                && ( !"997".equals( transactionSetIdCode ) && !"999".equals( transactionSetIdCode ) ) )
        {
            // The parts are joined with no separator, and a null part is appended as the text
            // "null". For example, "0001", "SND", "RCV" and "PO" give "0001SNDRCVPOOutbound".
            String reconcileKey = currentGSControlNumber + gsEnvelopeSenderID + gsEnvelopeReceiverID
                    + groupFunctionalIDCode + "Outbound";
            addOldCorrelation( "GroupReconcileKey", reconcileKey );
        }

        addOldCorrelation( "GroupAckStatus", ackValue );
        addOldCorrelation( "GroupAckFormat", ackFormat );

        // These entries link the group record to its interchange document and count. They are
        // added only when group documents are persisted.
        if ( persistGroupDocs )
        {
            addOldCorrelation( "ContainerDocID", isaDocID );
            addOldCorrelation( "Direction", "Outbound" );
            addOldCorrelation( "InterchangeControlNumber", interchangeControlNumber );
            addOldCorrelation( "TransactionCount", String.valueOf( groupTransactionCount ) );
        }

        // The date is returned unchanged to the caller.
        return outboundDate;
    }

    private void createInterchangeCorrelations( String outboundDate,
                                                boolean showGroupCnt ) throws CorrelationException
    {
        // The correlation set is initialised for the current workflow before any interchange
        // values are added.
        initCorrelations( wfContext.getWorkFlowId() );

        addOldCorrelation( "Direction", "Outbound" );
        addOldCorrelation( "Standard", "EDI-X12" );

        addOldCorrelation( "InterchangeSenderID", isaEnvelopeSenderID );
        // The sender and receiver IDs are always added, but their qualifiers are added only when
        // they are non-empty.
        if ( interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length() > 0 )
        {
            addOldCorrelation( "InterchangeSenderIDQualifier",
                               interchangeSenderIDQualifier );
        }

        if ( interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length() > 0 )
        {
            addOldCorrelation( "InterchangeReceiverIDQualifier",
                               interchangeReceiverIDQualifier );
        }

        addOldCorrelation( "InterchangeReceiverID", isaEnvelopeReceiverID );

        String ackValue = null;
        // An acknowledgment status and overdue time are set only for the exact value "1". Every
        // other value takes the else branch.
        if ( interchangeAcknowledgmentRequested.equals( "1" ) )
        {
            ackValue = getAckStatusDescription( 1 );
            // no overdue time is set unless hours or minutes are positive
            double ackISAOverdueTimeDouble = Double.parseDouble( ackISAOverdueTime );
            double ackISAOverdueTimeMinutesDouble = Double.parseDouble( ackISAOverdueTimeMinutes );
            if ( ackISAOverdueTimeDouble > 0 || ackISAOverdueTimeMinutesDouble > 0 )
            {

                // This uses the same arithmetic as the group overdue time: hours times 3,600,000
                // ms plus minutes times 60,000 ms, added to the current time. For example, 0 hours
                // and 45 minutes give now + 2,700,000 ms.
                Timestamp overdueTime = new Timestamp( System.currentTimeMillis()
                        + (long) ( 3.6E06 * ackISAOverdueTimeDouble ) + (long) ( 60000.0 * ackISAOverdueTimeMinutesDouble ) );

                addOldCorrelation( "InterchangeOverdueTime",
                                   Correlation.dateToString( overdueTime ) );
            }
        }
        else
        {
            ackValue = getAckStatusDescription( 0 );
        }

        addOldCorrelation( "InterchangeAckStatus", ackValue );

        addOldCorrelation( "InterchangeControlNumber", interchangeControlNumber );

        addOldCorrelation( "InterchangeDateTime", outboundDate );
        addOldCorrelation( "Level", "Interchange" );
        if ( showGroupCnt )
        {
            // GroupCount is added only when the caller asks for it. TransactionCount below is
            // always added.
            addOldCorrelation( "GroupCount", String.valueOf( nGroupCnt ) );

        }
        addOldCorrelation( "TransactionCount",
                           String.valueOf( curInterchangeTransactionCount ) );

        if ( isaEnvelope != null )
        {
            addOldCorrelation( "InterchangeEnvelopeName", isaEnvelope.getName() );
            addOldCorrelation( "InterchangeEnvelopeVersion",
                               String.valueOf( isaEnvelope.getVersion() ) );
            addOldCorrelation( "InterchangeEnvelopeType", "ISA IEA" );
        }

        // Any non-null value other than "0" is recorded as YES, including values such as "2". Null
        // is recorded as NO.
        if ( interchangeAcknowledgmentRequested != null )
        {
            if ( interchangeAcknowledgmentRequested.equals( "0" ) )
            {
                addOldCorrelation( "InterchangeAckRequested", "NO" );
            }
            else
            {
                addOldCorrelation( "InterchangeAckRequested", "YES" );
            }
        }
        else
        {
            addOldCorrelation( "InterchangeAckRequested", "NO" );

        }

        // A test indicator other than P, T or I, in any case, adds no TestMode correlation.
        if ( interchangeTestIndicator != null )
        {

            if ( interchangeTestIndicator.equalsIgnoreCase( "P" ) )
            {
                addOldCorrelation( "TestMode", "Production" );

            }
            else if ( interchangeTestIndicator.equalsIgnoreCase( "T" ) )
            {
                addOldCorrelation( "TestMode", "Test Data" );

            }
            else if ( interchangeTestIndicator.equalsIgnoreCase( "I" ) )
            {
                addOldCorrelation( "TestMode", "Information" );

            }

        }
        addOldCorrelation( "InterchangeComplianceStatus", "OK" );

        addOldCorrelation( "ContainerDocID", isaDocID );
    }

    /**
     * This function sets the next busproc that can later be invoked.
     */
    private void setNextBusProcess()
    {
        // A name left over from an earlier run is removed first. A mode that finds no business
        // process therefore leaves WFD_NAME unset.
        wfContext.removeWFContent( "WFD_NAME" );
        //
        // if we've specified a contract id, then pick up the workflow name out
        // of it
        if ( invokeBPMode.equals( "SpecifyContract" ) )
        {
            // In this mode isaContract must already be set, since it is dereferenced without a
            // null check.
            wfcName = isaContract.getWorkFlowName();
            wfContext.setWFContent( "WFD_NAME", wfcName );
            wfContext.setWFContent( "b2b-contract-id", isaContract.getContractID() );
            wfContext.setWFContent( "CONTRACT_FOUND", "YES" );
        }
        else if ( invokeBPMode.equals( "SpecifyBP" ) )
        {
            if ( wfd != null )
            {
                wfcName = wfd.getName();
                wfContext.setWFContent( "WFD_NAME", wfcName );
                wfContext.setWFContent( "CONTRACT_FOUND", "YES" );
            }
            else
            {
                // In SpecifyBP mode a missing workflow definition is reported as CONTRACT_FOUND NO
                // and leaves WFD_NAME unset.
                wfContext.setWFContent( "CONTRACT_FOUND", "NO" );
            }
        }
        else if ( invokeBPMode.equals( "LookupContract" ) )
        {
            // Look up the isa contract and set the name of the
            // respective workflow
            ContractProxy contract = lookupISAContract();
            if ( contract != null )
            {
                wfContext.setWFContent( "CONTRACT_FOUND", "YES" );

                wfcName = contract.getWorkFlowName();
                wfContext.setWFContent( "WFD_NAME", wfcName );
                wfContext.setWFContent( "b2b-contract-id", contract.getContractID() );

            }
            else
            {
                wfContext.setWFContent( "CONTRACT_FOUND", "NO" );
            }
        }
    }

    /**
     * If any required fields are defined as wildcards, then the correlation used is missing and we stop
     */
    private boolean checkForMissingParmValues()
    {
        // A field counts as missing only when it holds exactly "*". Null and empty values are not
        // reported here.
        boolean bMissingParms = false;

        StringBuffer missingParms = new StringBuffer();
        if ( interchangeAuthorizationInformationQualifier != null
                && interchangeAuthorizationInformationQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA01 - Authorization Information Qualifier\n" );
        }

        if ( interchangeSecurityInformationQualifier != null
                && interchangeSecurityInformationQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA03 - Security Information Qualifier\n" );
        }

        if ( interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA05 - Sender ID Qualifier\n" );
        }

        if ( isaEnvelopeSenderID != null && isaEnvelopeSenderID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA06 - Sender ID\n" );
        }

        if ( interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA07 - Receiver ID Qualifier\n" );
        }

        if ( isaEnvelopeReceiverID != null && isaEnvelopeReceiverID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA08 - Receiver ID\n" );
        }

        if ( interchangeControlStandardsIdentifier != null && interchangeControlStandardsIdentifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA11 - Control Standards ID\n" );
        }

        if ( interchangeControlVersionNumber != null && interchangeControlVersionNumber.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA12 - Control Version Number\n" );
        }

        if ( groupFunctionalIDCode != null && groupFunctionalIDCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS01 - Functional ID Code\n" );
        }

        if ( gsEnvelopeSenderID != null && gsEnvelopeSenderID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS02 - Application Sender Code\n" );
        }

        if ( gsEnvelopeReceiverID != null && gsEnvelopeReceiverID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS03 - Application Receiver Code\n" );
        }

        if ( groupResponsibleAgencyCode != null && groupResponsibleAgencyCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS07 - Responsible Agency Code\n" );
        }

        if ( groupVersionReleaseIDCode != null && groupVersionReleaseIDCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS08 - Version/Release ID Code\n" );
        }

        if ( transactionSetIdCode != null && transactionSetIdCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tST01 - Transaction Set ID Code\n" );
        }

        // The report lists every unresolved field at once, followed by the names of the envelopes
        // that are present.
        if ( bMissingParms )
        {
            wfcStatusReport.append( "\n" );
            wfcStatusReport
                .append( "ERROR! Enveloping can not continue because the following\n" );
            wfcStatusReport
                .append( "fields are defined as wildcards by their envelope definition,\n" );
            wfcStatusReport
                .append( "but no correlation value was assigned.\n" );
            wfcStatusReport.append( missingParms.toString() );
            wfcStatusReport.append( "\n" );
            wfcStatusReport.append( "Envelopes Used:\n" );
            if ( isaEnvelope != null )
                wfcStatusReport.append( isaEnvelope.getName() + "\n" );
            if ( gsEnvelope != null )
                wfcStatusReport.append( gsEnvelope.getName() + "\n" );
            if ( stEnvelope != null )
                wfcStatusReport.append( stEnvelope.getName() + "\n" );

            wfContext.setWFStreamedStatusRpt( wfcStatusReport.toString() );
            // The buffer is cleared after publishing, so the next report does not repeat this
            // text.
            wfcStatusReport.setLength( 0 );
        }

        return bMissingParms;
    }

    /**
     * This returns false when the compliance check finds errors or the ST03 check fails. Warnings
     * alone still return true.
     */
    private boolean doHIPAAComplianceCheck( Document isaDocTemp,
                                            String encoding,
                                            boolean outputReportToPD,
                                            int transactionCount ) throws IOException, WorkFlowException,
        SQLException
    {
        boolean ret = true;

        if ( useWtxComplianceChecking )
        {
            complianceCheckMapIsLoaded = true;
            String strGroupVersion = "";
            // The version is cut at the first "X", so "005010X222A1" becomes "005010" and is then
            // parsed as 5010. A value with no "X" is used whole.
            int xLoc = groupVersionReleaseIDCode.indexOf( "X" );
            if ( xLoc == -1 )
            {
                strGroupVersion = groupVersionReleaseIDCode.substring( 0, groupVersionReleaseIDCode.length() );
            }
            else
            {
                strGroupVersion = groupVersionReleaseIDCode.substring( 0, xLoc );
            }

            // An empty version leaves groupVersion as it was. Non-digit text makes the Integer
            // constructor throw NumberFormatException.
            if ( strGroupVersion.length() > 0 )
            {
                groupVersion = new Integer( strGroupVersion );
            }

            // The node name carries the transaction count, so each checked transaction writes its
            // documents under its own name.
            engine.getExternalDataHarness().setProperty( "DocNodeName", "WTX_DOCS_" + transactionCount );
            Document tmpEnv = createTempEnvelope( isaDocTemp );

            setupCards( engine, wfContext, new BufferedInputStream( tmpEnv.getInputStream() ),
                        "HIPAAMapLocation" );

            engine.setInputContainerObject( tmpEnv );
            report = engine.validateInput( wtxCards );
            // The engine is reset right after validation, so the next call starts without this
            // run's cards or input.
            wtxReset();

            //
            // generate and dump the reports if they're available
            if ( report.containsErrors() )
            {
                addReport( report, "HIPAA Compliance Check Report:", null, outputReportToPD );
                ret = false;
            }
            else if ( report.containsWarnings() )
            {
                addReport( report, null, null, outputReportToPD );
            }
        }
        else
        {
            // The checker is built on the first call and reused afterwards. Its encoding and
            // separators stay as they were at that first call.
            if ( HIPAACompChecker == null )
            {
                HIPAACompChecker = new HIPAAComplianceChecker( wfContext, encoding, tagSeparatorEncoded,
                                                               segmentTerminatorEncoded, elementSeparatorEncoded,
                                                               subElementSeparatorEncoded,
                                                               releaseCharacterEncoded, repetitionCharacterEncoded,
                                                               decimalSeparatorEncoded );
            }
            try
            {
                report = HIPAACompChecker.doHIPAAComplianceCheck( wfContext, isaDocTemp, groupVersionReleaseIDCode,
                                                                  transactionSetIdCode, hipaaValidationLevel );
                if ( report.containsErrors() )
                {
                    addReport( report, "HIPAA Compliance Check Report:", null, outputReportToPD );
                    ret = false;
                }
                else if ( report.containsWarnings() )
                {
                    addReport();
                }
            }
            catch ( EDIException e )
            {
                // An EDIException from the checker is rethrown as a WorkFlowException with code 5,
                // keeping its message.
                throw new WorkFlowException( "Error performing HIPAA compliance check - " + e.getLocalizedMessage(),
                                             5 );
            }

            // check the ST03 implementation convention reference against the group version
            ErrorEntry entry = HIPAAComplianceChecker.validateST03( groupVersionReleaseIDCode,
                                                                    implementationConventionReference );
            if ( entry != null )
            {
                String title = null;
                // The heading is printed only if no error report was added above. When ret is
                // already false, the heading has already been written and this entry follows under
                // it.
                if ( ret )
                {
                    title = "HIPAA Compliance Check Report:";
                }

                // A failed ST03 check fails the compliance check even when the main check passed.
                ret = false;

                addComplianceEntry( title, entry, EnvelopeLevel.TRANSACTION );
            }
        }
        return ret;
    }

    /**
     * This adds one error entry at the given envelope level to the streamed status report. A null
     * title prints no heading.
     */
    protected void addComplianceEntry( String title,
                                       ErrorEntry entry,
                                       EnvelopeLevel level ) throws IOException
    {

        if ( title != null )
        {
            wfcStatusReport.append( title );
        }

        ComplianceReport report = new ComplianceReport( level );

        report.addEntry( entry );

        // print out the error message in the report
        wfcStatusReport.append( "\n" );
        wfcStatusReport.append( report.toString() );

        wfcStatusReport.append( "\n\n" );
        // The report is published right away, and the buffer is then cleared so later text does
        // not repeat this entry.
        wfContext.setWFStreamedStatusRpt( wfcStatusReport.toString() );
        wfcStatusReport.setLength( 0 );
    }
}
