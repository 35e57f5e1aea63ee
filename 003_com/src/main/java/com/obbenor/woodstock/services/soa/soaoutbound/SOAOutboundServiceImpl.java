/*
 * Turns the workflow's primary document into an outbound SOAP message and makes the packaged
 * message the new primary document. The primary document is either parsed as a complete envelope
 * or wrapped as the body of a new one. processData reads settings from the WorkFlowContext and
 * adds header blocks, a SOAPClaim and, in one message mode, copied response headers. It gathers
 * attachment documents into a map keyed by Content-ID, then signs or builds a security header
 * before serializing the DOM. buildMessage streams those bytes and attachments through data-flow
 * stages on the shared scheduler, giving a single MIME part or a multipart/related package.
 * Per-call settings live in instance fields that processData overwrites before buildMessage reads
 * them, and exceptions end up in the context's status fields instead of being thrown.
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
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.services.soa.common.DigitalSignatureHandler;
import com.obbenor.woodstock.services.soa.common.DocumentInfoImpl;
import com.obbenor.woodstock.services.soa.common.SOAPDocument;
import com.obbenor.woodstock.services.soa.common.SOAPException;
import com.obbenor.woodstock.services.soa.common.SingletonSchedulerWrapper;
import com.obbenor.woodstock.services.soa.common.WSSProcessor;
import com.obbenor.woodstock.services.soa.securitytoken.InvalidTokenException;
import com.obbenor.woodstock.services.soa.wsi.SOAPClaim;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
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
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.axis.utils.XMLUtils;
import org.apache.ws.security.WSSecurityException;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SOAOutboundServiceImpl 
implements IService
{
    /**
     * Read once when the class loads, so changing the log level later does not switch this
     * service's debug output on or off.
     */
    private static boolean debug=LogService.out.logOn(LogService.LOG_DEBUG);
    /**
     * Both maps are filled only by the static block below, each the inverse of the other; when two
     * Java names share one MIME value, the reverse map keeps whichever entry was read last.
     */
    static HashMap mimeToJavaEncodings = new HashMap();
    static HashMap javaToMimeEncodings = new HashMap();
    
    /**
     * These names are looked up through getParm, which consults the workflow parameters and the
     * runtime content, while the other settings in processData are read directly with
     * getWFContent.
     */
    private static final String PIPELINE_TIMEOUT_PARM="PipeLineTimeout";
    private static final String DT_BUF_SIZE_PARM="DT_BUF_SIZE";
    private static final String SOAP_CONTENT_TYPE_PARM="SOAPContentType";
    private static final String SOAP_CONTENT_SUB_TYPE_PARM="SOAPContentSubType";
    private static final String SOAP_CHARSET_PARM="SOAPCharset";
    private static final String ATTACHMENT_CONTENT_TYPE_PARM="AttachmentContentType";
    private static final String ATTACHMENT_CONTENT_SUB_TYPE_PARM="AttachmentContentSubType";
    private static final String ATTACHMENT_CHARSET_PARM="AttachmentCharset";
    /**
     * With these defaults the SOAP part is text/xml with charset UTF-8 and attachments are
     * application/octet-stream; each default applies whenever getParm returns null for its parm.
     */
    private static final String DEFAULT_SOAP_CONTENT_TYPE="text";
    private static final String DEFAULT_SOAP_CONTENT_SUB_TYPE="xml";
    private static final String DEFAULT_SOAP_CHARSET="UTF-8";
    private static final String DEFAULT_ATTACHMENT_CONTENT_TYPE="application";
    private static final String DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE="octet-stream";
    private static final String DEFAULT_ATTACHMENT_CHARSET="UTF-8";
    
    // Digital Signature related work parms
    private static final String SIGNING_KEY = "SIGN_WITH_KEY";
    private static final String INSERT_SECURITY_HEADER = "INSERT_SECURITY_HEADER";
    private static final String SECURITY_TOKEN = "USE_SECURITY_TOKEN";
    private static final String X509_CERTIFICATE_OPTION = "X509_CERTIFICATE_OPTION";
    // Currently supported X509 certificate reference types
    // but need to specify default choice when add to parms list
    private static final String[] cert_options = { "",
                                                   "DirectReference",
                                                   "IssuerSerial",
                                                   "KeyIdentifier"
                                                  };

    /**
     * Taken from the primary document on each call, or UTF-8 when it declares none, and used both
     * to read a parsed envelope and to re-encode the final bytes.
     */
    private String encoding=null;
    /**
     * Bound to the current WorkFlowContext in processData before any parse or addBodyBlock call
     * receives it, so it always works against the run in progress.
     */
    private SchemaResolver resolver = new SchemaResolver();
    
    // parms
    private long pipelineTimeoutInSecs = 60;
    /**
     * Passed as BUF_SIZE to every DocumentReaderDT stage; each call replaces it from the
     * DT_BUF_SIZE parm or resets it to 1024.
     */
    private int dtBufSize = 1024;
    /**
     * These six fields are overwritten at the start of every processData call and read later by
     * buildMessage when it writes the MIME headers, so they hold the values of the call in
     * progress.
     */
    private String SOAPContentType = DEFAULT_SOAP_CONTENT_TYPE;
    private String SOAPContentSubtype = DEFAULT_SOAP_CONTENT_SUB_TYPE;
    private String SOAPCharset=DEFAULT_SOAP_CHARSET;
    private String AttachmentContentType = DEFAULT_ATTACHMENT_CONTENT_TYPE;
    private String AttachmentContentSubtype = DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE;
    private String AttachmentCharset = DEFAULT_ATTACHMENT_CHARSET;

	/**
	 * Static, so every instance shares it; processData assigns it before calling buildMessage,
	 * whose DataFlowStage constructors all receive it.
	 */
	private static Scheduler scheduler;
	

    // Load IANA character set conversion table from the "mimeEncoding." entries
    // of the translator properties.
    static
    {
        Properties props=com.obbenor.woodstock.util.frame.Manager.getProperties("translator");
        
        // A missing translator property set leaves both encoding maps empty.
        if (props != null) {
            Enumeration keys=props.propertyNames();
            
            while (keys.hasMoreElements()) {
                String prop=(String)keys.nextElement();
                
                // A property named mimeEncoding.X with value M maps X to M in javaToMimeEncodings
                // and M back to X in mimeToJavaEncodings; for example mimeEncoding.ABC=xyz stores
                // ABC->xyz and xyz->ABC. Every other property is ignored.
                if (prop.startsWith("mimeEncoding.")) {
                    String mimeEncoding=props.getProperty(prop);
                    // Only the text after the first dot becomes the key, so a property named
                    // mimeEncoding.A.B is stored under A.B.
                    javaToMimeEncodings.put(prop.substring(prop.indexOf(".")+1), mimeEncoding);
                    mimeToJavaEncodings.put(mimeEncoding, prop.substring(prop.indexOf(".")+1));
                }
            }
        }
    }
    
    public SOAOutboundServiceImpl()
	{
		super();
	}

    /**
     * Runs the whole outbound build for one workflow step and returns the same context it was
     * given; the outcome is in its basic status, 0 on success and 1 after any caught exception,
     * with the message copied to the advanced status and to Status_Report.
     */
    public WorkFlowContext processData(WorkFlowContext wfc)
    throws WorkFlowException
    {
        ServicesControllerImpl sci = null;
        Document                outputDocument = null;
        try
        {
            sci = ServicesControllerImpl.getInstance();
            // Registers the workflow id, as a string, and the service name with the services
            // controller; the finally block unregisters the thread on every exit path.
            sci.harnessRegister(String.valueOf(wfc.getWorkFlowId()), wfc.getServiceName());
			
			// Must be set before buildMessage runs, since every pipeline stage is created against
			// this scheduler.
			scheduler = SingletonSchedulerWrapper.instance();

            if (debug)
                LogService.logDebug("[SOAOutboundServiceImpl] processData() starting...");
            
            String ssPipelineTimeoutSecs = null;
            try
            {
            	// A missing parm yields null and parseLong then throws, so a missing value and a
            	// non-numeric one such as abc both fall back to 60 seconds; a value of 120 makes
            	// buildMessage wait 120000 ms.
            	ssPipelineTimeoutSecs = getParm(PIPELINE_TIMEOUT_PARM, wfc);
            	pipelineTimeoutInSecs = Long.parseLong(ssPipelineTimeoutSecs);
            }
            catch (Exception e)
            {
                pipelineTimeoutInSecs = 60;
            }
            
            String ssDTBufSize = null;
            try
            {
            	// Same pattern as the timeout: anything that is not a valid int, including a
            	// missing parm, leaves the buffer at 1024.
            	ssDTBufSize = getParm(DT_BUF_SIZE_PARM, wfc);
            	dtBufSize = Integer.parseInt(ssDTBufSize);
            }
            catch (Exception e)
            {
            	dtBufSize = 1024;
            }
        
            // Done before either envelope branch, because both the parse and addBodyBlock receive
            // this resolver.
            resolver.setWorkFlowContext(wfc);
            
            HashMap attachmentsMap = new HashMap();
            
            int numAttachments = 0;

            // Its body becomes either the whole envelope or the body block, its character encoding
            // sets encoding, and its body name later names the result.
            Document doc = wfc.getPrimaryDocument(); // get it...
            
            String soapURI = (String)wfc.getWFContent("SOAP_URI");
            String mode = (String)wfc.getWFContent("SOAP_MODE");
            if(mode==null || mode.equals("")) mode = "send";
            
            String envelopeNSPrefix = (String)wfc.getWFContent("SOAPEnvNSPrefix");
            if(envelopeNSPrefix==null || envelopeNSPrefix.equals("")) envelopeNSPrefix = "SOAP-ENV";
            
            String envelopeNSURI = (String)wfc.getWFContent("SOAPEnvNSURI");
            // Only the new-envelope branch below uses this prefix and namespace; a parsed envelope
            // is built with its own fixed namespace string.
            if(envelopeNSURI==null || envelopeNSURI.equals("")) envelopeNSURI = "http://schemas.xmlsoap.org/soap/envelope/";
            
            // A parm that is set but empty is kept as is; only a null result falls back to the
            // default.
            SOAPContentType = getParm(SOAP_CONTENT_TYPE_PARM, wfc);
            if(SOAPContentType == null) SOAPContentType = DEFAULT_SOAP_CONTENT_TYPE;
            
            SOAPContentSubtype = getParm(SOAP_CONTENT_SUB_TYPE_PARM, wfc);
            if(SOAPContentSubtype == null) SOAPContentSubtype = DEFAULT_SOAP_CONTENT_SUB_TYPE;

            SOAPCharset=getParm(SOAP_CHARSET_PARM,wfc);
            if(SOAPCharset == null) SOAPCharset = DEFAULT_SOAP_CHARSET;

            AttachmentContentType = getParm(ATTACHMENT_CONTENT_TYPE_PARM, wfc);
            if(AttachmentContentType == null) AttachmentContentType = DEFAULT_ATTACHMENT_CONTENT_TYPE;
            
            AttachmentContentSubtype = getParm(ATTACHMENT_CONTENT_SUB_TYPE_PARM, wfc);
            if(AttachmentContentSubtype == null) AttachmentContentSubtype = DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE;

            AttachmentCharset=getParm(ATTACHMENT_CHARSET_PARM,wfc);
            if(AttachmentCharset == null) AttachmentCharset = DEFAULT_ATTACHMENT_CHARSET;

            // Every child element of SOAPOutboundAttachments is counted, but the loop below
            // addresses them by name as SOAPAttachment1 through SOAPAttachmentN, so the count and
            // the names only agree when the children follow that numbering.
            NodeList soapAttachments = (NodeList)wfc.getWFElement("/ProcessData/SOAPOutboundAttachments/*");
            SOAPDocument soapdoc = null;
            
            // Holds the bytes for the final SOAPDocument, either signed or unsigned
            // prepared to be put into the workflow context as a new primary document
            byte[] soapdocBytes = null;
            
            // A document without a declared encoding is treated as UTF-8 from here on.
            encoding=doc.getCharEncoding();
            if (encoding==null) {
            	encoding = DEFAULT_SOAP_CHARSET;
            }

	    String addSOAPEnveloping = (String)wfc.getWFContent("ADD_SOAP_ENVELOPING");
            // Only a value that is present and not true in any case, such as false, means the
            // primary document already holds a full envelope to parse; an absent value or TRUE
            // wraps the body in a new envelope.
            if(addSOAPEnveloping!=null && (!addSOAPEnveloping.equalsIgnoreCase("true") )) {

                try                
                {
                    byte[] ary=null;

                    try {ary = doc.getBody();     
                        if (debug)
                        {LogService.logDebug("SOAP Envelope:" + doc.toString());}
                    }catch(java.sql.SQLException sqle) {
                        LogService.logException(sqle);
                    }
                    java.io.ByteArrayInputStream is=new java.io.ByteArrayInputStream(ary);
                    java.io.InputStreamReader isr=null;
                    
                    // if not null, be sure to use the document encoding
                    if (encoding!=null)
                        isr=new java.io.InputStreamReader(is,encoding);
                    else {
                        isr=new java.io.InputStreamReader(is); // get the Java default encoding
                        encoding=isr.getEncoding();
                        if (debug)
                        	LogService.logDebug("Document encoding is: " + encoding);
                    }
                    // The body is decoded with the document encoding, and that encoding is
                    // recorded on the SOAPDocument so signing and buildMessage can read it back
                    // through getEncoding.
                    soapdoc = new SOAPDocument(new org.xml.sax.InputSource(isr), this.resolver,
                                               new StringBuffer("http://schemas.xmlsoap.org/soap/envelope"), wfc);
                    soapdoc.setEncoding(encoding);
                } catch (java.io.UnsupportedEncodingException e) {
                LogService.logError("Error preparing SOAP request - " + e.getMessage());
                    // An unknown charset name stops the build with a SOAPException, which the
                    // handlers below turn into a failed status.
                    throw new SOAPException("Error preparing SOAP request - " + e.getMessage(), e);
                }
            } else {
                
                // A new envelope uses the SOAPEnvNSURI and SOAPEnvNSPrefix values. When they are
                // blank, it falls back to the SOAP 1.1 namespace with prefix "SOAP-ENV".
                soapdoc = new SOAPDocument(envelopeNSURI, envelopeNSPrefix);
                // Recorded so that signing and buildMessage read the same charset for a new
                // envelope as for a parsed one.
                soapdoc.setEncoding(encoding);
                // "borrow" the doc encoding property instead of querying MapEntry
                
                try { soapdoc.addBodyBlock(doc.getBody(), resolver); }  
                catch (java.sql.SQLException sqle) {
                    // If the body cannot be read, a null body block is added and the SQLException
                    // only logged, and processing continues.
                    soapdoc.addBodyBlock(null, resolver);
                    LogService.logException(sqle);
                }
                // Each child of SOAPHeaders is appended as a header block in document order; a
                // missing SOAPHeaders element adds none.
                NodeList soapHeaders = (NodeList)wfc.getWFElement("/ProcessData/SOAPHeaders/*");
                
                if (soapHeaders != null) {
                    for (int i = 0; i < soapHeaders.getLength(); i++) {
                        Node n = soapHeaders.item(i);
                        soapdoc.addHeaderBlock(n);
                    }
                }
                
            }
                // soapClaim element is supposed to be positioned as the first header
                // but null headerBlock does not get into SOAPHeader... look at this later
                soapdoc = com.obbenor.woodstock.services.soa.wsi.SOAPClaim.attachClaim(soapdoc);

            
            // In message mode 0, response elements from a stored responseDoc are copied into this
            // message's header.
            String msgMode = (String)wfc.getWFContent("messageMode");
            
            if ("0".equals(msgMode))
            {
            	Document headerDoc = (Document)wfc.getWFContent("responseDoc");
            	
            	if (headerDoc != null)
            	{
            		java.io.InputStream ist = headerDoc.getInputStream();
            		// The stored document is parsed into its own DOM so its header children can be
            		// walked.
            		org.w3c.dom.Document newDOM = XMLUtils.newDocument(ist);
            		NodeList chNodes = newDOM.getDocumentElement().getChildNodes();
            		if(chNodes.getLength() > 0) {
    					for(int k=0; k<chNodes.getLength(); k++)
    					{
    						org.w3c.dom.Node headerNode = chNodes.item(k);
    						
    						// Matching is by local-name suffix, so any element whose name ends in
    						// Header is scanned, and any element inside it ending in Response is
    						// copied.
    						if(headerNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && headerNode.getLocalName().endsWith("Header"))
    						{
    							NodeList lst = headerNode.getChildNodes();
    							if(lst.getLength() > 0)
    							{
    								for(int l=0; l<lst.getLength(); l++)
    								{
    									org.w3c.dom.Node responseNode = lst.item(l);
    									
    									if(responseNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && responseNode.getLocalName().endsWith("Response"))
    									{
    										org.w3c.dom.Document newDOC = soapdoc.getDOM();
    				    					org.w3c.dom.Element envElement= newDOC.getDocumentElement();
    				    					// The wsrm namespace declaration is set on the
    				    					// envelope root once per copied element; setting the
    				    					// same attribute again only replaces its value.
    				    					envElement.setAttribute("xmlns:wsrm", "http://docs.oasis-open.org/wsrm/2004/06/ws-reliability-1.1.xsd");
    										
    										soapdoc.addHeaderBlock(responseNode);
    									}
    								}
    							}
    						}
    					}
    				}
    				// Removed after use, so a later run of this service against the same context
    				// finds no responseDoc and copies nothing.
    				wfc.removeWFContent("responseDoc");
            	}
            }
        
            if (soapAttachments != null){
                numAttachments = soapAttachments.getLength();

                String contentIdPath = null;
                String contentId = null;
                String contentType = null;
                String contentSubtype = null;
                String charset = null;
                String docId = null;

                for (int i=1; i<=numAttachments; i++) {
                    // Paths are built per index; for i=2 this reads
                    // SOAPOutboundAttachments/SOAPAttachment2/@Content-ID.
                    contentIdPath = "SOAPOutboundAttachments/SOAPAttachment" + i + "/@Content-ID";
                    contentId = getAttributeValue(wfc, contentIdPath);
                    
                    Document attachment = wfc.getDocument("SOAPOutboundAttachments/SOAPAttachment" + i);
                    // An attachment without a Content-ID is left out of the map and so never
                    // packaged; two attachments with the same ID after cid: is removed leave only
                    // the later one, because put replaces the earlier entry.
                    if (contentId != null){
                        
                        // Get rid of any leading "cid:" string.
                        if (contentId.startsWith("cid:"))
                            contentId = contentId.substring(4); // drop cid:
                    
                        // get content type
                        contentIdPath = "SOAPOutboundAttachments/SOAPAttachment" + i + "/@ContentType";
                        // Each per-attachment attribute overrides the service-wide value from
                        // parms; for example ContentType="text" with no ContentSubtype gives
                        // text/octet-stream under the default subtype.
                        contentType = getAttributeValue(wfc, contentIdPath);
                        if (contentType == null)
                            contentType = AttachmentContentType;
                        
                        // get content subtype
                        contentIdPath = "SOAPOutboundAttachments/SOAPAttachment" + i + "/@ContentSubtype";
                        contentSubtype = getAttributeValue(wfc, contentIdPath);
                        if (contentSubtype == null)
                            contentSubtype = AttachmentContentSubtype;
                        
                        // get charset
                        contentIdPath = "SOAPOutboundAttachments/SOAPAttachment" + i + "/@Charset";
                        charset = getAttributeValue(wfc, contentIdPath);
                        if (charset == null)
                            charset = AttachmentCharset; // could get from property file
                        
                        // put document and properties into map
                        DocumentInfoImpl impl = new DocumentInfoImpl();
                        // The map carries each document with its MIME settings to signing, to the
                        // security header and to buildMessage.
                        impl.setDocument(attachment);
                        impl.setContentType(contentType);
                        impl.setContentSubtype(contentSubtype);
                        impl.setCharset(charset);
                        attachmentsMap.put(contentId, impl);
                    }
                }
            }
            
            // We'll employ the DigitalSignatureHandler class to hold shared processing
			// and initiate a digital signature on the SOAP message

			// Can specify a private key here 
            String privateKeyName = (String)wfc.getWFContent(SIGNING_KEY);
            // Only the string true, in any case, turns the security header on.
            String tmp = (String) wfc.getWFContent(INSERT_SECURITY_HEADER);
            boolean insertSecurityHeader = false;
            if (tmp != null && tmp.equalsIgnoreCase("true")) {
                insertSecurityHeader = true;
            }
            String securityTokenName = (String) wfc.getWFContent(SECURITY_TOKEN);
            String x509CertOption = (String) wfc.getWFContent(X509_CERTIFICATE_OPTION);

            // Without a security header, a token or a certificate option is an error, but signing
            // alone still runs when SIGN_WITH_KEY names a key.
            if (!insertSecurityHeader) {
                // if no header, cannot add parameters SecurityToken and/or X509_CERTIFICATE_OPTION, throw exception
                if (securityTokenName != null) {
                    String errorMsg = "you cannot specify a security token if not inserting a security header";
                    LogService.logError("invalid work flow parameter value specified for " + SECURITY_TOKEN);
                    throw new SOAPException(errorMsg, "Server");
                }
                if (x509CertOption != null) {
                	String errorMsg = "you cannot specify an X509 certificate option if not inserting a security header";
                    LogService.logError("invalid work flow parameter X509_CERTIFICATE_OPTION used");
                    throw new SOAPException(errorMsg, "Server");
                }
                
                // Call the digital signature method if there is a key to sign with
                // Pass the signing key privateKeyName into the method.

                if (privateKeyName != null) {

					// Runs before the DOM is serialized below, so anything it changes in the DOM
					// is part of the bytes that get packaged.
					DigitalSignatureHandler.signSOAPMessagePackage(soapdoc.getDOM(), soapdoc.getEncoding(),
							privateKeyName, attachmentsMap);
                }
                
            } // if !insertSecurityHeader
            else {
            	
            	// For example directreference selects 1 and keyidentifier selects 3; an unknown
            	// value or an empty string throws, and leaving the option out keeps 2.
            	int certOption = 2; // default is issuer serial (index into cert_options)
            	if (x509CertOption != null) {
            		boolean validOptionFound = false;
                    for (int i=1; i < cert_options.length; i++) {
                        if (x509CertOption.equalsIgnoreCase(cert_options[i])) {
                            certOption = i;
                            validOptionFound = true;
                            break;
                        }
                    }
                	if (!validOptionFound) {
                		String errorMsg = "invalid value " + x509CertOption +
                                          " specified for " + X509_CERTIFICATE_OPTION;
                        LogService.logError("invalid work flow parameter value specified for "
                              	 			+ X509_CERTIFICATE_OPTION);
                        throw new SOAPException(errorMsg, "Server");
                    }
                }
                
                // invoke buildSecurityHeader for sub-cases of options for security token,
                // digital signature or both or neither
                
                WSSProcessor securityProcessor = new WSSProcessor();
                
                // Like signing, this must run before the DOM is serialized, so the header is
                // present in the bytes that get packaged.
                securityProcessor.buildSecurityHeader(soapdoc.getDOM(), attachmentsMap,
                                                        privateKeyName, securityTokenName, certOption);      	
                
            } // else insert header
                        
            // Compute own message content
            byte[] bytes = WSSProcessor.getBytes(soapdoc.getDOM());
            // The serialized DOM is decoded with the document encoding, a CRLF appended, and
            // encoded again with the same field, so the trailing line break is written in that
            // charset.
            tmp = null;
            if (encoding!=null)
            {tmp=new String(bytes, encoding);}
            else
            {tmp=new String(bytes);}
            tmp = tmp+"\r\n";
			
            if (this.encoding!=null)
			{
				soapdocBytes=tmp.getBytes(this.encoding);
			}
			else
			{
				
				soapdocBytes=tmp.getBytes();            
			}
			
            if (debug)
                LogService.logDebug("soapdocBytes = \n"+new String(soapdocBytes));
            
            // prepare the completed SOAP message for workflow
            String soapAction = (String)wfc.getWFContent("SOAP_ACTION");
            
            // SOAP_ACTION, when present, becomes a SOAPAction header on the SOAP part or on the
            // multipart headers, depending on whether any attachments reached the map.
            Document newDoc=buildMessage(wfc, soapdoc, soapdocBytes, attachmentsMap, soapAction);

            String docBodyName=doc.getBodyName();
            
            // A primary document without a body name gives the package the name SOAP Request,
            // replacing the SOAP Message Package name that buildMessage set.
            if (docBodyName==null)
                docBodyName="SOAP Request";
            
            newDoc.setDocumentName(docBodyName);
            newDoc.setBodyName(docBodyName);
            // The packaged message replaces the original primary document, and status 0 is set
            // only after that succeeds.
            wfc.putPrimaryDocument(newDoc); // new document with actual document body (SOAP Message)
            wfc.setBasicStatus(0); // success
            if (debug)
                LogService.logDebug("SoapOutboundService processData() ending...");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // Each handler records the failure the same way and does not rethrow, so the caller
            // always gets the context back with basic status 1.
            LogService.logException("SOAP Document Encoding Exception", e);
            wfc.setBasicStatus(1); // error
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        }
        catch (com.obbenor.woodstock.services.soa.common.SOAPException e)
        {
            LogService.logException("SOAP Document Creation Exception", e);
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        }
        catch (java.sql.SQLException e)
        {
            LogService.logException("SQL Exception", e);
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        }
        catch (InstantiationException e)
        {
            // This handler and the two after it set the status without logging the exception.
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        }
        catch (TransformerException e) 
        {
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        } 
        catch (com.obbenor.woodstock.services.soa.securitytoken.InvalidTokenException ite) 
        {
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(ite.getMessage());
            wfc.setWFStatusRpt("Status_Report", ite.getMessage());	
        }
        catch (WSSecurityException wsse)
        {
            LogService.logException("Security Exception", wsse);
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(wsse.getLocalizedMessage());
            wfc.setWFStatusRpt("Status_Report", wsse.getLocalizedMessage());
        }
        catch (Exception e)
        {
            LogService.logException("Exception", e);
            wfc.setBasicStatus(1);
            wfc.setAdvancedStatus(e.getMessage());
            wfc.setWFStatusRpt("Status_Report", e.getMessage());
        }
        finally
        {
            // Runs after success and after every caught failure alike.
            wfc.unregisterThread();
        }
        return wfc;
    }
    
    /**
     * This method uses the WorkflowContext and soapDoc.
     * 
     * @param wfc - Sterling Commerce WorkFlowContext
     * @param soapDoc
     * @param soapAction - SOAPAction value or null if not present
     * @return com.obbenor.woodstock.workflow.Document
     * @throws Exception if a problem occurs
     */
    private Document buildMessage(com.obbenor.woodstock.workflow.WorkFlowContext wfc,
                                  com.obbenor.woodstock.services.soa.common.SOAPDocument soapDoc,
                                  byte[] soapDocBytes,
                                  HashMap attachmentsMap,
                                  String soapAction
                                  )
                                 throws Exception {
        // TODO: Assert soapDoc!=null
        Document outputDocument = null;
        String contentId = null;
        String contentType = null;
        String contentSubType = null;
        String encoding = null;
        int numAttachments = 0;
        // The SOAP bytes are stored in a new text/xml document so a DocumentReaderDT can stream
        // them as the first payload of the pipeline.
        Document newSOAPDocument = wfc.newDocument();
        
        newSOAPDocument.setContentType("text");
        newSOAPDocument.setContentSubType("xml");
        encoding = soapDoc.getEncoding();
        if(encoding != null) 
        {
          newSOAPDocument.setCharEncoding(encoding);
        }
        newSOAPDocument.setBody(soapDocBytes); // store DOM bytes
        
        DTInitParams initParams = new DTInitParams();
        initParams.setDocumentParam("INPUT_DOCUMENT",newSOAPDocument);
        // BUF_SIZE comes from the DT_BUF_SIZE value read in processData.
        initParams.setIntParam("BUF_SIZE",dtBufSize);

        // For SOAP part headers, start with Content-Type and Content-ID. Depending upon existence
        // of MIME parts, we then add either Date and SOAPAction, or multipart/related and boundary
        DTInitParams soapPartInitParams = new DTInitParams();            
        Headers soapPartHeaders = new Headers();
        // The Content-Type comes from the SOAPContentType, SOAPContentSubtype and SOAPCharset
        // parms, so with defaults it is text/xml with charset UTF-8, independent of the encoding
        // set on the document above.
        MIMEHeader soapContentTypeHeader = new MIMEHeader("content-type",
            SOAPContentType + "/" + SOAPContentSubtype); 
        encoding = soapDoc.getEncoding();
        soapContentTypeHeader.addParameter("charset",SOAPCharset);
        soapPartHeaders.addHeader(soapContentTypeHeader);
        // The SOAP part's ID comes from the primary document's Content-ID attribute, falling back
        // to its SCIObjectID attribute.
        contentId = getAttributeValue(wfc, "PrimaryDocument/@Content-ID");
        if (contentId == null) {
            contentId = getAttributeValue(wfc, "PrimaryDocument/@SCIObjectID");
        }
        
        // Get rid of any leading "cid:"
        if (contentId.startsWith("cid:")) {
            contentId = contentId.substring(4); // drop the cid:
        }
        
        // wrap with < and >
        if (contentId.charAt(0) == '<' && (contentId.endsWith(">")) )
        {
            // do nothing
        }
        else
            contentId = '<' + contentId + '>';
        
        // For example cid:abc becomes abc and then <abc>, while <abc> is used unchanged.
        RFC822Header contentIdHeader = new RFC822Header("content-id", contentId);
        soapPartHeaders.addHeader(contentIdHeader);
        // If no attachments use simple message with Date and SOAPAction headers
        if (attachmentsMap != null)
        {
            // A null map is treated as having no attachments.
            numAttachments = attachmentsMap.size();
        }
        // With no attachments the SOAP part is the whole message, so Date and SOAPAction go on it;
        // otherwise those headers move to the multipart headers below.
        if (numAttachments == 0)
        {
            String date = Headers.createGMTDateTime();
            RFC822Header dateHeader = new RFC822Header("date", date);
            soapPartHeaders.addHeader(dateHeader);
            if (soapAction != null) {
                RFC822Header soapActionHeader = new RFC822Header("SOAPAction", soapAction);
                soapPartHeaders.addHeader(soapActionHeader);
            }
        }
        soapPartInitParams.setObjectParam("HEADERS",soapPartHeaders);
        
        // Initialize the first stage in the DataFlowStage for reading the SOAP
        // Message as a payload(child) in the MIME Message Package.
        DataFlowStage payload1ReaderStage = new DataFlowStage(scheduler,DocumentReaderDT.class,new SmimeDTMap(),initParams);
        
        // Connect it to a MIMEPackerDT stage to handle the
        // SOAP Message as a MIME part in the Message Package. If there are
        // attachments, this stage also connects to the MultipartPackerDT Stage.
        DataFlowStage part1Stage = new DataFlowStage(scheduler,MIMEPackerDT.class,null,soapPartInitParams);
        // The SOAP reader feeds its packer; where the packer's output goes, to the writer or to
        // the multipart stage, is wired further down.
        payload1ReaderStage.addDownstreamStage(part1Stage); 

        // Create output document
        outputDocument = wfc.newDocument();       
        outputDocument.setDocumentName("SOAP Message Package");
        outputDocument.setBodyName("SOAP Message Package");
        
        DTInitParams docInitParams = new DTInitParams();
        docInitParams.setDocumentParam("OUTPUT_DOCUMENT",outputDocument);
        // The writer stage fills this output document, which is what buildMessage returns to
        // processData.
        docInitParams.setLongParam("WORKFLOW_ID",wfc.getWFID());
     
        // build the last stage
        DataFlowStage DocStage = new DataFlowStage(scheduler,DocumentWriterDT.class,null,docInitParams);
        
        // if there are attachments, modify stages and their connectivity
        if (numAttachments > 0)
        {
            // Prepare the configuration for the MultipartPackerDT stage
            DTInitParams multipartInitParams = new DTInitParams();
            Headers multipartHeaders = new Headers();
            MIMEHeader multipartContentTypeHeader = new MIMEHeader("content-type","multipart/related");
            // A fresh boundary is generated for each message, and the type parameter declares the
            // root part as text/xml.
            String boundary = Headers.createBoundary();
            multipartContentTypeHeader.addParameter("boundary",boundary);
            multipartContentTypeHeader.addParameter("type","text/xml"); // this implies the root may not be given explictly in the content-id
            multipartHeaders.addHeader(multipartContentTypeHeader);
            
            String mtdate = Headers.createGMTDateTime();
            RFC822Header multipartDateHeader = new RFC822Header("date", mtdate);
            multipartHeaders.addHeader(multipartDateHeader);
            if (soapAction != null) {
                RFC822Header multipartSoapActionHeader = new RFC822Header("SOAPAction", soapAction);
                multipartHeaders.addHeader(multipartSoapActionHeader);
            }
            
            multipartInitParams.setObjectParam("HEADERS",multipartHeaders);
            // With two attachments in the map this is 3: one part for the SOAP message plus one
            // per attachment.
            multipartInitParams.setIntParam("NUM_PARTS",attachmentsMap.size()+1); // add 1 for the SOAP message itself
            DataFlowStage multipartStage = new DataFlowStage(scheduler,MultipartPackerDT.class,null,multipartInitParams);
            // The SOAP part's packer is linked to the multipart stage before any attachment packer
            // is.
            part1Stage.addDownstreamStage(multipartStage);
            // The output of the MultipartPackerDT stage is connected to the document writer
            // after creating and linking the other stages.

			Headers partHeaders = null;
			DTInitParams partParams = null;
			DataFlowStage payloadReaderStage = null;
			DataFlowStage partStage = null;

			// Loop through the MIMEParts one by one and bind them through their
			// DocumentReaderDT's to MIMEPackerDT Stages into the MultipartPackerDT Stage.
			Iterator iter = attachmentsMap.keySet().iterator();
			// Attachments are visited in HashMap key order, which need not follow the
			// SOAPAttachment numbering.
			while (iter.hasNext()) {
				contentId = (String)iter.next();
				DocumentInfoImpl impl = (DocumentInfoImpl)attachmentsMap.get(contentId);
				Document attachment = impl.getDocument();
				
				partParams = new DTInitParams();

				partParams.setDocumentParam("INPUT_DOCUMENT",attachment);
				partParams.setIntParam("BUF_SIZE",dtBufSize);
				
				// Each attachment gets its own reader and packer pair, built the same way as the
				// SOAP part's.
				payloadReaderStage = new DataFlowStage(scheduler, DocumentReaderDT.class, new SmimeDTMap(), partParams);
				   
				// A new instance is needed here because the previous one was already handed to the
				// reader stage with its document settings.
				partParams = new DTInitParams();

				partHeaders = new Headers();
				contentType = impl.getContentType();
				// These fall back to the class defaults, not to the parm values; processData
				// already stored parm-based values for every entry it put in the map.
				if (contentType == null) {
					contentType = DEFAULT_ATTACHMENT_CONTENT_TYPE;
				}
				contentSubType = impl.getContentSubtype();
				if (contentSubType == null) {
					contentSubType = DEFAULT_ATTACHMENT_CONTENT_SUB_TYPE;
				}
				
				MIMEHeader ctype = new MIMEHeader("content-type",contentType + "/" + contentSubType);
                // A charset parameter is added only for text types, matched case-insensitively, so
                // application/octet-stream gets none.
                if ( contentType.compareToIgnoreCase("text") == 0) {
                    encoding = impl.getCharset();
                    if ( encoding != null){
                        ctype.addParameter("charset", encoding);
                    }
                }
                partHeaders.addHeader(ctype);
 
				// Map keys had cid: removed in processData and are wrapped here the same way as
				// the SOAP part's ID, so part1 becomes <part1>.
				if (contentId.charAt(0) == '<' && (contentId.endsWith(">")) ){
					// do nothing
				}
				else {
					// wrap with < and >
					contentId = '<' + contentId + '>';
				}
                RFC822Header partContentIdHeader = new RFC822Header("content-id",contentId);
				partHeaders.addHeader(partContentIdHeader);

				partParams.setObjectParam("HEADERS", partHeaders);
				partStage = new DataFlowStage(scheduler, MIMEPackerDT.class, null, partParams);

				// hook in MultipartPackerDT Stage
				payloadReaderStage.addDownstreamStage(partStage);
				// Reader to packer to multipart: every attachment joins the same multipart stage
				// as the SOAP part.
				partStage.addDownstreamStage(multipartStage);
			}
			// When attachments exist, only the multipart stage writes to the output document.
			multipartStage.addDownstreamStage(DocStage); // connect the output
        }
        else {
        	// connect the last stage to the output document
        	part1Stage.addDownstreamStage(DocStage);
        }
        
        // Waits on the first reader stage for the report of the whole pipeline; the default 60
        // seconds gives 60000 ms.
        long timeoutInMillis=pipelineTimeoutInSecs*1000L;
        FinalReport report=payload1ReaderStage.waitForFinalReport(timeoutInMillis);

        if (report==null) {
            // On timeout the pipeline is shut down and given 5 more seconds to report, only so the
            // result can be logged; the build fails either way.
            payload1ReaderStage.shutdown();
            report=payload1ReaderStage.waitForFinalReport(5000L);
            if (report!=null)
                LogService.logError("Pipeline shutdown report=[[["+"\r\n"+report.getXML()+"]]]");
            else
                LogService.logError("Pipeline shutdown timed out on shutdown report.");
            throw new SOAPException("Message build failed - null report");
        } else {
               
            if (debug) 
                LogService.logDebug("SOAOutboundService: Pipeline report=[[["+"\r\n"+report.getXML()+"]]]");
            
            // The overall status is read from the stages element of the report, and only FAILED,
            // in any case, counts as an error.
            XObject obj = report.runXpathExpression("/stages/@status");
            String failed=obj.str();
            
            if (debug)
                LogService.logDebug("Status " + failed);
            
            if (failed.compareToIgnoreCase("FAILED")==0 ) {
                String theError=null;
                try {                    
                    // The exception class of a failing stage becomes the error text; when no class
                    // can be read, theError stays null, nothing is thrown here and the output
                    // document is still returned.
                    obj = report.runXpathExpression("/stages/stage/exception-class");
                    if( obj != null)
                        theError=obj.str();
                }catch( Exception e) {LogService.logError("Error " + e);} // ignore, not necessary

                if (theError!=null && theError!="")
                    throw new SOAPException("Message build failed: "+theError);                
            }
        }
        
        // release the SOAP document in case it was saved to disk
        if (newSOAPDocument != null) {
            // The temporary SOAP input document is released through deleteUnpersisted and
            // deleteFromFS once the pipeline has reported; a failure thrown above skips this step.
            newSOAPDocument.deleteUnpersisted();
            newSOAPDocument.deleteFromFS();
        }
        
        return outputDocument;
    }
    
    /**
     * This method gets an Attribute value given its XPath.
     * @param wfc
     * @param xpath
     * @return @Attribute Value as a String
     */
    private String getAttributeValue(WorkFlowContext wfc,String xpath){
        String attrValue = null;
        Attr attrNode = null;
        
        // Returns a value only when the XPath matches exactly one node; no match or several
        // matches give null, and the path must select an attribute because the node is cast to
        // Attr.
        NodeList nl = (NodeList)wfc.getWFElement(xpath);
        if (nl != null && nl.getLength() == 1)
            attrNode = (Attr)nl.item(0);
        if (attrNode != null)
            attrValue = attrNode.getValue();
        
        return attrValue;
    }

    /**
     * Gets a "parm" from the workflow time parms OR from the runtime parms.
     * @param parmName
     * @param wfc
     * @return String value of parameter
     */
    private static final String getParm(String parmName,WorkFlowContext wfc) throws java.io.IOException {
        
        // see if workflow time parm is used (parms in work flow)
        Object parm = null;
        String value = null;
        // The value from wfc.getParm is kept only when the runtime content for the same name is
        // neither a String nor an Element; a String found there replaces it.
        value = wfc.getParm(parmName);
        
        // parm is still null at this point, so the runtime content is always consulted.
        if (parm == null) {
            // see if runtime parm is used (parms from holding document)
            parm = wfc.getWFContent(parmName);
        }
        
        if (parm instanceof String) {
            value = (String) parm;
        }
        else if (parm instanceof Element) {
            // if it's an Element, we'll serialize the contents
            // of the FIRST child element of the Element.
            // (the Element will be the standard <parm>xxxx</parm>
            // syntax - if other stuff is there, we'll ignore it)
            StringWriter buf = new StringWriter();
            // Output omits the XML declaration and is indented by four spaces.
            OutputFormat fmt = new OutputFormat();
            fmt.setOmitXMLDeclaration(true);
            fmt.setIndenting(true);
            fmt.setIndent(4);
            XMLSerializer serializer = new XMLSerializer(buf, fmt);
            // Only the first child node is used, and only if it is an element; for <parm>30</parm>
            // the first child is text, so nothing is written and the empty buffer's text is
            // returned.
            Node child = ((Element)parm).getFirstChild(); // just take the first one
            if (child instanceof Element) {
                serializer.serialize((Element)child);
            }
            value = buf.toString();
        }
        return value;
    }
}
