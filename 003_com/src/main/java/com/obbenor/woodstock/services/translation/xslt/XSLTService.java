/*
 * Runs one XSLT transformation step of a workflow. processData reads its parameters from the
 * WorkFlowContext through setInputs, loads the stylesheet bytes from the classpath or from the
 * template cache, and sends either a ProcessData node or the primary document through an
 * XSLTTransformer into a new document that becomes the primary document. For primary-document
 * input it first estimates the memory needed from the document size and compares that with the
 * MEMORY value from the tuning properties, and it can validate the input against a DTD or schema
 * before transforming. Failures inside the main try block go to processException, and the finally
 * block copies the shared Report's status into the context.
 */
package com.obbenor.woodstock.services.translation.xslt;

import com.obbenor.refactor.db.InvalidTemplateException;
import com.obbenor.refactor.db.TemplateObject;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.props.PropertiesLoader;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.sax.SAXUtility;
import com.obbenor.woodstock.xml.schema.SchemaResolver;
import com.obbenor.woodstock.xml.xslt.Report;
import com.obbenor.woodstock.xml.xslt.ValidationErrorHandler;
import com.obbenor.woodstock.xml.xslt.XSLTTransformException;
import com.obbenor.woodstock.xml.xslt.XSLTTransformer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 
 * This is a class which is responsible for XSLT transformations of documents.
 * It takes SI document, and converts it using specified template.
 *
 */
public class XSLTService implements IService {
    /**
     * Evaluated once when the class loads, so a later change of log level does not affect the
     * messages guarded by this flag.
     */
    private static final boolean debug = LogService.out.logOn(LogService.LOG_DEBUG);

    //parameter name for template name to be imported from the database
    protected static final String PARAM_XSLT_TEMPLATE = "xslt_name";

    //parameter name for incoming data source type PROCDATA or DOCUMENT
    protected static final String PARAM_INPUT_FROM = "xml_input_from";

    //parameter name for input validation type
    protected static final String PARAM_VALIDATION = "xml_input_validation";

    //parameter name for ProcessData XPATH
    protected static final String PARAM_INPUT_PD_XPATH = "input_pd_xpath";

    //parameter name for XSLT additional parameter
    protected static final String PARAM_ADDITIONAL_PARAMS = "additional_xslt_params";

    //parameter name for loading template resources from the classpath
    protected static final String PARAM_LOAD_FROM_CLASSPATH = "load_from_classpath";

    //parameter name for turning on incremental transform
    protected static final String INCREMENTAL_TRANSFORM = "incremental_transform";
    
    /**
     * Parameter name; the values false or no turn off the memory check in processData.
     */
    protected static final String CHECK_MEMORY_REQUIREMENTS = "check_memory_requirements";
    
    /**
     * 2^20 bytes; each memory constant below is this times a count of megabytes.
     */
    protected static final long BYTES_IN_MB = 1048576;
    
    /**
     * 256 MB in bytes; the rounding unit in getAllocateMoreMemoryMessage and the extra margin
     * added after a heap error.
     */
    protected static final long ONE_QT_MB = BYTES_IN_MB * 256;
    
    /**
     * 768 MB, the smallest memory estimate processData can produce.
     */
    protected static final long BASE_MEMORY = BYTES_IN_MB * 768;
    
    /**
     * Equals 1024 MB; this and the constants up to TWO_MB are the fixed estimate steps used in
     * processData.
     */
    protected static final long ONE_MB = BYTES_IN_MB * 1024;
    
    protected static final long ONE_AND_ONE_QT_MB = BYTES_IN_MB * (1024 + 256);
    
    protected static final long ONE_AND_HALF_MB = BYTES_IN_MB * (1024 + 512);
    
    protected static final long ONE_AND_THREE_QT_MB = BYTES_IN_MB * (1024 + 768);
    
    protected static final long TWO_MB = BYTES_IN_MB * 2048;
    
    /**
     * Each factor pairs with the constant of the same prefix, and the size threshold for a step is
     * the constant divided by its factor, e.g. BASE_MEMORY / 8 = 96 MB.
     */
    protected static final long BASE_MEMORY_FACTOR = 8;
    
    protected static final long ONE_MB_FACTOR = 8;
    
    protected static final long ONE_AND_ONE_QT_MB_FACTOR = 7;
    
    protected static final long ONE_AND_HALF_MB_FACTOR = 7;
    
    protected static final long ONE_AND_THREE_QT_MB_FACTOR = 6;
    
    protected static final long TWO_MB_FACTOR = 6;
    
    protected static long MEMORY_FACTOR = 8;
    
    /**
     * Memory in bytes taken from the MEMORY tuning property. It is static, so every instance
     * shares it, and it keeps the last value read when a later load fails. While it is 0, no
     * estimate (768 MB or more) passes the memory check.
     */
    protected static long allocatedMemory = 0;
    
    /**
     * Chunk size used when copying a stylesheet resource from the classpath.
     */
    protected static final int BUFF_SIZE = 5120;
    
    /* xslt template to use */
    private String xsltTemplate = null;

    /* flag indicating from where to get the input to process ProcessData/Document */
    private boolean input_from_pd = false;

    /* input element taken from ProcessData */
    private Node inputElement = null;

    /* validation */
    private int input_validate = 0;

    /* additional params */
    private Properties add_params = null;

    /* validation with schema */
    private boolean validate_with_schema = false;

    /* use classpath resources */
    private boolean loadFromClasspath = false;

    /* transformer base url */
    private URL baseStylesheetURL = null;
    
    /* incremental transform */
    private boolean incrementalTransform = false;
    
    /* check memory requirements */
    private boolean checkMemoryRequirements = true;

    /**
     * Rebuilt and reloaded on every processData call.
     */
    private PropertiesLoader tuningProp;

    /**
     * Reused by every call on this instance; setInputs and processException set its status, and
     * processData's finally block copies that status to the context.
     */
    private Report report = null;

    /**
     * Creates a new XSLTService object.
     */
    public XSLTService() {
        report = new Report("XSLT Service");
    }

    /**
     * 
     * Actual processor workhorse which does the transformations.
     *
     * @param wfc the workflow context holding the parameters and the primary document
     *
     * @return the workflow context with the transformed primary document and status
     *
     * @throws WorkFlowException on error
     */
    public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException {

    	/** Initialize report if necessary */
    	if (report == null) {
    		report = new Report("XSLT Service");
    	}
    	// Paired with unregisterThread at the end of the finally block below.
    	wfc.harnessRegister();
        Document doc = null;
        Document resultDoc = null;
        OutputStream os = null;
        InputStream istream = null;
        /** Read the memory available to the service (MEMORY, in MB) from the tuning properties file. */
        Properties p = Manager.getProperties("vendorFile");
       	// Path of the tuning properties file, taken from the vendorFile properties.
       	String tuning = p.getProperty("tuning");
       	
       	tuningProp = new PropertiesLoader(tuning);
    	
    	try {
    		tuningProp.load();
    		// MEMORY is in megabytes, e.g. MEMORY=1536 gives 1536 * 1048576 = 1610612736 bytes; if
    		// loading or parsing fails, allocatedMemory keeps its earlier value.
    		allocatedMemory = Long.parseLong(tuningProp.getProperty("MEMORY")) * BYTES_IN_MB;
    		if (debug) {
    			LogService.logDebug("XSLTService: Successfully loaded tuning.properties file");
    		}
    	} catch (FileNotFoundException e1) {
    		LogService.logException("XSLTService: Unable to locate file tuning.properties", e1);
    	} catch (IOException e2) {
    		LogService.logException("XSLTService: IOException occured while loading tuning.properties", e2);
    	} catch (NumberFormatException nfe) {
        	LogService.logException("XSLTService: NumberFormatException occured while reading the MEMORY property", nfe);
        } finally {
        	try {
        		tuningProp.close();
        	} catch (Exception e) {
        		LogService.logException(e);
        	}
        }
        long currentFileSize = 0;
        long requiredMemory = 0;
        try {
        	/** Start. */
        	report.message("Starting service");
        	if (LogService.out.debug) {
        		LogService.logDebug("XSLTService: Starting processData()...");
        	}
        	// Must run first: it fills xsltTemplate, loadFromClasspath, inputElement, add_params
        	// and the flags that the rest of this method reads.
        	setInputs(wfc);

        	byte[] xslt = null;

        	// baseStylesheetURL is set only by loadTemplateFromResources, so the resolver built
        	// next gets its base from the classpath lookup.
        	xslt = loadTemplate(wfc);
        	XSLResolver resolver = new XSLResolver(baseStylesheetURL, loadFromClasspath);
        	XSLTTransformer trans = new XSLTTransformer(resolver);
        	trans.setIncrementalTransform(incrementalTransform);

        	/** Initiate output stream. */
        	report.message("Getting input XML.");
				
        	// ProcessData input goes straight to the transformer as a DOM node, with no size
        	// estimate, memory check or validation, and istream stays null.
        	if (input_from_pd) {
        		resultDoc = wfc.newDocument();
        		os = resultDoc.getOutputStream();
        		trans.transformBytes(xslt, this.inputElement, add_params, os);
        	} else {
        		doc = wfc.getPrimaryDocument();
        		
        		if (doc == null) {
        			report.error("XSLTService: Failed to get primary document required for transaction to be completed.");
        			throw new WorkFlowException("XSLTService: Failed to get primary document required for transaction to be completed.", 4);
        		}
        		report.message("Successfully retrieved the document");
        		report.message("Got Primary Doc");
        		
        		// The byte size drives the memory estimate below.
        		currentFileSize = doc.getSize();
        		
        		/** Estimate the memory needed for the transformation from the document size. */
        		if (currentFileSize > (TWO_MB / TWO_MB_FACTOR)) {
        			// Sizes above 2048 MB / 6 (about 341 MB) scale linearly, so a 400 MB document
        			// needs 6 * 400 = 2400 MB. Smaller sizes get fixed steps: above about 298.7 MB
        			// gives 2048 MB, above about 219.4 MB gives 1792 MB, above about 182.9 MB
        			// gives 1536 MB, above 128 MB gives 1280 MB, above 96 MB gives 1024 MB, and
        			// anything else gives 768 MB.
        			requiredMemory = TWO_MB_FACTOR * currentFileSize;
        		} else if (currentFileSize > (ONE_AND_THREE_QT_MB / ONE_AND_THREE_QT_MB_FACTOR)) {
        			requiredMemory = TWO_MB;
        		} else if (currentFileSize > (ONE_AND_HALF_MB / ONE_AND_HALF_MB_FACTOR)) {
        			requiredMemory = ONE_AND_THREE_QT_MB;
        		} else if (currentFileSize > (ONE_AND_ONE_QT_MB / ONE_AND_ONE_QT_MB_FACTOR)) {
        			requiredMemory = ONE_AND_HALF_MB;
        		} else if (currentFileSize > (ONE_MB / ONE_MB_FACTOR)) {
        			// E.g. a 150 MB document is above 128 MB but not above 1280 MB / 7 (about
        			// 182.9 MB), so 1280 MB is required.
        			requiredMemory = ONE_AND_ONE_QT_MB;
        		} else if (currentFileSize > (BASE_MEMORY / BASE_MEMORY_FACTOR)) {
        			requiredMemory = ONE_MB;
        		} else {
        			requiredMemory = BASE_MEMORY;
        		}
        		
        		/** Refuse to run when the estimated memory exceeds the allocated memory;
        		 * with incremental transform a tolerance depending on the allocated memory is allowed.
        		 */
        		if (checkMemoryRequirements) {
        			// With incremental transform the estimate may exceed the allocation by a
        			// margin that grows with it: 11% from 2048 MB up, 9% from 1792 MB, 7% from
        			// 1536 MB, 4% from 1280 MB, 1% from 1024 MB, and none below. E.g. 1536 MB
        			// allocated allows up to 1643.52 MB, so a 1792 MB estimate still fails.
        			if (incrementalTransform) {
        				if((allocatedMemory >= TWO_MB && requiredMemory > (allocatedMemory * 1.11)) ||
        						(allocatedMemory >= ONE_AND_THREE_QT_MB && allocatedMemory < TWO_MB && requiredMemory > (allocatedMemory * 1.09)) ||
        						(allocatedMemory >= ONE_AND_HALF_MB && allocatedMemory < ONE_AND_THREE_QT_MB && requiredMemory > (allocatedMemory * 1.07)) ||
        						(allocatedMemory >= ONE_AND_ONE_QT_MB && allocatedMemory < ONE_AND_HALF_MB && requiredMemory > (allocatedMemory * 1.04)) ||
        						(allocatedMemory >= ONE_MB && allocatedMemory < ONE_AND_ONE_QT_MB && requiredMemory > (allocatedMemory * 1.01)) ||
        						(allocatedMemory < ONE_MB && requiredMemory > allocatedMemory)) {
        					// A plain Throwable skips the Exception handler; the Throwable handler
        					// matches this exact message and reports how much memory to allocate.
        					throw new Throwable("Insufficient memory");
        				}
        			} else {
        				// Without incremental transform, any estimate above the allocation fails.
        				if (requiredMemory > allocatedMemory) {
        					throw new Throwable("Insufficient memory");
        				}
        			}
        		}
          
        		
        		resultDoc = wfc.newDocument(doc, false);
            	os = resultDoc.getOutputStream();

            	// The XMLReader is set on this source only when validation is requested.
            	SAXSource saxsource = new SAXSource();
            	ValidationErrorHandler errorHandler = new ValidationErrorHandler();

            	// Validation errors are written to the shared report.
            	errorHandler.setReportReff(report);

            	istream = doc.getInputStream();
            	// input_validate is 1 for DTD and 2 for schema, as set in setInputs.
            	if (input_validate != 0) {
            		// the param is provided and has non-default validation value
            		String schemas_mappings = null;
            		Object mappings = null;

            		if (validate_with_schema) {
            			// get any schema mappings that may be in the cache                
            			mappings = CacheManager.get("SchemaCache", "http://www.obbenor.com/integrator/schemaList");

            			// convert the string buffer to a string
            			if (mappings != null) {
            				schemas_mappings = ((StringBuffer) mappings).toString();
            			}                 
            		} 

            		report.message("Got schema mappings if necessary");
            		SchemaResolver schemaResolver = new SchemaResolver();
            		schemaResolver.setWorkFlowContext(wfc);
            		
            		report.message("About to parse");
            		// Parses the whole input once to validate it, with errors going to
            		// errorHandler; the same reader stays on saxsource for the transform.
            		SAXUtility su = new SAXUtility(input_validate, true, wfc, new InputSource(istream), errorHandler);
            		XMLReader reader = su.getXMLReader();
            		saxsource.setXMLReader(reader);
            		su.parse();
            		// The validating parse has consumed the stream, so it is closed and a fresh
            		// stream is opened for the transform.
            		istream.close();
            		istream = doc.getInputStream();
            		report.message("Finished parse");
            	} 

            	/** Initiate input stream. */
            	InputSource is = new InputSource(new BufferedInputStream(istream));                
            	saxsource.setInputSource(is);
            	// Output goes to the result document's stream, which is closed right after so the
            	// result is complete before its names and content type are set.
            	trans.transformBytes(xslt, saxsource, add_params, os);
            	os.close();
        	}
            report.message("Successfully transformed xml document.");
        	// doc is null only for ProcessData input, whose result gets the fixed name
        	// xslt_result.
        	if (doc != null) {
        		resultDoc.setDocumentName(doc.getDocumentName());
        		resultDoc.setBodyName(doc.getBodyName());
        	} else {
        		resultDoc.setDocumentName("xslt_result");
        		resultDoc.setBodyName("xslt_result");
        	}
        	if (LogService.out.debug) {
        		LogService.logDebug("XSLTService: Wrapping up");
        	}

        	// Content type and subtype come from the transformer, so they are read only after the
        	// transform has run.
        	resultDoc.setContentType(trans.getContentType());
        	resultDoc.setContentSubType(trans.getContentSubtype());

        	wfc.putPrimaryDocument(resultDoc);
        	report.message("Done.");

        } catch (XSLTTransformException ex) {
        	// A transformer failure with the message Java heap space asks for the estimate plus
        	// 256 MB.
        	if ((ex.getMessage() != null) && (ex.getMessage().trim().equals("Java heap space"))) {
        		processException(wfc, ex, getAllocateMoreMemoryMessage(requiredMemory + ONE_QT_MB));
        	} else {
        		processException(wfc, ex, "Failed to transform document");
        	}
        } catch (ParserConfigurationException exep) {
        	processException(wfc, exep, "Error during SAX Parsing");
        } catch (org.xml.sax.SAXException exep) {
        	processException(wfc, exep, "Error during SAX Parsing");
        } catch (IOException ex) {
        	processException(wfc, ex, "Failed IOException");
        } catch (SQLException ex) {
        	processException(wfc, ex, "SQLException Failed to load xslt template");
        } catch (InvalidTemplateException ex){
        	processException(wfc, ex, "InvalidTemplateException Failed to load xslt template");
        } catch (Exception ex) {
        	// Also receives the WorkFlowException from setInputs, from the template loaders and
        	// from the missing-document check.
        	processException(wfc, ex, "caught exception: ");
        } catch (Throwable thex) {
        	// Reached by Errors and by the Insufficient memory Throwable thrown above. A null
        	// message or Java heap space takes the else branch and asks for the estimate plus 256
        	// MB; Insufficient memory asks for the estimate itself.
        	if ((thex.getMessage() != null) && (!thex.getMessage().trim().equals("Java heap space"))) {
        		if(thex.getMessage().trim().equals("Insufficient memory")) {
        			processException(wfc, thex, getAllocateMoreMemoryMessage(requiredMemory));
        		} else {
        			processException(wfc, thex, "caught throwable exception: ");
        		}
        	} else {
        		processException(wfc, thex, getAllocateMoreMemoryMessage(requiredMemory + ONE_QT_MB));
        	}
        } finally {

        	// Runs on success and failure alike; on the validating path istream was reopened, so
        	// this closes the latest stream.
        	if (istream != null) {
        		try {
        			istream.close();
        		} catch (IOException ie) {
        			report.error("Close Primay Doc stream Exception ");
        		}
        	}

        	if (os != null) {
        		try {
        			os.close();
        		} catch (IOException oe) {
        			report.error("Close Result Doc Stream Exception ");
        		}
        	}
        	// Status is copied whether the step succeeded or failed; basic status 1, set by
        	// processException, also stores the full report as Status_Report.
        	wfc.setBasicStatus(report.getBasicStatus());
        	String advStat = report.getAdvancedStatus();
        	if (advStat != null) {
        		wfc.setAdvancedStatus(advStat);
        	}
        	if (report.getBasicStatus() == 1)
			{
			    wfc.setWFStatusRpt("Status_Report", report.toString());
			}
        	wfc.unregisterThread();
        }

        return wfc;
    }
    
    /**
     * Used by processData(WorkFlowContext wfc) exceptions to report exception to
     * Status_Report. It will have the message passed in, an additional message
     * explaining the exception, and the exception details.
     *
     * @param wfc
     * @param exception
     * @param msg
     */
    private void processException(WorkFlowContext wfc, Throwable exception, String msg) {
    	// Joins the caller's text with the exception message; a null message is appended as the
    	// text null.
    	StringBuffer buff = new StringBuffer("XSLT Service failed. ");
    	buff.append(msg);
    	buff.append(" Exception: ");
    	buff.append(exception.getMessage());
    	LogService.logError(buff.toString());
    	report.error(buff.toString());
    	// Status 1 marks failure and replaces the warning status 2 that setInputs may have set.
    	report.setBasicStatus(1);
    	report.setAdvancedStatus("XSLT Service failed. " + msg);
    	LogService.logError(buff.toString());
    }
    
    

    /**
     * Convenience method which assigns parameters to instance wide variables.
     *
     * @param wfc WFC from which variables are extracted
     *
     * @throws WorkFlowException if required parameters have problems.
     * @throws IOException 
     */
    private void setInputs(WorkFlowContext wfc) throws WorkFlowException, IOException {
    	String params;
    	String validation;
    	String incremental;

        xsltTemplate = (String) wfc.getWFContent(PARAM_XSLT_TEMPLATE);
        String lfcp = (String) wfc.getWFContent(PARAM_LOAD_FROM_CLASSPATH);
        // Only a case-insensitive TRUE turns classpath loading on; null or any other text selects
        // the template cache.
        loadFromClasspath = "TRUE".equalsIgnoreCase(lfcp);

        // An empty or absent template name stops the step with code 1 before any other parameter
        // is read.
        if ((xsltTemplate == null) || (xsltTemplate.length() == 0)) {
        	String tmp_msg = "XSLTService: Mandatory parameter <" + PARAM_XSLT_TEMPLATE + "> is missing";

        	report.error(tmp_msg);
        	throw new WorkFlowException(tmp_msg, 1);
        }

        if (debug) {
        	LogService.logDebug("XSLTService: got xslt name to process: " + xsltTemplate);
        }
        report.message("Retrieved input parameter: " + PARAM_XSLT_TEMPLATE + ": " + xsltTemplate);

        String inputFrom = (String) wfc.getWFContent(PARAM_INPUT_FROM);

        if (inputFrom == null) {
        	input_from_pd = false;
        } else {
        	if (debug) {
        		LogService.logDebug("XSLTService: got xml_input_from to process: " + inputFrom);
        	}
        	report.message("Retrieved input parameter: " + PARAM_INPUT_FROM + ": " + inputFrom);

        	// Any value other than ProcData, compared case-insensitively, selects the primary
        	// document.
        	input_from_pd = inputFrom.equalsIgnoreCase("ProcData");
        }

        if (input_from_pd) {
        	/* if set to "ProcData", then need to get the XPATH*/
        	String el_xpath = (String) wfc.getWFContent(PARAM_INPUT_PD_XPATH);

        	report.message("Retrieved input parameter: " + PARAM_INPUT_PD_XPATH + ": " + el_xpath);

        	if (el_xpath == null) {
        		String tmp_msg = "XSLTService: Mandatory parameter <" + PARAM_INPUT_PD_XPATH + "> is missing";
					
        		report.error(tmp_msg);
        		throw new WorkFlowException(tmp_msg, 1);
        	}

        	// An empty or null node list fails with code 1; with several matches the first node is
        	// used, and status 2 records the warning.
        	NodeList nl = (NodeList) wfc.getWFElement(el_xpath);

        	if ((nl == null) || (nl.getLength() < 1)) {
        		String tmp_msg = "XSLTService: Failed to allocate xml data using xpath: " + el_xpath;

        		report.error(tmp_msg);
        		throw new WorkFlowException(tmp_msg, 1);
        	} else if (nl.getLength() == 1) {
        		inputElement = nl.item(0);
        	} else if (nl.getLength() > 1) {
        		report.warning("XSLTService: Retrived multiple xml documents for the xpath: " + el_xpath + ". Will use the first one, Please check correctness of the output");
        		report.setBasicStatus(2);
        		report.setAdvancedStatus("Multiple data elements for input");
        		inputElement = nl.item(0);
        	}

        	if (debug) {
        		LogService.logDebug("XSLTService: got an Element from ProcessData");
        	}
        	report.message("Retrieved input parameter: " + PARAM_INPUT_FROM + ": an Element from ProcessData");

        }

        // The value is matched case-insensitively to no, dtd or schema; null means no validation.
        validation = (String) wfc.getWFContent(PARAM_VALIDATION);

        if (debug) {
        	LogService.logDebug("XSLTService: got validation value: " + validation);
        }
        report.message("Retrieved input parameter: " + PARAM_VALIDATION + ": " + validation);

        // 0 = no validation, 1 = DTD, 2 = schema
        if (validation == null) {
        	input_validate = 0;
        } else if (validation.equalsIgnoreCase("no")) {
        	input_validate = 0;
        } else if (validation.equalsIgnoreCase("dtd")) {
        	input_validate = 1;
        } else if (validation.equalsIgnoreCase("schema")) {
        	input_validate = 2;
        	// validate_with_schema is only ever set to true in this method.
        	validate_with_schema = validation.equalsIgnoreCase("schema");
        } else {
        	// Any other text, e.g. xsd, stops the step with code 2.
        	throw new WorkFlowException("Invalid validation type", 2);
        }

        params = (String) wfc.getWFContent(PARAM_ADDITIONAL_PARAMS);

        if (debug) {
        	LogService.logDebug("XSLTService: got xslt params to process: " + params);
        }

        // add_params is replaced only when the parameter is present.
        if (params != null) {
        	report.message("Retrieved input parameter: " + PARAM_ADDITIONAL_PARAMS + ": " + params);
        	//Break the string up into values;
        	add_params = parseInputParams(params);
        }
        incremental = (String) wfc.getWFContent(INCREMENTAL_TRANSFORM);

        if (debug) {
        	LogService.logDebug("XSLTService: got " + INCREMENTAL_TRANSFORM + ": " + incremental);
        }

        if (incremental != null) {
        	report.message("Retrieved input parameter: " + INCREMENTAL_TRANSFORM + ": " + incremental);
        	// Only true or yes switch it on; this method never sets it back to false.
        	if ((incremental.equalsIgnoreCase("true")) || (incremental.equalsIgnoreCase("yes"))) {
        		this.incrementalTransform = true;
        	}
        }
        String memCheck = (String) wfc.getWFContent(CHECK_MEMORY_REQUIREMENTS);
        
        if (debug) {
        	LogService.logDebug("XSLTService: got " + CHECK_MEMORY_REQUIREMENTS + ": " + memCheck);
        }
        
        if (memCheck != null) {
        	report.message("Retrieved input parameter: " + CHECK_MEMORY_REQUIREMENTS + ": " + memCheck);
        	// Only false or no switch the check off; it starts as true.
        	if ((memCheck.equalsIgnoreCase("false")) || (memCheck.equalsIgnoreCase("no"))) {
        		this.checkMemoryRequirements = false;
        	}
        }
    }

    /**
     * Splits on = and on tab, newline, carriage return and form feed, but not on spaces, and takes
     * tokens as name/value pairs. E.g. a=1\nb=2 gives a=1 and b=2, while a=1 b=2 gives a = "1 b"
     * and drops the unpaired 2. Runs of delimiters count as one, so an empty value shifts the
     * pairing, and a repeated name keeps its last value.
     */
    private Properties parseInputParams(String params) throws IOException {
        StringTokenizer tokenizer = new StringTokenizer(params, "=\t\n\r\f");
        Properties ret = new Properties();
        String name = null;
        String value = null;

        while (tokenizer.hasMoreTokens()) {
            name = tokenizer.nextToken();

            if (tokenizer.hasMoreTokens()) {
                value = tokenizer.nextToken();
                ret.setProperty(name.trim(), value.trim());
            }
        }

        if (debug) {
        	LogService.log("[XSLTService] parseInputParams...params String = " + params + " \n Properties = " + ret.toString());
        }
        return ret;
    }

    private byte[] loadTemplate(WorkFlowContext wfc)throws WorkFlowException, SQLException, InvalidTemplateException {
        byte[] xslt = null;

        // loadFromClasspath must already have been set by setInputs.
        if (this.loadFromClasspath) {
            xslt = loadTemplateFromResources();
        }
        else {
            xslt = loadTemplateFromDb(wfc);
        }

        return xslt;
    }

    /**
     * Obtains the stylesheet from the classpach
     *
     * @return             the xsl as an array of bytes
     *
     * @exception          WorkFlowException
     */
    private byte[] loadTemplateFromResources() throws WorkFlowException {
        // The URL becomes the resolver's base in processData; a name without a leading slash is
        // looked up relative to this class's package.
        this.baseStylesheetURL = this.getClass().getResource(xsltTemplate);
        InputStream ins = this.getClass().getResourceAsStream(xsltTemplate);

        if (ins == null) {
			//there is no stylesheet resource on the classpath with the xslFileName we have been given (it probably doesn't exist)
            report.error("Failed to retrieve the xslt from classpath.");
            throw new WorkFlowException("XSLTService: Failed to retrieve required xslt template from classpath.");
        }

        byte[] buffer = new byte[BUFF_SIZE];
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        int len = -1;

        try {
            // Copies the resource in 5120-byte chunks until read returns -1.
            while ((len = ins.read(buffer, 0, BUFF_SIZE)) != -1) {
                outs.write(buffer, 0, len);
            }

            outs.close();
            ins.close();
        }
        catch (Exception e) {
            // Any read failure becomes a WorkFlowException.
            report.error("Failed to read the xslt from classpath.");
            throw new WorkFlowException("XSLTService: Failed to read required xslt template from classpath.");
        }

        byte[] xslt = outs.toByteArray();
        report.message("Successfully loaded template.");
        return xslt;
    }

    private byte[] loadTemplateFromDb(WorkFlowContext wfc)throws WorkFlowException, SQLException, InvalidTemplateException {
        // 4 is the resource type id of XSLT templates
        int templVersion = wfc.getResourceDefaultVersion(4, this.xsltTemplate);
        String templateKey = this.xsltTemplate + ":" + String.valueOf(4) +
                            ":" + String.valueOf(templVersion);
        TemplateObject tObj = (TemplateObject)CacheManager.get("WebTemplateCache",
                                                               templateKey);
        // A null cache result stops the step with a WorkFlowException.
        if(tObj == null){
            report.error("Failed to retrieve the xslt from database.");
            throw new WorkFlowException("XSLTService: Failed to retrieve required xslt template from database.");
        }
        // A disabled template stops the step with code 3, and its name, type and version go to the
        // log.
        if (!tObj.isActivated()) {
            StringBuffer msg = new StringBuffer("Resource XSLT template is disabled. XSLT details: name - ");
            msg.append(this.xsltTemplate);
            msg.append(" : type id - ").append(4);
            msg.append(" : version - ").append(templVersion);
            LogService.log("XSLTService: processData(): " + msg.toString());
            report.error("Resource XSLT template is disabled.");
            throw new WorkFlowException(msg.toString(), 3);
        }
        byte[] xslt = null;
        try{
            // A failure to read the data surfaces as InvalidTemplateException, which processData
            // reports with its own message.
            xslt = tObj.getData();
        } catch(InvalidTemplateException ite) {
            throw new InvalidTemplateException();
        }
        report.message("Successfully loaded template.");
        return xslt;
    }

    private String getAllocateMoreMemoryMessage(long requiredMemory) {
    	// round the required memory up to a multiple of 256 MB
    	long q = requiredMemory/ONE_QT_MB;
    	// Rounds up to whole 256 MB blocks: 2656 MB gives q = 10 with a remainder, so 11 blocks or
    	// 2816 MB, while 1280 MB is exactly 5 blocks.
    	long r = requiredMemory%ONE_QT_MB;
    	
    	if (r > 0) {
    		q++;
    	}
    	
    	// If the allocation already covers the figure, the message asks for free system memory
    	// rather than more allocation.
    	if (allocatedMemory >= requiredMemory) {
    		/**
    		 * Enough memory is allocated to the service, but not enough is free in the system.
    		 */
    		return "Please make sure there are at least " + ((q * ONE_QT_MB / BYTES_IN_MB)) + "MB of free memory in the system.";
    	} else {
    		// The advice depends on the incremental flag set in setInputs; without it, the message
    		// also asks to enable that parameter.
    		if (incrementalTransform) {
    			/** The incremental_transform flag is turned on and still not enough
    			 * memory is allocated for the service to execute.
    			 */
    			return "The service could not reserve sufficient memory to run. Please allocate at least " + ((q * ONE_QT_MB / BYTES_IN_MB)) + "MB of physical memory to SI if available.";
    		} else {
    			/** The incremental_transform flag is not turned on; suggest turning it on.
    			 */
    			return "The service could not reserve sufficient memory to run. Please enable the " + INCREMENTAL_TRANSFORM + " parameter and allocate at least " + ((q * ONE_QT_MB / BYTES_IN_MB)) + "MB of physical memory to SI if available.";
    		}
    	}
    }
}
