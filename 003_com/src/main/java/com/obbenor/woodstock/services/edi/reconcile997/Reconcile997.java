package com.obbenor.woodstock.services.edi.reconcile997;

import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Parses Functional Acknowledgement and reconciles the acknowledgement onto the
 * original documents that were sent out by setting a state on the document.
 * 
 */
public class Reconcile997 extends DeenvelopeX12 
{
    private String groupControlNumber;

    private String groupAcknowledgeCode;

    // Syntax error codes of the group (AK9)
    private String[] groupSyntaxErrorCodes = new String[5];

 
    private String transactionSetControlNumber;

    private String transactionSetAcknowledgeCode;

    // Syntax error codes of the transaction set (AK5)
    private String[] transactionSetSyntaxErrorCodes = new String[5];
    private boolean groupAckState = true;
    private String groupAckFormat = "997";
    private String ackType = "997";

    private static final Properties props = Manager.getProperties("enveloping");    


    /**
     * Reconciles a functional acknowledgement of the given type.
     * @param ackDoc the functional acknowledgement document to be reconciled.
     * @param wfc the work flow context.
     * @param groupSenderID the group sender ID of the acknowledgement.
     * @param groupReceiverID the group receiver ID of the acknowledgement.
     * @param segmentTerminator the EDI segment terminating character.
     * @param elementSeparator the EDI element separator character.
     * @param tagSeparator the EDI tag separator character.
     * @param repetitionSeparator the EDI repetition separator character.
     * @param releaseCharacter the EDI release character.
     * @param ackType the acknowledgement type, "997" or "999".
     * @return the status report document.
     * @exception EDIException if the acknowledgement cannot be read.
     * @exception WorkFlowException if the original documents cannot be reconciled.
     */
    public Document reconcile997( 
            Document ackDoc
            , WorkFlowContext wfc
            , String groupSenderID
            , String groupReceiverID
            , char segmentTerminator
            , char elementSeparator
            , char tagSeparator
            , char repetitionSeparator
            , char releaseCharacter
            , String ackType
            ) 
        throws EDIException
            , WorkFlowException
    {
        // The ack type is kept on the instance for this and later calls; resetState does not
        // restore it to "997".
        this.ackType = ackType;
        return reconcile997( 
                    ackDoc
                    , wfc
                    , groupSenderID
                    , groupReceiverID
                    , segmentTerminator
                    , elementSeparator
                    , tagSeparator
                    , repetitionSeparator
                    , releaseCharacter
        );        
    }
    
    
    /**
     * Reconciles a functional acknowledgement.
     * @param ackDoc the functional acknowledgement document to be reconciled.
     * @param wfc the work flow context.
     * @param groupSenderID the group sender ID of the acknowledgement.
     * @param groupReceiverID the group receiver ID of the acknowledgement.
     * @param segmentTerminator the EDI segment terminating character.
     * @param elementSeparator the EDI element separator character.
     * @param tagSeparator the EDI tag separator character.
     * @param repetitionSeparator the EDI repetition separator character.
     * @param releaseCharacter the EDI release character.
     * @return the status report document.
     * @exception EDIException if the acknowledgement cannot be read.
     * @exception WorkFlowException if the original documents cannot be reconciled.
     */
    public Document reconcile997( 
                                Document ackDoc
                                , WorkFlowContext wfc
                                , String groupSenderID
                                , String groupReceiverID
                                , char segmentTerminator
                                , char elementSeparator
                                , char tagSeparator
                                , char repetitionSeparator
                                , char releaseCharacter
                                ) 
                            throws 
                                 EDIException
                                ,WorkFlowException
    {
        // Fields from a previous call are cleared before this acknowledgement's separators and IDs
        // are set.
        resetState();

        groupApplicationSenderCode = groupSenderID;
        groupApplicationReceiverCode = groupReceiverID;
        segmentTerminatorEncoded = segmentTerminator;
        elementSeparatorEncoded = elementSeparator;
        tagSeparatorEncoded = tagSeparator;
        repetitionCharacterEncoded = repetitionSeparator;
        releaseCharacterEncoded = releaseCharacter;

        final Document reportDoc = wfc.newDocument();
        InputStream in = null;
        OutputStream out = null;
        BufferedReader body = null;
        BufferedWriter statusReport = null;

        // Used to find the default encoding when the document has none.
        InputStreamReader inReader;

        // Read and write with the document's encoding, or with the default
        // encoding if the document has none.
        try 
        {
            in  = ackDoc.getInputStream();
            out = reportDoc.getOutputStream();
            // A document with no content produces an empty report and no error.
            if ( in != null )
            {
                inDocEncoding = ackDoc.getCharEncoding();
                if ( inDocEncoding == null || inDocEncoding.length() == 0 )
                {
                    // With no declared encoding, the platform default is used both for reading and
                    // for the report, and it is recorded in inDocEncoding.
                    inReader = new InputStreamReader( in );
                    this.inDocEncoding = inReader.getEncoding();
                    body  = new BufferedReader( inReader );
                    statusReport = new BufferedWriter( new OutputStreamWriter(out) );
                }
                else 
                {
                    body  = new BufferedReader( new InputStreamReader( in, inDocEncoding ));
                    statusReport = new BufferedWriter( new OutputStreamWriter( out, inDocEncoding ));
                }
                process997( 
                            wfc
                            , body
                            , statusReport
                            );
                // The report is flushed before the finally block closes the streams, so buffered
                // text is written out.
                statusReport.flush();
            }
        } 
        catch ( IOException e ) 
        {
            EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception1", e);
            throw new EDIException( e );
        } 
        catch (SQLException e) 
        {
        	EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception2", e);
        	throw new WorkFlowException( e );
        } 
        finally 
        {
            try 
            {
                // out is not closed directly; closing statusReport closes it through the wrapping
                // writer.
                if ( in != null ) { in.close(); }
                if ( body != null ){ body.close(); }
                if ( statusReport != null ){ statusReport.close(); }
            } 
            catch ( IOException e1 ) 
            {
            	EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception3", e1);
            }
        }
        return reportDoc;
    }

    
    /**
     * Method process997
     * 
     * @param wfc should be the Work Flow Context
     * @param reader is the input functional acknowledgement
     * @param statusReport receives the reconciliation results
     * @exception EDIException is thrown to re-signal an IOException
     * @exception WorkFlowException is thrown when the group cannot be reconciled.
     * 
     */
    public void process997( 
                        WorkFlowContext wfc
                        , Reader reader
                        , Writer statusReport 
                        ) 
                    throws EDIException
	                      ,WorkFlowException
    {

        try 
        {
            if ( EDIBase.isLogDebug() ) EDIBase.logEdiDebug("EDI", "EDI_RECONCILE997", "DEB_Reconcile997_str1");
            String segment = null;
            // Each pass handles one interchange with a single group. ISA, GS and ST are optional,
            // but AK1 is required. If the input ends right after ISA, GS or ST, segment becomes
            // null and equals throws NullPointerException.
            while ((segment = beginParseSegment(reader)) != null) 
            {
                if (segment.equals("ISA")) 
                {
                    skipSegment(reader);
                    segment = beginParseSegment(reader);
                }
                if (segment.equals("GS")) 
                {
                    skipSegment(reader);
                    segment = beginParseSegment(reader);
                }
                if (segment.equals("ST")) 
                {
                    skipSegment(reader);
                    segment = beginParseSegment(reader);
                }
                if (!"AK1".equals(segment)) 
                {
                    EDIBase.logEdiError("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_str1");
                    statusReport.write("ERROR: Could not find AK1.\n");
                    // A missing AK1 stops parsing of the whole input, not just the current group.
                    return;
                }
                parseAK1(reader);

                // Handle each AK2/AK5 loop within the group.
                while ("AK2".equals(segment = beginParseSegment(reader)) && segment != null) 
                { 
                    parseAK2(reader);
 
                    // 999 acknowledgements use IK5 instead of AK5.
                    String strFifthSegPrefix = "AK5";
                    // 999 acknowledgements close each transaction set with IK5 instead of AK5.
                    // Segments before that trailer, such as AK3 and AK4, are skipped unread.
                    if (ackType.equals("999"))
                    {
                    	strFifthSegPrefix = "IK5";
                    }
                	// If the input runs out here, parseAK5 still runs on the exhausted reader.
                	while ( (!strFifthSegPrefix.equals((segment = beginParseSegment(reader)))) && segment != null )
                    {
                        skipSegment(reader);
                    }

                    parseAK5(reader);

                    // Write the transaction set details to the report.
                    reconcileTransactionSet(wfc, statusReport);
                }
                
                // Parse and reconcile the group after all AK2/AK5 loops
                if (!"AK9".equals(segment))
                {
                	EDIBase.logEdiError("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_str2");
                    statusReport.write("ERROR: Could not find AK9.\n");
                    return;
                }
                parseAK9(reader);
                reconcileGroup(wfc, statusReport);
                // The trailers are read in the order SE, GE, IEA. A missing trailer consumes the
                // next segment, so a following interchange may start misaligned.
                segment = beginParseSegment(reader);
     		   
                
                // Skip the trailing SE, GE and IEA segments if present.
                if ("SE".equals(segment)) 
                {
                    skipSegment(reader);
                }
                segment = beginParseSegment(reader);
                if ("GE".equals(segment)) 
                {
                    skipSegment(reader);
                } 
                segment = beginParseSegment(reader);
                if ("IEA".equals(segment)) 
                {
                    skipSegment(reader);
                }
            }
        }
        catch ( IOException ioe )
        {
            throw new EDIException(ioe);
        } 
    }   


    /**
     * Method parseAK1
     * AK1 Functional Group Response Header
     * @param reader
     * @throws IOException
     */
    public void parseAK1(Reader reader) throws IOException 
    {
        // Functional group ID code.
        groupFunctionalIDCode = nextElement(reader);

        // Group control number.
        groupControlNumber = nextElement(reader);

        // Only one trailing element is consumed, and only if one is present.
        if (hasNextElement) 
        {
            // Skip the version, release and industry ID code.
            nextElement(reader);            
        }

    } // end parseAK1
   
    
    /** 
     * Method parseAK2
     * AK2 Transaction Set Response Header
     * @param reader
     * @throws IOException
     */
    public void parseAK2(Reader reader) throws IOException 
    {
        // Transaction set ID code.
        transactionSetIDCode = nextElement(reader);

        // Transaction set control number.
        transactionSetControlNumber = nextElement(reader);
        if (hasNextElement) 
        {
            // Skip the version, release and industry ID code.
            nextElement(reader); 
        }
    } // end parseAK2
    
    
    /**
     * Method parseAK5
     * AK5 Transaction Set Response Trailer
     * @param reader
     * @throws IOException
     */
    public void parseAK5(Reader reader) throws IOException 
    {
        // Transaction set acknowledge code.
        transactionSetAcknowledgeCode = nextElement(reader);

        // Then up to five syntax error codes (AK502 to AK506).
        for (int i = 0; i < transactionSetSyntaxErrorCodes.length; i++) 
        {
            transactionSetSyntaxErrorCodes[i] = nextElement(reader);
        }
    } 

    
    /**
     * Method parseAK9
     * AK9 Functional Group Response Trailer
     * @param reader
     * @throws IOException
     */
    public void parseAK9(Reader reader) throws IOException 
    {
        // Functional group acknowledge Code.	 
        groupAcknowledgeCode = nextElement(reader);

        // Skip three elements.
        nextElement(reader);
        nextElement(reader);
        nextElement(reader);

        // Syntax error codes. A total of 5 values are supported.
        for (int i = 0; i < groupSyntaxErrorCodes.length; i++) 
        {
            groupSyntaxErrorCodes[i] = nextElement(reader);
        }
    } 

    
    /**
     * Reconcile the group level acknowledgement we just parsed with a document
     * @param wfc
     * @param statusReport
     * @throws WorkFlowException
     * @throws IOException
     */
    public void reconcileGroup(WorkFlowContext wfc, Writer statusReport) throws WorkFlowException, IOException 
    {
        if ( EDIBase.isLogDebug() ) EDIBase.logEdiDebug("EDI", "EDI_RECONCILE997", "DEB_Reconcile997_str2");

        try
        {
            statusReport.write(addGroupDetails(""));
            statusReport.write("Status = " + groupAcknowledgeCode + "\n");

            writeErrorCodesIfPresent(statusReport, groupSyntaxErrorCodes);

            // The correlation update is tried first. The EDIState path runs only if that update
            // changed no row.
            boolean updateSuccessful = updateGroupAckStatusCorrelation(statusReport);
            if (!updateSuccessful)
            {
                updateGroupDocState(statusReport, wfc);
            }
        }
        catch (SQLException e)
        {
            EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception4", e);
            statusReport.write("ERROR: Exception while reconciling group.\n");
        }
        statusReport.write("\n---------------------------------\n\n");
    } // end reconcileGroup
    
    
    /**
     * Writes the transaction set level details to the status report.
     * @param wfc
     * @param statusReport
     * @throws IOException
     */
    public void reconcileTransactionSet(WorkFlowContext wfc, Writer statusReport) throws IOException 
    {
        if ( EDIBase.isLogDebug() ) EDIBase.logEdiDebug("EDI", "EDI_RECONCILE997", "DEB_Reconcile997_str3");

            statusReport.write("Transaction Level Acknowledgement Reconciliation Details:\n\n");
            statusReport.write("Transaction Set ID = " + transactionSetIDCode + "\n");
            statusReport.write("Control Number = " + transactionSetControlNumber + "\n");
            statusReport.write("Status = " + transactionSetAcknowledgeCode + "\n");

       
        writeErrorCodesIfPresent(statusReport, transactionSetSyntaxErrorCodes);

        statusReport.write("\n---------------------------------\n\n");
    } // end reconcileTransactionSet

    
    /**
     * Method complianceCheckEnvelope
     * @return boolean
     */
    public boolean complianceCheckEnvelope() 
    {
        // Compliance checking of the envelope is always treated as passing for acknowledgements.
        return true;
    }

    
    /**
     * Method resetState
     */
    @Override
    protected void resetState() 
    {
        super.resetState();
        groupControlNumber = null;
        groupAcknowledgeCode = null;

        for (int i = 0; i < groupSyntaxErrorCodes.length; i++) 
        {
            groupSyntaxErrorCodes[i] = null;
        }

        transactionSetControlNumber = null;
        transactionSetAcknowledgeCode = null;

        for (int i = 0; i < transactionSetSyntaxErrorCodes.length; i++) 
        {
            transactionSetSyntaxErrorCodes[i] = null;
        }
        
        // groupAckState starts true and becomes false only when updateGroupDocState finds a
        // duplicate or no document.
        groupAckState = true;
     } // end resetState

  
    /**
     * Updates the GroupAckStatus correlation of the matching documents.
     * @param statusReport 
     *			The status report writer.
     * @return updateSuccessful 
     *			boolean value indicating whether or not the update to correlation was successful
     * @throws WorkFlowException If there is an issue getting the correlation object IDs
     *			or the acknowledgement format does not match.
     * @throws SQLException If there is an issue reading the correlations.
     * @throws IOException If there is an I/O issue.
     */
    private boolean updateGroupAckStatusCorrelation(Writer statusReport) throws WorkFlowException, SQLException, IOException {
        // Use reconcileKey
        boolean updateSuccessful = false;
        int rowCount = 0;
        List docIds = null;
    
        NameValuePairs elements = new NameValuePairs();
        // The key is control number, then receiver, then sender, then functional ID, then
        // "Outbound". The ack's receiver is the original sender, so the codes are concatenated in
        // swapped order to match the outbound group's key.
        String reconcileKey = groupControlNumber 
                            + groupApplicationReceiverCode 
                            + groupApplicationSenderCode 
                            + groupFunctionalIDCode 
                            + "Outbound";
        
        elements.addElement("GroupReconcileKey", reconcileKey);
    
        docIds = Correlation.getCorrelationObjIdsWithJoinSyntax(
                    elements
                , "DOCUMENT"
                );

        if (docIds.size() <= 0)
        {  		
        	// Retry with the leading zeros stripped from the group control number.
        	if (groupControlNumber.charAt(0) == '0')
        	{
        		elements.clear();
        		// The "^0*" pattern strips every leading zero. An all-zero control number such as
        		// "000" becomes an empty string.
        		reconcileKey = groupControlNumber.replaceAll("^0*", "") 
                    		 + groupApplicationReceiverCode 
                    		 + groupApplicationSenderCode 
                    		 + groupFunctionalIDCode 
                    		 + "Outbound";
        
        		elements.addElement("GroupReconcileKey", reconcileKey);
        
        		docIds = Correlation.getCorrelationObjIdsWithJoinSyntax(
        					elements
                		, "DOCUMENT"
                		);        		
        	}        	
        	
        	// Fall back to the legacy query on the individual correlation fields
        	// unless disabled by the deenveloping.X12.Disable997ReconcileLegacyQuery property.
        	if ((docIds.size() <= 0) 
        			&& !"TRUE".equalsIgnoreCase((String)props.get("deenveloping.X12.Disable997ReconcileLegacyQuery")))
        	{
        		elements.clear();
        		elements.addElement("GroupControlNumber", groupControlNumber);
        		// The sender and receiver are swapped here because the acknowledgement travels the
        		// opposite way from the group it acknowledges.
        		elements.addElement("GroupSenderID", groupApplicationReceiverCode);
        		elements.addElement("GroupReceiverID", groupApplicationSenderCode);
        		elements.addElement("FunctionalID", groupFunctionalIDCode);
        		elements.addElement("Direction", "Outbound");
        		docIds = Correlation.getCorrelationObjIdsWithJoinSyntax(elements, "DOCUMENT");

        		// Retry once more without the leading zeros of the group control number.
            	if ((docIds.size() <= 0) && groupControlNumber.charAt(0) == '0')
            	{
            		elements.clear();
            		elements.addElement("GroupControlNumber", groupControlNumber.replaceAll("^0*", ""));
            		elements.addElement("GroupSenderID", groupApplicationReceiverCode);
            		elements.addElement("GroupReceiverID", groupApplicationSenderCode);
            		elements.addElement("FunctionalID", groupFunctionalIDCode);
            		elements.addElement("Direction", "Outbound");
            		docIds = Correlation.getCorrelationObjIdsWithJoinSyntax(elements, "DOCUMENT");
            	}        		
        	}
        }
    
        int docIdsSize = docIds.size();
        if (docIdsSize != 0) 
        {
            // Now we have a list of possible documents
            int i = 0;
            Document doc;
            String docid = null;
            String ackValue = null;
            
            // Every matching document is updated, not just the first. rowCount keeps only the
            // result of the last update, so the return value reflects the last document alone.
            for (i = 0; i < docIdsSize ; i++)
            {  
                docid = (String) docIds.get(i);
                try
                {
                    // Set the lifespan of this document to 0
                    doc = new Document(docid);
                    if (doc != null)
                    {
                        // A lifespan of 0 is set before the format check, so it stays set even if
                        // the format check below throws.
                        doc.setDocumentLifeSpan(0L);
                    }
                }
                catch (DocumentNotFoundException dnfe)
                {
                    // A document that cannot be loaded is skipped for the lifespan update. Its
                    // correlations are still read and updated below.
                    dnfe = null;
                }
                
                // Check if GroupAckFormat is different than ackType
                Map mapCorrels = Correlation.getCorrelations(docid);
                // This overwrites the field returned by getGroupAckFormat. After the loop it holds
                // the format of the last matched document, or null if that document has none.
                groupAckFormat = (String) mapCorrels.get("GroupAckFormat");
                if (groupAckFormat != null)
                {
                    // Only a 997/999 mismatch aborts reconciliation. Any other stored format, or a
                    // missing one, is accepted.
                    if ((groupAckFormat.equals("997") && ackType.equals("999")) 
                     || (groupAckFormat.equals("999") && ackType.equals("997")))
                    {
                        String msg = "Unable to reconcile " + ackType 
                                    + " expected " + groupAckFormat + " format.";
                        // Thrown in the middle of the loop, so documents earlier in the list have
                        // already been updated.
                        throw new WorkFlowException(msg);
                    }       
                }
                // Codes 2, 3, 6 and 4 must stay in step with updateGroupDocState. An unlisted code
                // leaves ackValue unchanged, so the first document stores null and later documents
                // repeat the previous value. A null groupAcknowledgeCode throws
                // NullPointerException.
                if (groupAcknowledgeCode.equals("A")) 
                {
                    // Accepted
                    ackValue = getAckStatusDescription(2);
                }
                else if (groupAcknowledgeCode.equals("E")) 
                {
                    // Accepted with errors
                    ackValue = getAckStatusDescription(3);
                }
                else if (groupAcknowledgeCode.equals("P")) 
                {
                    // Partially accepted
                    ackValue = getAckStatusDescription(6);
                }
                else if (groupAcknowledgeCode.equals("R") || groupAcknowledgeCode.equals("X") || 
                         groupAcknowledgeCode.equals("M") || groupAcknowledgeCode.equals("W")) 
                {       
                    // Rejected
                    ackValue = getAckStatusDescription(4);
                }
                
                // And finally update the correlation.
                try
                {
                    // A CorrelationException is only logged. rowCount then keeps its value from
                    // the previous iteration.
                    rowCount = Correlation.updateValue(
                                         docid
                                         , "DOCUMENT"
                                         , "GroupAckStatus"
                                         , ackValue
                                         );
                } catch (CorrelationException ce)
                {
                	EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception5", ce);
                }
            }
            
            // Several matches are still all updated; this case only logs a warning.
            if (docIdsSize> 1)
            {
            	String msg = "[Reconcile997] Mulitple documents found when one expected for ";
                EDIBase.logEdiWarn("EDI", "EDI_RECONCILE997", "WAR_Reconcile997_MutipleDocuments", new Object[]{"" + addGroupDetails(msg)});
            }
            // Success if the last update changed a row.
            if (rowCount == 0)
            {
                updateSuccessful = false;
            }
            else
            {
               updateSuccessful = true;
            }
        }
        else 
        {   
            updateSuccessful = false;
        } 
        return updateSuccessful;    
    }    
    
    /**
     * Update the document with the status of the group.
     * @param statusReport 
     *			The status report writer.
     * @param wfc This is the WorkFlowContext. 
     * @throws SQLException If there is an issue finding the EDI state.
     * @throws WorkFlowException If there is an issue restoring the EDI state or
     * 			putting the document into the WorkFlowContext.
     * @throws IOException If there is an issue writing the status report.
     */
    private void updateGroupDocState(
    		  Writer statusReport
    		, WorkFlowContext wfc
    		)
    	throws SQLException, WorkFlowException, IOException
    {
    	try
        {
			EDIState state = EDIState.findByEnvelopeDetails (
									  groupApplicationReceiverCode
									, groupApplicationSenderCode
									, "GS GE"						//segment name
									, groupControlNumber			//controlnumber
									, groupFunctionalIDCode			//messageType
									);
            groupAckState = true;            
        	// The lookup runs only if exactly one unambiguous state exists. Duplicates and no
        	// match both set groupAckState to false, which getGroupAckSuccess reports.
        	if (state != null && !state.duplicateExists()) 
        	{			
        		Document doc = new Document(state.getDocumentID());
            	try 
            	{
            		// The state stored on the document replaces the one found by lookup, so the
            		// status set below applies to the document's own state.
            		state = (EDIState) doc.getExtension( "EDI.STATE" );
            	} 
            	catch (SQLException e) 
            	{
            		EDIBase.logEdiError("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_str3");
            		throw new WorkFlowException( e );
            	}
            	
            	// The old description is captured before the status changes, so updateCorrelation
            	// receives both the old and the new value.
            	String dsc = getAckStatusDescription( state.getAckStatus() );
            	// Set the acknowledgement status from the group acknowledge code
            	if (groupAcknowledgeCode.equals("A")) 
            	{
            		// Accepted
            		state.setAckStatus( 2 );
            	}
            	// Accepted with errors
            	else if (groupAcknowledgeCode.equals("E")) 
            	{
            		state.setAckStatus( 3 );
            	}
            	// Partially accepted
            	else if (groupAcknowledgeCode.equals("P")) 
            	{
            		state.setAckStatus( 6 );
            	}
            	// Rejected
            	else if (groupAcknowledgeCode.equals("R") || groupAcknowledgeCode.equals("X") || 
            			 groupAcknowledgeCode.equals("M") || groupAcknowledgeCode.equals("W")) 
            	{
            		state.setAckStatus( 4 );
            	}                
            	// Update the correlation.
            	updateCorrelation( "GroupAckStatus", dsc, getAckStatusDescription( state.getAckStatus() ), doc );                                
            	if (EDIBase.isLogDebug()) EDIBase.logEdiDebug("EDI", "EDI_RECONCILE997", "DEB_Reconcile997_ackstatus", new Object[]{"" + doc.getDocumentId()});
            	// And finally save all our changes.
            	state.setAckInfoCode(groupSyntaxErrorCodes[0]);
                // The document has to be put back into the context for the state changes to be
                // kept.
                wfc.putDocument( Util.makeXMLSafeGUID( doc.getDocumentId() ), doc);
                statusReport.write("State = " + groupAcknowledgeCode + "\n");              
                // Write all error codes that may have come with this message
                writeErrorCodesIfPresent( statusReport, groupSyntaxErrorCodes );
            } 
            else if (state != null && state.duplicateExists())
            {
            	groupAckState = false;
            	String msg = " - Reason = Ambiguous Documents\n";
            	EDIBase.logEdiError("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_GroupDetails", new Object[]{"" + addGroupDetails(msg)});
            	statusReport.write("DUPLICATE FOUND:Unable to reconcile 997 group details\n");
            }
            else
            {
            	groupAckState = false;
            	String msg = " - Reason = No Document\n";
            	EDIBase.logEdiError("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_GroupDetails", new Object[]{"" + addGroupDetails(msg)});
            	statusReport.write("DOCUMENT NOT FOUND:Unable to reconcile 997 group details\n");
            }            
        }
        catch (DocumentNotFoundException e)
        {
    		EDIBase.logEdiException("EDI", "EDI_RECONCILE997", "ERR_Reconcile997_exception6", e);
        	statusReport.write("ERROR:Unable to load document.\n");
        }		
    }
    
  /**
   * This is a helper method for the sake of modularity that writes the
   * error codes to the status report.
   * @param statusReport This is a Writer object that receives the status report.
   * @param syntaxErrorCodes This is a String[] that contains the possible error
   * 		codes that were exposed while parsing the input document.
   * @throws IOException
   */
  private void writeErrorCodesIfPresent(Writer statusReport, String[] syntaxErrorCodes) throws IOException
  {
      // Null entries are skipped. "Code(s) = " and the newline are written only if at least one
      // code exists, for example "Code(s) = 5 6 \n".
      if (syntaxErrorCodes.length > 0)
      {
          boolean isThisFirstErrorCode = true;
        
          for (int i = 0; i < syntaxErrorCodes.length; i++)
          {
              if (syntaxErrorCodes[i] != null)
              {
                  if (isThisFirstErrorCode)
                  {
                      statusReport.write("Code(s) = ");
                      isThisFirstErrorCode = false;
                  }
                  statusReport.write(syntaxErrorCodes[i] + " ");
              }
          }
          // Send newline back if at all.
          if (!isThisFirstErrorCode)
          {
            statusReport.write("\n");
          }
      }
  }
  
  /**
   * This method appends the group details to the given text.  A new line
   * character is included in this.
   * @param msg Additional header text
   * @return Complete message.
   */
  private String addGroupDetails( String msg)
  {
	  // The msg text comes before the details, so it acts as a prefix.
	  StringBuffer buff = new StringBuffer(msg);
      buff.append("Group Level Acknowledgement Reconciliation Details:\n");
      buff.append("Sender ID = " + groupApplicationSenderCode + "\n");
      buff.append("Receiver ID = " + groupApplicationReceiverCode + "\n");
      buff.append("Functional ID Code = " + groupFunctionalIDCode + "\n");
      buff.append("Control Number = " + groupControlNumber + "\n");
      
      return buff.toString();
  }

  /**
   * @return whether the group acknowledgement was reconciled
   */
  public boolean getGroupAckSuccess() {
	return groupAckState;
  }
  public String getGroupAckFormat(){
      return groupAckFormat;
  }
}
