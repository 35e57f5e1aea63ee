/*
 * Turns the workflow's primary document into an outbound SOAP message and replaces the primary
 * document with the packaged result. processDataImpl either wraps the body in a new envelope or
 * parses it as an existing one. It may then attach a claim and copy response header blocks into
 * the envelope, and it passes the envelope plus the attachment map from getAttachments to
 * buildMessage. buildMessage wires dataflow stages (reader, MIME packer, optional multipart
 * packer, writer), waits for the final report and returns the written document. The context is
 * kept in the wfc field set at the start of processDataImpl, and getAttachments, buildMessage and
 * getParm calls read it, so processDataImpl must run first.
 */
package com.obbenor.woodstock.services.soa.soaoutbound;

import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.woodstock.packager.dataflow.DTInitParams;
import com.obbenor.woodstock.packager.dataflow.DataFlowStage;
import com.obbenor.woodstock.packager.dataflow.FinalReport;
import com.obbenor.woodstock.packager.dataflow.dt.DocumentReaderDT;
import com.obbenor.woodstock.packager.dataflow.dt.DocumentWriterDT;
import com.obbenor.woodstock.packager.dataflow.dt.Headers;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEHeader;
import com.obbenor.woodstock.packager.dataflow.dt.MIMEPackerDT;
import com.obbenor.woodstock.packager.dataflow.dt.MultipartPackerDT;
import com.obbenor.woodstock.packager.dataflow.dt.RFC822Header;
import com.obbenor.woodstock.packager.dataflow.dt.SmimeDTMap;
import com.obbenor.woodstock.services.soa.common.DocumentInfoImpl;
import com.obbenor.woodstock.services.soa.common.SOAPDocument;
import com.obbenor.woodstock.services.soa.common.SOAPException;
import com.obbenor.woodstock.services.soa.common.SingletonSchedulerWrapper;
import com.obbenor.woodstock.services.soa.rm.AbstractService;
import com.obbenor.woodstock.services.soa.wsi.SOAPClaim;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.axis.utils.XMLUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Service whose only public method, processDataImpl, receives the workflow context and returns the
 * same context with a new primary document; the private helpers below share that context through
 * the wfc field.
 */
public class SOAOutboundMsgProcessingService extends AbstractService
{
  //Defaults for the SOAP part
  private static final String DEFAULT_SOAP_CONTENT_TYPE = "text";
  /**
   * Fallback subtype for the SOAP part's content-type header when the SOAPContentSubType parameter
   * is absent, so the header defaults to text/xml.
   */
  private static final String DEFAULT_SOAP_CONTENT_SUB_TYPE = "xml";
  /**
   * Used in three places: as the document encoding when the primary document reports none, as the
   * SOAPCharset header parameter default, and as the multipart charset when the SOAP document has
   * no encoding.
   */
  private static final String DEFAULT_SOAP_CHARSET = "UTF-8";

  /**
   * Prefix for the location strings written in the Entering and Exiting debug lines of each
   * method.
   */
  private static final String CLASS_NAME = SOAOutboundMsgProcessingService.class.getName() ;
  private static Logger soaOutboundLogger = LogService.getLogger("systemlogger");
  /**
   * Set by processDataImpl and read by buildMessage and getAttachments, which take no context
   * argument of their own.
   */
  private WorkFlowContext wfc;
  /**
   * Workflow content key whose string value gives the pipeline wait in seconds; read in
   * buildMessage.
   */
  private static final String PIPELINE_TIMEOUT_PARM = "PipeLineTimeout";
  /**
   * Builds a SOAPDocument, packages it with any attachments and stores the package as the new
   * primary document; SQL, encoding, parse and SOAP failures are logged and rethrown as
   * WorkFlowException.
   */
  public WorkFlowContext processDataImpl(WorkFlowContext wfc) throws WorkFlowException
  {
    final String location = CLASS_NAME + ".processDataImpl(WorkFlowContext)";
    soaOutboundLogger.logDebug( "Entering :" + location);
    // Must be stored before getAttachments and buildMessage run, because both read this field
    // rather than a parameter.
    this.wfc = wfc;

    // obtain the message content
    Document primaryDocument = wfc.getPrimaryDocument();

    // document char encoding: check the document, else use the default
    String encoding = null;
    try {
      // The charset recorded on the document drives both the new envelope's encoding and the
      // reader used to parse an existing envelope.
      encoding = primaryDocument.getCharEncoding();
    } catch (SQLException sqle) {
      soaOutboundLogger.logException( sqle.getMessage(), sqle);
      throw new WorkFlowException(sqle);
    }
    // From here on encoding is non-null.
    if (encoding == null) encoding = DEFAULT_SOAP_CHARSET;

    // An empty or missing prefix falls back to SOAP-ENV, and the namespace URI below falls back to
    // the SOAP 1.1 envelope namespace.
    String envelopeNSPrefix = (String) wfc.getWFContent("SOAPEnvNSPrefix");
    if ( envelopeNSPrefix == null || envelopeNSPrefix.equals("") )
      envelopeNSPrefix = "SOAP-ENV";


    String envelopeNSURI = (String) wfc.getWFContent("SOAPEnvNSURI");
    if ( envelopeNSURI == null || envelopeNSURI.equals("") )
      envelopeNSURI = "http://schemas.xmlsoap.org/soap/envelope/";

    // Only the string true, in any case, selects the wrapping path; null or any other value makes
    // the body be parsed as a complete envelope.
    String addSOAPEnveloping = (String) wfc.getWFContent("ADD_SOAP_ENVELOPING");

    SOAPDocument soapDocument = null;
    // The same resolver bound to this context is passed to whichever SOAPDocument constructor
    // runs.
    SchemaResolver resolver = new SchemaResolver();
    resolver.setWorkFlowContext(wfc);

    if("true".equalsIgnoreCase(addSOAPEnveloping) ){
          // add soap enveloping
          soapDocument = new SOAPDocument(envelopeNSURI, envelopeNSPrefix);
          soapDocument.setEncoding(encoding);
          try{
              // The raw body bytes become the single body block of the fresh envelope.
              soapDocument.addBodyBlock(primaryDocument.getBody(),resolver);
              // Each element selected under /ProcessData/SOAPHeaders is added as a header block in
              // document order; a null result adds no headers.
              NodeList soapHeaders = (NodeList) wfc.getWFElement("/ProcessData/SOAPHeaders/*");
              if(soapHeaders != null){
                  //Add the SOAPHeaders to the SOAP document
                  for (int i = 0; i < soapHeaders.getLength(); i++) {
                      Node n = soapHeaders.item(i);
                      soapDocument.addHeaderBlock(n);
                  }
              }
          }catch(SQLException sqle){
              soaOutboundLogger.logException( sqle.getMessage(), sqle);
              throw new WorkFlowException(sqle);
          }catch(SOAPException e){
              soaOutboundLogger.logException( e.getMessage(), e);
              throw new WorkFlowException(e);
          }
    } else {
       try
        {
            // Parsing path: the body bytes are decoded with the chosen encoding and read as an
            // existing SOAP envelope.
            byte[] primaryDocumentBody= primaryDocument.getBody();
            ByteArrayInputStream is = new ByteArrayInputStream(primaryDocumentBody);
            InputStreamReader isr = null;
            if(encoding != null) {
                isr = new InputStreamReader(is, encoding);
            } else {
                isr = new InputStreamReader(is);
                encoding = isr.getEncoding();
            }
            // The null third argument and the context are passed through as the constructor takes
            // them.
            soapDocument = new SOAPDocument(new InputSource(isr), resolver, null, wfc);
        }catch(SQLException sqlException){
            soaOutboundLogger.logException( sqlException.getMessage(), sqlException);
            throw new WorkFlowException(sqlException);
        }catch(UnsupportedEncodingException unsupportedEncodingException){
            soaOutboundLogger.logException( unsupportedEncodingException.getMessage(), unsupportedEncodingException);
            throw new WorkFlowException(unsupportedEncodingException);
        }catch( SOAPException soapException ){
            soaOutboundLogger.logException( soapException.getMessage(), soapException);
            throw new WorkFlowException(soapException);
        }
    }

    // Holds the packaged message; it is set only once buildMessage returns without throwing.
    Document newDoc = null;
    try
    {
      // attach a standalone Claim object if required
      soapDocument = SOAPClaim.attachClaim(soapDocument);

      //Adding response headers as SOAP headers if ws-RM is enabled
      String msgMode= (String) wfc.getWFContent("messageMode");
      // Response headers are copied only when the messageMode content is exactly the string 0;
      // null or any other value skips the block.
      if("0".equals(msgMode)){
          Document headerDoc= (Document)wfc.getWFContent("responseDoc");
          if(headerDoc != null){
              InputStream ist=headerDoc.getInputStream();
              // The stored response document is parsed into its own DOM so its nodes can be walked
              // independently of the outbound envelope.
              org.w3c.dom.Document newDOM = XMLUtils.newDocument(ist);
              NodeList chNodes = newDOM.getDocumentElement().getChildNodes();
              if(chNodes.getLength() > 0){
                  for(int k=0;k<chNodes.getLength();k++){
                      Node headerNode = chNodes.item(k);
                      // Node type 1 is ELEMENT_NODE; only element children of the root whose local
                      // name ends with Header, such as an envelope's Header element, are searched.
                      if(headerNode.getNodeType()==1 && headerNode.getLocalName().endsWith("Header")){
                          NodeList lst = headerNode.getChildNodes();
                          if(lst.getLength() >0){
                              for(int l=0;l<lst.getLength();l++){
                                  Node responseNode = lst.item(l);
                                  // Within such a header, each element whose local name ends with
                                  // Response is copied as a header block of the outbound envelope.
                                  if(responseNode.getNodeType()==1 && responseNode.getLocalName().endsWith("Response")){
                                    org.w3c.dom.Document newDOC = soapDocument.getDOM();
                                    Element envElement = newDOC.getDocumentElement();
                                    // The wsrm prefix is declared on the outbound envelope root
                                    // before each copied block, so the copied nodes' prefix
                                    // resolves; setting it again for a second block rewrites the
                                    // same value.
                                    envElement.setAttribute("xmlns:wsrm","http://docs.oasis-open.org/wsrm/2004/06/ws-reliability-1.1.xsd");
                                    soapDocument.addHeaderBlock(responseNode);
                                 }
                               }
                           }
                        }
                    }
                  }
                // Removed only when a response document was present, so later steps reading
                // responseDoc from this context find nothing.
                wfc.removeWFContent("responseDoc");
            }
        }

      // get attachments
      HashMap attachmentsMap = getAttachments();
      // The attachment map may be null, which buildMessage treats the same as no attachments.
      newDoc=  buildMessage(soapDocument, attachmentsMap);

      String docBodyName = primaryDocument.getBodyName();
      // The original body name carries over to the package; with none, both names become SOAP
      // Request.
      if(docBodyName==null) docBodyName = "SOAP Request";
      newDoc.setDocumentName(docBodyName);
      newDoc.setBodyName(docBodyName);
      // Replaces the primary document, so later workflow steps see the MIME package rather than
      // the original body.
      wfc.putPrimaryDocument(newDoc);
    }
    catch (SOAPException soapException)
    {
      soaOutboundLogger.logException( soapException.getMessage(), soapException);
      throw new WorkFlowException(soapException);
    } catch (IOException ioException){
      soaOutboundLogger.logException( ioException.getMessage(), ioException);
      throw new WorkFlowException(ioException);
    } catch (SAXException saxException){
      soaOutboundLogger.logException( saxException.getMessage(), saxException);
      throw new WorkFlowException(saxException);
    } catch (ParserConfigurationException parserConfigurationException){
      soaOutboundLogger.logException( parserConfigurationException.getMessage(), parserConfigurationException);
      throw new WorkFlowException(parserConfigurationException);
    } catch(Exception exception){
      soaOutboundLogger.logException( exception.getMessage(), exception);
      throw new WorkFlowException(exception);
    }
    soaOutboundLogger.logDebug( "Exiting :" + location);
    return wfc;
  }

  /**
   * Build a MIME package that contains the SOAP document and any attachments
   * 
   * @param soapDocument the SOAP document
   * @param attachmentsMap the attachments keyed by content-id, may be null
   * @return MIME document containing the SOAP document
   * @exception SOAPException
   */
  private Document buildMessage( SOAPDocument soapDocument, HashMap attachmentsMap) throws SOAPException {
    // Builds the dataflow pipeline, runs it to completion within the timeout and returns the
    // written package; reflective, IO and XPath failures become SOAPException with fault code
    // Server.
    final String location = CLASS_NAME + ".buildMessage(SOAPDocument, HashMap)";
    // Names of the parameters read through getParm for the SOAP part's content-type header.
    String SOAP_CONTENT_TYPE_PARM = "SOAPContentType";
    String SOAP_CONTENT_SUB_TYPE_PARM = "SOAPContentSubType";
    String SOAP_CHARSET_PARM = "SOAPCharset";
    String contentId = null;
    String contentType = null;
    String contentSubType = null;
    String encoding = null;
    int numAttachments = 0;
    // Default wait for the pipeline, used when PipeLineTimeout is missing, blank or unparseable.
    long pipelineTimeoutInSecs = 60L;

    soaOutboundLogger.logDebug( "Entering :" + location);

    // Read buffer size handed to every document reader stage, the SOAP part and each attachment
    // alike.
    int dtBufSize = 1024;

    Document outputDocument = null;

    try{
          // obtain some message parameters
          String soapAction = (String) wfc.getWFContent("SOAP_ACTION");

          //Obtain contentType and charSet for the SOAP part
          String soapContentType = getParm(SOAP_CONTENT_TYPE_PARM, this.wfc);
          // Each missing parameter falls back to its class default, so with none set the SOAP part
          // header reads text/xml with charset UTF-8.
          if(soapContentType==null) soapContentType = DEFAULT_SOAP_CONTENT_TYPE;

          String soapContentSubtype = getParm(SOAP_CONTENT_SUB_TYPE_PARM, this.wfc);
          if(soapContentSubtype==null) soapContentSubtype = DEFAULT_SOAP_CONTENT_SUB_TYPE;

          String soapCharset = getParm(SOAP_CHARSET_PARM, this.wfc);
          if(soapCharset==null) soapCharset = DEFAULT_SOAP_CHARSET;

          // initialize the dataflow and create the soap part
          Document finalSOAPDocument = wfc.newDocument();
          // The intermediate document is always typed text/xml; the SOAPContentType parameters
          // affect only the MIME header written below.
          finalSOAPDocument.setContentType("text");
          finalSOAPDocument.setContentSubType("xml");
          encoding = soapDocument.getEncoding();
          // When the SOAP document has no encoding, the intermediate document's charset is left
          // unset.
          if(encoding != null) finalSOAPDocument.setCharEncoding(encoding);

          // The serialized envelope bytes become the input the first reader stage streams from.
          finalSOAPDocument.setBody(soapDocument.getBytes());

          // Defer deletion of finalSOAPDocument
          wfc.setDeferredDeleteUnpersistedDocument(finalSOAPDocument);

          // create the input SOAP document init params
          DTInitParams initParams = new DTInitParams();
          // The reader stage gets the serialized envelope as its input document and reads it in
          // chunks of dtBufSize.
          initParams.setDocumentParam("INPUT_DOCUMENT", finalSOAPDocument);
          initParams.setIntParam("BUF_SIZE", dtBufSize);

          // create the soap part init params
          DTInitParams soapPartInitParams = new DTInitParams();

          // create the SOAP headers for the soap part----------------------------
          Headers soapPartHeaders = new Headers();

          //Create and set content-type header
          MIMEHeader contentTypeHeader = new MIMEHeader("content-type", soapContentType + "/" + soapContentSubtype);
          // Example: SOAPContentType application and SOAPContentSubType soap+xml with no charset
          // give application/soap+xml with charset UTF-8.
          contentTypeHeader.addParameter("charset", soapCharset);
          soapPartHeaders.addHeader(contentTypeHeader);

          //Create and set content-id header
          contentId = getAttributeValue(wfc, "PrimaryDocument/@Content-ID");
          // The SCIObjectID attribute is the fallback when the primary document has no single
          // Content-ID attribute; getAttributeValue returns null unless exactly one attribute node
          // matches.
          if (contentId == null) contentId=getAttributeValue(wfc, "PrimaryDocument/@SCIObjectID");

          // A cid: prefix is stripped, so cid:part1 becomes part1 in both the content-id header
          // and the multipart start parameter.
          if(contentId.startsWith("cid:"))
                    contentId = contentId.substring(4);

          // Saved separately because contentId is reused for each attachment key in the loop
          // further down.
          String multiPartHeaderStart = contentId;
          RFC822Header contentIDHeader = new RFC822Header("content-id", contentId);
          soapPartHeaders.addHeader(contentIDHeader);

          //Create and set date header only if attachments dont exist
          if (attachmentsMap != null){
                numAttachments = attachmentsMap.size();
                System.out.println("Number of attachments is: "+ numAttachments);
          }
          // With no attachments the SOAP part is the whole message, so the date and SOAPAction
          // headers go on it; with attachments they go on the multipart headers instead.
          if(numAttachments==0){
                System.out.println("I am here");
                String date = Headers.createGMTDateTime();
                RFC822Header dateHeader = new RFC822Header("date", date);
                soapPartHeaders.addHeader(dateHeader);
                if(soapAction != null){
                    RFC822Header soapActionHeader = new RFC822Header("SOAPAction", soapAction);
                    soapPartHeaders.addHeader(soapActionHeader);
                }
            }
            // The header set built above is what the SOAP part's MIME packer stage receives
            // through its init params.
            soapPartInitParams.setObjectParam("HEADERS", soapPartHeaders);


            //Create the dataflow ----------------------------------------------------------
          Scheduler scheduler = SingletonSchedulerWrapper.instance();
          // Only reader stages receive an SmimeDTMap; packer and writer stages get null for that
          // argument.
          DataFlowStage payload1ReaderStage = new DataFlowStage( scheduler, com.obbenor.woodstock.packager.dataflow.dt.DocumentReaderDT.class,  new SmimeDTMap(), initParams);
          DataFlowStage part1Stage = new DataFlowStage( scheduler, com.obbenor.woodstock.packager.dataflow.dt.MIMEPackerDT.class, null, soapPartInitParams );
          // The SOAP reader feeds the SOAP part packer; that packer's downstream target is chosen
          // below by attachment count.
          payload1ReaderStage.addDownstreamStage( part1Stage );

          // instantiate the document writer
          Document outputDoc = wfc.newDocument();
          // Kept outside the try so the written document can be returned after the pipeline
          // finishes.
          outputDocument = outputDoc;
          outputDoc.setDocumentName("SOAP Message Package");
          outputDoc.setBodyName("SOAP Message Package");
          DTInitParams docInitParams = new DTInitParams();
          docInitParams.setDocumentParam("OUTPUT_DOCUMENT", outputDoc);
          // The writer stage gets the output document and the workflow id as init params.
          docInitParams.setLongParam( "WORKFLOW_ID", wfc.getWFID());

          // Terminal stage; it is linked either after the multipart packer or directly after the
          // SOAP part packer.
          DataFlowStage DocStage = new DataFlowStage(scheduler, com.obbenor.woodstock.packager.dataflow.dt.DocumentWriterDT.class, null, docInitParams);

          // Setup the part 1 and the attachments
          //Check if Attachments are present. If yes create and set node headers and insert between part1 and the DocStage.
          if (numAttachments > 0){
                System.out.println("I am here1");
                DTInitParams multipartInitParams = new DTInitParams();
                Headers multipartHeaders = new Headers();
                MIMEHeader multipartHeader = new MIMEHeader("content-type", "multipart/related");
                // A new boundary is generated on each call, so every package has its own boundary.
                String boundary =  Headers.createBoundary();
                multipartHeader.addParameter("boundary", boundary);
                multipartHeader.addParameter("type", "text/xml");
                // The start parameter names the SOAP part by its content-id, with any cid: prefix
                // already removed.
                multipartHeader.addParameter("start", multiPartHeaderStart);

                // At this point encoding still holds the SOAP document's encoding, since the
                // attachment loop reassigns it only afterwards.
                multipartHeader.addParameter("charset", (encoding==null) ? DEFAULT_SOAP_CHARSET : encoding );
                multipartHeaders.addHeader(multipartHeader);

                // Outer package headers carry the date and optional SOAPAction when attachments
                // exist.
                String mtdate = Headers.createGMTDateTime();
                RFC822Header dateHeader = new RFC822Header("date", mtdate);
                multipartHeaders.addHeader(dateHeader);
                if(soapAction != null){
                    RFC822Header soapActionHeader = new RFC822Header("SOAPAction", soapAction);
                    multipartHeaders.addHeader(soapActionHeader);
                }
                multipartInitParams.setObjectParam( "HEADERS", multipartHeaders );
                // Part count is one SOAP part plus each attachment, so two attachments give
                // NUM_PARTS of 3.
                multipartInitParams.setIntParam("NUM_PARTS", attachmentsMap.size() + 1);

                DataFlowStage multipartStage = new DataFlowStage(scheduler, MultipartPackerDT.class, null, multipartInitParams);
                part1Stage.addDownstreamStage(multipartStage);

                //Loop thru the attachmentsMap Collection HashMap
                Headers partHeaders = null;
                DTInitParams partParams = null;
                DataFlowStage payloadReaderStage = null;
                DataFlowStage partStage = null;
                // Iterates a HashMap, so attachment parts follow its iteration order, not the
                // order the nodes appear in the process data.
                Iterator attachmentsIterator = attachmentsMap.keySet().iterator();

                while(attachmentsIterator.hasNext()){
                    // The map key is the content-id already stripped of cid: by getAttachments.
                    contentId = (String) attachmentsIterator.next();
                    DocumentInfoImpl impl = (DocumentInfoImpl)attachmentsMap.get(contentId);
                    // seed the attachment DocumentReaderDT with the attachment document
                    Document attachment = impl.getDocument();

                    // create the attachment reader init params
                    partParams = new DTInitParams();
                    partParams.setDocumentParam("INPUT_DOCUMENT", attachment);
                    partParams.setIntParam("BUF_SIZE", dtBufSize);

                    // instantiate the document reader
                    payloadReaderStage = new DataFlowStage(scheduler, DocumentReaderDT.class, new SmimeDTMap(), partParams);

                    // instantiate the mime packer dt
                    partParams = new DTInitParams();

                    partHeaders = new Headers();
                    // content-type
                    contentType = impl.getContentType();
                    // getAttachments already fills type, subtype and charset, so these fallbacks
                    // apply only when those values are null.
                    if(contentType==null) contentType = "application";
                    contentSubType = impl.getContentSubtype();
                    if(contentSubType==null) contentSubType = "octet-stream";
                    MIMEHeader contentTypeMIMEHeader = new MIMEHeader("content-type", contentType + "/" + contentSubType);
                    // A charset parameter is written only for text types; for any other type the
                    // stored charset is not used.
                    if(contentType.compareToIgnoreCase("text") == 0) {
                        encoding = impl.getCharset();
                        if(encoding != null)
                            contentTypeMIMEHeader.addParameter("charset", encoding);
                    }
                    partHeaders.addHeader(contentTypeMIMEHeader);

                    //content-id
                    RFC822Header contentIDMIMEHeader = new RFC822Header("content-id", contentId);
                    partHeaders.addHeader(contentIDMIMEHeader);
                    // add the headers to the init params
                    partParams.setObjectParam("HEADERS", partHeaders);

                    // Each attachment part has its own packer stage with that attachment's
                    // content-type and content-id headers.
                    partStage = new DataFlowStage(scheduler, MIMEPackerDT.class, null, partParams);

                    // link the part reader to the part packer to the multi-part DT
                    payloadReaderStage.addDownstreamStage(partStage);
                    // Every attachment chain ends in the same multipart stage that also receives
                    // the SOAP part.
                    partStage.addDownstreamStage(multipartStage);

                }
                // link the multi-part DT to docWriterDT
                multipartStage.addDownstreamStage(DocStage);
          }
        else{
              // Single-part case: the SOAP part packer writes straight into the output document.
              part1Stage.addDownstreamStage(DocStage);
          }
        
        try {
            String ssPipelineTimeoutSecs = (String) wfc.getWFContent(PIPELINE_TIMEOUT_PARM);
            LogService.logDebug("ssPipelineTimeoutSecs got is [" + ssPipelineTimeoutSecs + "]");
            // Example: 30 gives 30 seconds, a blank value gives 60, and a non-numeric value throws
            // and the catch below restores 60.
            pipelineTimeoutInSecs = ( (ssPipelineTimeoutSecs != null) && ( ssPipelineTimeoutSecs.trim().length() > 0 ) ) ? Long.parseLong(ssPipelineTimeoutSecs) : 60L;
            LogService.logDebug("pipelineTimeoutInSecs got is [" + pipelineTimeoutInSecs + "]");
        }catch (Exception e) {
            LogService.logDebug("got exception while parsing pipeline timeout[" + e.getLocalizedMessage() + "]");
            pipelineTimeoutInSecs = 60L;
        }
        // Seconds to milliseconds, so the default 60 becomes 60000.
        long timeoutInMillis = pipelineTimeoutInSecs*1000;
        
        // wait for the pipeline to finish
        FinalReport report = payload1ReaderStage.waitForFinalReport(timeoutInMillis );
        // A null report means the wait ran out; the pipeline is shut down and given 5000 ms more
        // only so its report can be logged, and a SOAPException follows either way.
        if( report == null ){
            //pipeline timed out.
            payload1ReaderStage.shutdown();
            report = payload1ReaderStage.waitForFinalReport( 5000 );
            if( report != null ) {
                soaOutboundLogger.logError("Pipeline shutdown report=[[[\r\n"+report.getXML()+"]]]");
            }else {
                soaOutboundLogger.logError("Pipeline shutdown timed out on shutdown report.");
            }
            throw new SOAPException("Message build failed - null report", "Server");
        }
        soaOutboundLogger.logDebug("Pipeline shutdown report=[[[\r\n"+report.getXML()+"]]]");

        // The root status attribute of the report is compared case-insensitively with FAILED.
        XObject obj = report.runXpathExpression("/stages/@status");
        String failed = obj.str();
        LogService.logDebug("Status " + failed);
        if (failed.compareToIgnoreCase("FAILED") == 0 ) {
            String theError=null;
            try {
                // Taking the string of the selected exception-class nodes yields the text of the
                // first match in document order.
                obj = report.runXpathExpression("/stages/stage/exception-class");
                if(obj!=null) theError = obj.str();
            }catch(Exception e) {
                LogService.logError("Error " + e);
            }
            // A FAILED status with no exception-class text throws nothing, and the output document
            // is returned as usual.
            if(theError != null && !theError.equals("")) {
                throw new SOAPException("Message build failed: " + theError);
            }
        }
    } catch(IOException ioException){
          // Each checked exception declared by calls in the try block is logged and wrapped with
          // fault code Server and the original as cause.
          soaOutboundLogger.logException( ioException.getMessage(), ioException);
          throw new SOAPException( ioException.getMessage(), "Server", ioException );
    } catch(InstantiationException instantionException){
          soaOutboundLogger.logException( instantionException.getMessage(), instantionException);
          throw new SOAPException( instantionException.getMessage(), "Server", instantionException );
    } catch(IllegalAccessException illelagAccessException){
          soaOutboundLogger.logException( illelagAccessException.getMessage(), illelagAccessException);
          throw new SOAPException( illelagAccessException.getMessage(), "Server", illelagAccessException );
    } catch(InvocationTargetException invocationTargetException){
          soaOutboundLogger.logException( invocationTargetException.getMessage(), invocationTargetException);
          throw new SOAPException( invocationTargetException.getMessage(), "Server", invocationTargetException );
    } catch(NoSuchMethodException noSuchMethodException){
          soaOutboundLogger.logException( noSuchMethodException.getMessage(), noSuchMethodException);
          throw new SOAPException( noSuchMethodException.getMessage(), "Server", noSuchMethodException );
    } catch(TransformerException transformerException){
          soaOutboundLogger.logException( transformerException.getMessage(), transformerException);
          throw new SOAPException( transformerException.getMessage(), "Server", transformerException );
    }

    // Returns the document the writer stage wrote into.
    soaOutboundLogger.logDebug( "Exiting :" + location);
    // return the document
    return outputDocument;
  }

  /**
   * Gather the attachments from the process data and obtain the document and content type
   * of each attachment from WFC.  Return a map of this information keyed by content-id
   *
   * @return HashMap - the attachments, or null if there are none in the process data
   * @exception Exception
   */
  private HashMap getAttachments() throws IOException,Exception
  {
    // Collects the outbound attachment descriptors into a map keyed by content-id; returns null
    // when the attachments path selects nothing, and an empty map when it selects a node list with
    // no members.
    final String location = CLASS_NAME + ".getAttachments()";
    soaOutboundLogger.logDebug( "Entering :" + location);

        String ATTACHMENT_CONTENT_TYPE_PARM = "AttachmentContentType";
        String ATTACHMENT_CONTENT_SUB_TYPE_PARM = "AttachmentContentSubType";
        String ATTACHMENT_CHARSET_PARM = "AttachmentCharset";
        // Each attachment's values start again from the AttachmentContentType,
        // AttachmentContentSubType and AttachmentCharset values read below.
        String contentId = null;
        // Built-in defaults, used when the AttachmentContentType, AttachmentContentSubType or
        // AttachmentCharset parameters are missing.
        String DEFAULT_ATTACHMENT_CONTENT_TYPE = "application";
        String DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE = "octet-stream";
        String DEFAULT_ATTACHMENT_CHARSET = "UTF-8";
        String contentType = DEFAULT_ATTACHMENT_CONTENT_TYPE;
        String contentSubtype = DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE;
        String charset = DEFAULT_ATTACHMENT_CHARSET;
        String sciObjectID=null;

        //Get default content-type, content-sub-type and char-set params from WFC
        String attachmentContentType = getParm(ATTACHMENT_CONTENT_TYPE_PARM, this.wfc);
        if(attachmentContentType==null) attachmentContentType = DEFAULT_ATTACHMENT_CONTENT_TYPE;

        String attachmentContentSubtype = getParm(ATTACHMENT_CONTENT_SUB_TYPE_PARM, this.wfc);
        if(attachmentContentSubtype==null) attachmentContentSubtype = DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE;

        String attachmentCharset = getParm(ATTACHMENT_CHARSET_PARM, this.wfc);
        if(attachmentCharset==null) attachmentCharset = DEFAULT_ATTACHMENT_CHARSET;

    // Selects the children of /ProcessData/SOAPOutboundAttachments; a null result leaves the map
    // null.
    NodeList soapAttachments = (NodeList) wfc.getWFElement("/ProcessData/SOAPOutboundAttachments/*");
    HashMap attachmentsMap = null;

    if(soapAttachments != null) {
        attachmentsMap = new HashMap();

    //Iterate the list of nodes in /ProcessData/SOAPOutboundAttachments and instantiate a DocumentInfoImpl for each attachment
    int numAttachments = soapAttachments.getLength();

    for (int i = 0; i < numAttachments; i++) {
       Node childNode = soapAttachments.item(i);
       String nodeName = childNode.getNodeName();

        // Only children whose name starts with SOAPAttachment, such as SOAPAttachment or
        // SOAPAttachment2, are read; others are skipped.
        if (nodeName.startsWith("SOAPAttachment")){
            //Get the attributes of the attachment node - Content-ID, content type, SCIObjectID and charset.
                contentId = null; sciObjectID = null;
                // Reset for each attachment so no attribute from a previous attachment carries
                // over.
                contentType = attachmentContentType; contentSubtype = attachmentContentSubtype; charset = attachmentCharset;
                NamedNodeMap attributes = childNode.getAttributes();

                // Attribute names are matched case-insensitively; an attribute a node lacks keeps
                // the configured default.
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attributeNode = attributes.item(j);
                    if (attributeNode.getNodeName().equalsIgnoreCase("Content-ID"))
                            contentId = attributeNode.getNodeValue();
                    if (attributeNode.getNodeName().equalsIgnoreCase("ContentType"))
                            contentType = attributeNode.getNodeValue();
                     if (attributeNode.getNodeName().equalsIgnoreCase("ContentSubType"))
                            contentSubtype = attributeNode.getNodeValue();
                    if (attributeNode.getNodeName().equalsIgnoreCase("SCIObjectID"))
                            sciObjectID = attributeNode.getNodeValue();
                    if (attributeNode.getNodeName().equalsIgnoreCase("Charset"))
                            charset = attributeNode.getNodeValue();
                }
                // Both Content-ID and SCIObjectID are required; missing either aborts the whole
                // gather with a SOAPException.
                if(contentId==null){
                        String errorMessage = "The Content-Id attribute is missing in the /ProcessData/SOAPOutboundAttachments/SOAPAttachment";
                        SOAPException soapException = new SOAPException(errorMessage, "Server");
                        soaOutboundLogger.logException( errorMessage, soapException);
                        throw soapException;
                }
                // Stripped so the key matches the content-id header written for the part.
                if (contentId.startsWith("cid:")) contentId = contentId.substring(4);

                if(sciObjectID==null)
                {
                        String errorMessage = "The SCIObjectId is missing in the /ProcessData/SOAPOutboundAttachments/SOAPAttachment";
                        SOAPException soapException = new SOAPException(errorMessage, "Server");
                        soaOutboundLogger.logException( errorMessage, soapException);
                        throw soapException;
                }
                // The attachment body is fetched from the context by the SCIObjectID reference.
                Document attachment= wfc.getDocByRef(sciObjectID);

                // Map entry for this attachment; a later attachment with the same content-id
                // replaces an earlier one, so only one part per content-id is packaged.
                DocumentInfoImpl impl = new DocumentInfoImpl();
                impl.setDocument(attachment);
                impl.setContentType(contentType);
                impl.setContentSubtype(contentSubtype);
                impl.setCharset(charset);
        
                // add the attachment
                attachmentsMap.put(contentId, impl);
            }
       }
    }
    // The map may be null or empty; buildMessage treats both as a single-part message.
    soaOutboundLogger.logDebug( "Exiting :" + location);
    return attachmentsMap;
  }

  /** Get the value of the single attribute node selected by an xpath.
   * @param wfc The workflow context
   * @param xpath The xpath selecting the attribute node
   * @return Return the attribute value as a string
   */
    private String getAttributeValue(WorkFlowContext wfc,String xpath) {
        // Returns the string value of the one attribute node the xpath selects, or null when it
        // selects no nodes or more than one.
        String attrValue = null;
        Attr attrNode=null;
        NodeList nl = (NodeList) wfc.getWFElement(xpath);
        if (nl != null && nl.getLength() == 1) {
            // The xpath must select an attribute node, because the single hit is cast to Attr.
            attrNode=(Attr) nl.item(0);
        }
        if (attrNode != null) {
            attrValue = attrNode.getValue();
        }
        return attrValue;
    }

    /**
     * Resolves a named setting from the workflow parameters and the workflow content together.
     */
    private static final String getParm(String parmName, WorkFlowContext wfc) throws IOException {
        Object parm = null;
        String value = null;
        // The parameter value is returned as is unless the content lookup below finds a String or
        // an Element.
        value=wfc.getParm(parmName);
        // This block always runs, because parm is still null here.
        if(parm==null) {
           parm=wfc.getWFContent(parmName);
           // A String held in the content under the same name replaces the parameter value.
           if(parm instanceof String){
            value=(String)parm;
           }else if(parm instanceof Element){
            java.io.StringWriter buf = new java.io.StringWriter();
            org.apache.xml.serialize.OutputFormat fmt = new org.apache.xml.serialize.OutputFormat();
            fmt.setOmitXMLDeclaration(true);
            fmt.setIndenting(true);
            fmt.setIndent(4);
            org.apache.xml.serialize.XMLSerializer serializer = new org.apache.xml.serialize.XMLSerializer(buf, fmt);
            // Only a first child that is itself an element is serialized; for example, content X
            // holding a single child element Y yields the markup of Y.
            Node child = ((Element)parm).getFirstChild();
            if ( child instanceof Element ) {
                serializer.serialize( (Element) child );
            }
            // If the first child is not an element, nothing is written, and the value becomes the
            // empty string.
            value=buf.toString();
           }
        }
        return value;
      }

}
