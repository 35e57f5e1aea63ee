package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.MessageSet;
import com.obbenor.woodstock.services.edi.util.WTXOutputStream;
import com.obbenor.woodstock.services.translation.ExternalBinaryDataWrapper;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.engine.ExternalDataHarness;
import com.obbenor.woodstock.translator.engine.TranslationEngine;
import com.obbenor.woodstock.translator.engine.TranslationEngineFactory;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Service class that performs EDI X12 Envelope creation.
 *
 */
public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService {

    /**
     * Shared resolver handed to the engine in loadComplianceMap; its workflow context is reset on
     * every map load.
     */
    private SchemaResolver schemaResolver = new SchemaResolver();
    
    /**
     * Always false here, so processTransactions re-encodes through character streams whenever the
     * encodings differ and never asks the byte copy to scan for binary data.
     */
    private static boolean CHECK_FOR_BIN_DURING_COPY = false;
    private int transactionCount = 0;
    private int totalTransactionCount = 0;
    private String isaControlNumberName = null;
    private String isaDocID;
    private String mapNameParm = null;
    private ITranslationEngine engine = null;
    private ExternalDataImpl harness = null;
    private ExternalBinaryDataWrapper binaryDataHarness = null;
    private boolean translationErrorsEncountered = false;
    private boolean translationWarningsEncountered = false;
    private boolean HIPAAComplianceErrorsEncountered = false;

    // Whether the HIPAA compliance check is run
    private boolean performHIPAAComplianceCheck = false;
    
    
    private Properties translatorProps = null;
	
	/**
	 * Positive only when size-based splitting is on; then correlations are held per transaction in
	 * mapCorrelations instead of being persisted by the harness.
	 */
	private long maxSize = 0L;
	/**
	 * Running size of the output, starting from the trailer allowance so the trailers are counted
	 * before they are written; the write and writeField overrides add to it.
	 */
	private long docSize = maxTrailerSize;
	/**
	 * Keyed by the 1-based transactionCount at the time each transaction was accepted;
	 * setTranslationCorrelations walks keys 1..totalTransactionCount.
	 */
	private Map<Integer, NameValuePairs> mapCorrelations = new HashMap<Integer, NameValuePairs>();
	/**
	 * Correlations per document ID, so each document's correlations are read from the database at
	 * most once per service instance.
	 */
	private Map<String, Map> parmsCache = new HashMap<String, Map>();

    /**
     * Process all transactions in the Document.
     * Build portion of Interchange document containing the transactions.
     */
    private int processTransactions(Document nextDoc, String documentKey, MessageSet msgSet, 
    		boolean outputReportToPD)
            throws IOException, SQLException, WorkFlowException {
        // Counts only the transactions accepted from this document; transactionCount is the
        // running total across documents.
        int numberOfTransactions = 0;
        boolean foundHIPAAErrors = false;
        OutputStream isaDocOS = null;
        Document isaDocTemp = null;
        InputStream nextDocIS = nextDoc.getInputStream();
        String nextDocEncoding = nextDoc.getCharEncoding();

        // With no map loaded the document is copied as a single transaction in the else branch;
        // with a map the engine splits it into one output document per transaction.
        if( engine != null ) {
            engine.setProperty( "StandardProperty.EstimatedInputSize", String.valueOf( nextDoc.getSize() ) );
            if ( EDIBase.isLogDebug() ) {
            	EDIBase.logEdiDebug( "EDI",
                        "EDI_X12ENVELOPING",
                        "DEB_EnvelopeX12ServiceImpl_TranslationLargeFile",
                        new Object[]{ engine.getProperty( "StandardProperty.EstimatedInputSize" ) } );
            }
    		// Clearing the property lets the engine fall back to its default input encoding rather
    		// than keep the previous document's value.
    		if (nextDoc.getCharEncoding() == null) {
    			translatorProps.remove( "encodings.input.1" );
    		} else {
        		translatorProps.setProperty( "encodings.input.1", nextDocEncoding );
    		}

            int docNumber = 0;
            engine.setProperty( "SIEngineProperty.SetDocName", documentKey );
            // Segment counts come from the engine for the built-in engine and from WTXOutputStream
            // otherwise, so the two cases must stay paired wherever the count is read.
            boolean bTranslationEngine = engine instanceof TranslationEngine;
            
            // The engine reads the same input stream across iterations and stops at each
            // transaction boundary because ExhaustInput is false; isDataExhausted decides whether
            // another pass is needed.
            do // always at least process one transaction (regardless of whether data is exhausted).
            {
            	isaDocTemp = wfContext.newDocument();
                isaDocTemp.setContentType( "Application" );
                isaDocTemp.setContentSubType( "EDI-X12" );
                isaDocTemp.setCharEncoding( encoding );
                isaDocTemp.setDocumentName( nextDoc.getDocumentName() );
                isaDocOS = isaDocTemp.getOutputStream();

                OutputStream newBodyBytes = null;
                if ( bTranslationEngine ) {
                	newBodyBytes = new BufferedOutputStream(isaDocOS);
                } else {
	                // Counts segments by the encoded terminator byte, so segmentTerminatorEncoded
	                // must match the bytes the map writes.
	                newBodyBytes = new WTXOutputStream( isaDocOS );
	                ( (WTXOutputStream) newBodyBytes ).setSegmentTerminator( (byte) segmentTerminatorEncoded );
	                engine.setProperty( "WFID", Long.toString( wfContext.getWFID() ) );
	                engine.setProperty( "MapName", mapNameParm );
                }
                
                docNumber++;
                engine.setProperty( "SIEngineProperty.SetDocNumber", String.valueOf( docNumber ) );
                // Lets a block the map did not match be tried again from the top of the map on the
                // next pass instead of being lost.
                engine.setProperty( "SIEngineProperty.ReprocessUnmatchedInputBlockFromTopOfMap", Boolean.toString( true ) );
                // Ties correlations made during this translation to the source document.
                setCorrelationDocumentID( (ExternalDataImpl) engine.getExternalDataHarness(), nextDoc.getDocumentId() );
                
                engine.setInputContainerObject( nextDoc );
                report = engine.translate( nextDocIS, newBodyBytes );
                // A failed translation yields no transaction; only the stream is closed, and the
                // loop continues with the rest of the input.
                if ( report.containsErrors() ) {
                    try {
                        addReport( report, null, null, outputReportToPD);
                        translationErrorsEncountered = true;
                    } finally {
                    	isaDocOS.close();
                    }
                } else {
                    if (report.containsWarnings()) {
                        translationWarningsEncountered = true;
                        addReport(report,null,null,outputReportToPD); // Add the report for this doc to reports document (for tracking warnings).
                    }

                    int segmentCount = 0;
                    if ( bTranslationEngine ) {
                    	segmentCount = ((TranslationEngine) engine).getOutputBlockCount();
                    } else {
                    	segmentCount = ((WTXOutputStream) newBodyBytes).getSegmentCount();
                    }
                    
                    // Flush before reading the size or body of isaDocTemp, or buffered bytes would
                    // be missing from both the HIPAA check and the emptiness test.
                    try {
                    	newBodyBytes.flush();
                    } finally {
                    	isaDocOS.close();
                    }

                    // transactionCount+1 is the number this transaction would get if accepted; a
                    // failing transaction is dropped and not counted.
                    if ( ( performHIPAAComplianceCheck == true ) && (!doHIPAAComplianceCheck(isaDocTemp, encoding, outputReportToPD, transactionCount+1)))
                    {
                        HIPAAComplianceErrorsEncountered = true;
                        foundHIPAAErrors = true;
                    }
                    else if ( isaDocTemp.getSize() > 0L || hasData( isaDocTemp ) ) { 
                        numberOfTransactions++;
                        transactionCount++;
                        // Add ST and SE segments to segment count.
                        msgSet.addMsg( isaDocTemp, String.valueOf( segmentCount + 2 ) );
                        // Correlations are gathered per transaction and then cleared so the next
                        // transaction starts empty; this keeps them aligned with the transaction
                        // number for later splitting.
                        if ( maxSize > 0L ) {
                        	NameValuePairs tmpNVPs = harness.getCorrelationsNameValuePairs();
                        	if ( ( tmpNVPs != null ) && ( tmpNVPs.size() > 0 ) ) {
                        		mapCorrelations.put( transactionCount, tmpNVPs );
                        	}
                        	harness.resetCorrelationsNameValuePairs();
                        }
                    }
                }
            } while (!engine.isDataExhausted());
            // Closed only after the loop, since every iteration reads from the same stream.
            nextDocIS.close();
        } else {
        	int segmentCount = 0;

        	isaDocTemp = wfContext.newDocument();
            isaDocTemp.setContentType( "Application" );
            isaDocTemp.setContentSubType( "EDI-X12" );
            isaDocTemp.setCharEncoding( nextDocEncoding );
            isaDocOS = isaDocTemp.getOutputStream();

        	// Transcoding goes through readers and writers; with equal encodings bytes are copied
        	// unchanged.
        	if ( ! encoding.equals(nextDocEncoding) && !CHECK_FOR_BIN_DURING_COPY) {
    	        BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(isaDocOS, encoding));
	            BufferedReader body = null;
            	if (nextDocEncoding != null) {
            		body = new BufferedReader(new InputStreamReader(nextDocIS, nextDocEncoding));
            	} else {
            		// No declared encoding means the platform default charset is used to decode.
            		body = new BufferedReader(new InputStreamReader(nextDocIS));
            	}
	            
                segmentCount = copyEncodedDocument(body, newBody, null, false, wfContext);
            	try {
            		newBody.flush();
            	} finally {
            		newBody.close();
            	}
        	} else {
        		BufferedInputStream bufferedInputStream = new BufferedInputStream(nextDocIS);
        		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(isaDocOS);

        		// Binary checking follows CHECK_FOR_BIN_DURING_COPY, which is always false here.
        		segmentCount = copyEncodedDocument(bufferedInputStream, bufferedOutputStream, null, false, null, wfContext, CHECK_FOR_BIN_DURING_COPY, false, false);
        		
	            try {
	            	bufferedOutputStream.flush();
	            } finally {
	            	bufferedOutputStream.close();
	            }
        		
        	}
            if (performHIPAAComplianceCheck)
            {
                // The check reads the document, so its stream must be closed before it runs; the
                // copy paths above already closed it through their wrapping streams.
                isaDocOS.close();
                if ( !doHIPAAComplianceCheck(isaDocTemp, nextDocEncoding, outputReportToPD, transactionCount+1) )
                {
                    HIPAAComplianceErrorsEncountered = true;
                    foundHIPAAErrors = true;
                }
            }

            // On the copy path a document failing the HIPAA check is never added to the message
            // set.
            if ( !foundHIPAAErrors && (isaDocTemp.getSize() > 0L || hasData( isaDocTemp )) ) {
                numberOfTransactions++;
                transactionCount++;
                // The +2 adds the ST and SE segments that are written around this body.
                msgSet.addMsg( isaDocTemp, String.valueOf( segmentCount + 2 ) );
            }
        }
        
        return numberOfTransactions;
    }


    /**
     * Load the translation map specified (and prepare it).
     */
    private void loadComplianceMap( String mapNameParm )
	    throws SQLException, WorkFlowException
	{
	    MapObject mapObj = getMapObj( mapNameParm );
	    IMap map = (IMap) mapObj.getObject();
	    if ( map == null ) {
	        String error = "Cannot load translation object for map " + mapObj.getName();
	        // Map type 6 is the only type given a specific explanation, when its engine is not
	        // present on this node.
	        if ( mapObj.getType() == 6 && !isWtxInstalled ) {
	            error += " because the map type is WebSphere Transformation Extender but this node does not have WebSphere Transformation Extender integrated.";
	        }
    
	        throw new WorkFlowException( error );
	    }
        // Properties are rebuilt on every load so values from an earlier map do not carry over.
        translatorProps = new Properties();
        setTranslatorProperties( translatorProps );
        setTestTranslatorProperties( translatorProps, wfContext );
		boolean inputHasBinary = map.inputHasBinary();
		if ( inputHasBinary || map.outputHasBinary() ) {
			binaryDataHarness = ExternalDataHarnessCreator.createBinaryHarness( wfContext );
			binaryDataHarness.setWFC( wfContext );
			binaryDataHarness.setBinDocsMap( new HashMap() );

			if ( inputHasBinary ) {
				binaryDataHarness.changeBinDocName( false );
				translatorProps.setProperty( "CheckForBinInInput", "true" );				
			} else {
				translatorProps.setProperty( "CheckForBinInInput", "false" );
			}
		}
        // Engine and harness are created once per instance and reused for later maps; the harness
        // is not rebuilt even when the map type changes.
        if ( engine == null ) {
	    	try {
	    		engine = TranslationEngineFactory.getEngine( mapObj.getType() );
	    	} catch (ClassNotFoundException e) {
	    		throw new WorkFlowException(e.toString());
			} catch (InstantiationException e) {
	    		throw new WorkFlowException(e.toString());
			} catch (IllegalAccessException e) {
	    		throw new WorkFlowException(e.toString());
			}
	    	
	    	harness = ExternalDataHarnessCreator.create( wfContext );
        }
	    setHarnessDelimiters(harness, encoding, null, null, translatorProps);
	    try {
	        ContractProxy stContract = lookupSTContract();
	        if (stContract != null) {
	            harness.setReceiverId(stContract.getConsumptionProfileEntityID());
	            harness.setSenderId(stContract.getProductionProfileEntityID());
	            wfContext.setWFContent( "ReceiverIdentityID",
	                    stContract.getConsumptionProfileEntityID() );
	            wfContext.setWFContent( "SenderIdentityID",
	                    stContract.getProductionProfileEntityID() );
	        }
	    } catch (ProfileFinderException e) {
	        // A failed contract lookup is logged only; translation goes on without sender and
	        // receiver IDs.
	        EDIBase.logEdiException("EDI","EDI_X12ENVELOPING","ERR_EnvelopeX12ServiceImpl_exception3", e);
	    }
	    harness.setDocID(isaDocID);
		if ( maxSize > 0L ) {
			// Splitting keeps correlations in memory so they can be saved later against the output
			// document they end up in.
			harness.setDontPersistCorrelations( true );
		}
	    String controlNumID = null;
	    String controlNumName = null;
	    // A generated control number name takes precedence over the configured global control
	    // number ID.
	    if ( envelope.isGlobalControlNumber() ) {
	        if ( envelope.getGenerateControlNumberName() ) {
	        	controlNumName = isaControlNumberName;
	        } else {
		    	controlNumID = envelope.getGlobalControlNumberId();
	        }
	    }
	    harness.setCurrentEnvelopeAndControlNumberInfo( envelope, controlNumID, controlNumName, "1", getClass().getName(), 300000L, 7200000L );
	    
	    engine.setExternalDataHarness( harness );
        engine.setExternalBinaryDataHarness( binaryDataHarness );
	    engine.setTranslationObject( map );

	    // Resolve schema object referenced in translator
	    schemaResolver.setWorkFlowContext(wfContext);
	    engine.setEntityResolver(schemaResolver);	    
	    // Include shared namespace schema info in engine
	    Object mappings = CacheManager.get( "SchemaCache",
	            "http://www.obbenor.com/integrator/schemaList" );
	    if (mappings != null) {
	        engine.setProperty("SIEngineProperty.NamespaceSchemaMappings",mappings.toString());
	    }
	    // Bulk properties are applied first so the fixed settings below always override any
	    // same-named entries.
	    engine.setProperties( translatorProps );	    
	    // False makes translate return after each transaction, which the loop in
	    // processTransactions depends on.
	    engine.setProperty( "StandardProperty.ExhaustInput", Boolean.toString(false) );
	    engine.setProperty( "SIEngineProperty.SaveTraverserStateOnMissingBlock", Boolean.toString(false) );
	    engine.setProperty( "SIEngineProperty.ValidateInput", Boolean.toString(validateInput) );
	    engine.setProperty( "SIEngineProperty.ValidateOutput", Boolean.toString(validateOutput) );
	}
	
    
    /**
     * Helper method to determine whether the document is using the specified
     * envelope (which is assumed to be the case if it carries an
     * EnvelopingInterchangeID correlation).
     */
    private boolean isSpecifiedStructure(Document doc) throws EDIException {
    	// getCorrelations never returns null, so containsKey is always safe here.
    	Map correlations = getCorrelations(doc);
        return correlations.containsKey( "EnvelopingInterchangeID" );
    }


    /** Saves collected correlations */
    private void setTranslationCorrelations(String docID) throws SQLException {
        if (engine != null) {
            try {
                NameValuePairs nvps = new NameValuePairs();
            	// Walks every transaction number in order so merged correlations follow
            	// transaction order; applied entries are removed so they are saved only once.
            	for (int i = 1; i <= totalTransactionCount; i++) {
                    NameValuePairs tmpNVPs = mapCorrelations.get(i);
                	if (tmpNVPs != null) {
    	                nvps.addAll( tmpNVPs );
    	                nvps.setNumEntries( nvps.size() );
    	                mapCorrelations.remove(i);
                	}
            	}
                if (nvps != null && nvps.size() > 0) {
                    Correlation.saveNameValuePairs( nvps, "DOCUMENT", 
                    		"CUSTOM", docID, wfContext.getWorkFlowId(), false );
                }
            } catch ( CorrelationException e ) {
                LogService.out.logException( "[EnvelopeX12ServiceImpl] Correlation Table - Error processing correlations created during translation", e );
            }
        }
    }
    

    private String getDocKey(int groupNum, int docNum) {
    	// Example: groupNum 2, docNum 5 gives "DOC/GROUP-2_DOC-5".
    	StringBuffer key = new StringBuffer(20);
    	key.append("DOC/GROUP-").append(groupNum).append("_DOC-").append(docNum);
    	
    	return key.toString();
    }
    
    
	protected void write(Writer newBody, String text)
			throws IOException {
        if (text != null) {
			// A null text adds nothing to docSize but is still passed on to the writer.
			docSize += text.length();
        }
		newBody.write(text);
	}


	protected void write(Writer newBody, char c)
			throws IOException {
		docSize += 1;
		newBody.write(c);
	}
	

	@Override
	protected void writeField( Writer writer, String field, int minLength, short fieldAlign, 
			char padChar )
			throws IOException {
        // Counts the padded length. Example: field "AB" with minLength 5 adds 5, and "ABCDEF" with
        // minLength 5 adds 6.
        if (field != null && minLength <= field.length()) {
			docSize += field.length();
		} else {
			docSize += minLength;
		}
		
		super.writeField(writer, field, minLength, fieldAlign, padChar);
	}
	

	private boolean hasData(Document doc) {
		boolean result = false;
		
		try {
			byte[]data = doc.getBody();
			if (data != null && data.length > 0) {
				result = true;
			}
		} catch (SQLException se) {
			if (EDIBase.isLogDebug()) {
                LogService.out.logException("A SQL Exception occurred while retrieving the document body.", se);
			}
		}
		
		return result;
	}

	
	private Map getCorrelations(Document d) throws EDIException {
        Map parms = null;
		try {
			parms = parmsCache.get(d.getDocumentId());
			if ( parms == null ) {
	            parms = Correlation.getCorrelationsNoLock(d.getDocumentId());
	            if (d.getPreviousDocumentId() != null) {
	                // If this document's correlations lack EDIEncoderVersion, the previous
	                // document's correlations are used instead.
	                if (parms != null && ( ! parms.containsKey("EDIEncoderVersion"))) {
	                    parms = Correlation.getCorrelationsNoLock(d.getPreviousDocumentId());
	                }
	            }
	            
				// The cached value may be null, in which case the lookup is repeated on the next
				// call.
				parmsCache.put(d.getDocumentId(), parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}
		
		// Callers always get a map, empty when none was found.
		if (parms == null) parms = new HashMap();

		return parms;
	}
	

	
	/**
	 * This method is used to set delimiters on a harness, and 
	 * optionally the translator properties.
	 * Sets delimiters that are not null on the harness.
	 */
	private void setHarnessDelimiters(ExternalDataHarness harness,
									  String inDocEncoding1,
									  String inDocEncoding2,
									  String outDocEncoding,
									  Properties translatorProps) {
		boolean bNewTransProps = false;
		// When no properties are passed in, fresh ones are built and pushed to the engine at the
		// end; in that case engine must not be null.
		if (translatorProps == null) {
			bNewTransProps = true;
			translatorProps = new Properties();
			setTranslatorProperties(translatorProps); 
		}
		
		if (harness != null) {
			String linesep = System.getProperty("line.separator");
			String tmp = null;

			if ((tmp = translatorProps.getProperty("output.segmentDelimiter")) != null) {
				// A line-separator delimiter is used as is; otherwise it is converted to a single
				// character, and the line separator is appended unless segments are streamed.
				if (! linesep.equals(tmp)) {
					tmp = Character.toString(DataConverter.getDelimiter(tmp));
					if (! streamSegments && ! linesep.equals(tmp)) {
						tmp += linesep;
					}
				}
				// Each call sets one delimiter slot through the harness: 0 segment, 1 tag, 2
				// element, 3 sub-element, 4 repeating element, 5 release character, 6 decimal
				// separator.
				harness.onUpdate(-54, null, null, new short[] {0}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.tagDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {1}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.elementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {2}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.subElementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {3}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.repeatingElementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {4}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.releaseCharacter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {5}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.decimalSeparator")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {6}, new String[] {tmp});
			}
		}
		if (inDocEncoding1 != null) {
			translatorProps.setProperty( "encodings.input.1", inDocEncoding1 );
		}
		if (inDocEncoding2 != null) {
			translatorProps.setProperty( "encodings.input.2", inDocEncoding2 );
		}
		if (outDocEncoding != null) {
			translatorProps.setProperty( "encodings.output.1", outDocEncoding );
		}
		
		if (bNewTransProps) {
	        engine.setProperties( translatorProps );	    
		}
	}

	
	/**
	 * Wraps one transaction body in a full single-transaction ISA/GS/ST…SE/GE/IEA envelope using
	 * control number "1".
	 */
	private Document createTempEnvelope(Document stDoc) throws IOException, WorkFlowException {
		Writer writer = null;
		Reader reader = null;
		Document doc = new Document();
    	try {
			WTXOutputStream wtxOS = new WTXOutputStream(doc.getOutputStream());
	    	wtxOS.setSegmentTerminator( (byte) segmentTerminatorEncoded );
			writer =  new BufferedWriter(new OutputStreamWriter(wtxOS));
			buildISA( writer, "1" );
            buildGS(writer, "1");
			buildST(writer, "1");
	        
	        char[] buf = new char[8192];
	    	reader = new BufferedReader(new InputStreamReader(stDoc.getInputStream()));
	    		        
	        int length = 0;	        
	        while (( length = reader.read(buf)) > -1 ) {
	        	writer.write(buf, 0, length); 
	        }
			writer.flush();

	        // Minus 1 leaves out the ISA counted by the stream, so the SE count covers GS through
	        // the body, which matches ST through SE once SE itself is written.
	        buildSE(writer, "1", String.valueOf(wtxOS.getSegmentCount() - 1));
            buildGE(writer, "1", 1);
	        buildIEA(writer, 1);
	        writer.flush();
    	} catch (SQLException sqle) {
    		throw new WorkFlowException("Error creating stream from document - " + sqle.getLocalizedMessage(), 5);
    	} finally {
			if (reader != null) {
				reader.close();
			}
			if (writer != null) {
				writer.close();
			}
    	}
		        
		return doc;
	}

}
