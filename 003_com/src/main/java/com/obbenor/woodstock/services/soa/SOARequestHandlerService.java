/*
 * Turns a SOAP message in a workflow context's primary document into workflow content for a
 * configured web service group. processData() finds the group's configuration from the "service"
 * parameter and tries to parse the document as a full SOAP document. If that parse raises a
 * SOAPException, the body is treated as a fragment and wrapped in an envelope. It then parses the
 * message, checks the principal and chooses a mode: 0 when the root type maps to a business
 * process, or 1 when the root type is a listed service. Mode 1 copies the message parameters into
 * the workflow content, and mode 0 validates the body against the mapped input schema and stores
 * it as the workflow element. Finally it records the mode and type, and may replace the primary
 * document with an attachment. The log and wsconfig fields are set by processData() and read by
 * the helpers, so the helpers depend on it running first.
 */
package com.obbenor.woodstock.services.soa;

import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.ServiceStoppedException;
import com.obbenor.woodstock.services.XLogger;
import com.obbenor.woodstock.services.soa.common.SOAPDocument;
import com.obbenor.woodstock.services.soa.common.SOAPException;
import com.obbenor.woodstock.services.soa.db.BPSchemaMapping;
import com.obbenor.woodstock.services.soa.db.WebServiceConfig;
import com.obbenor.woodstock.services.soa.util.AttachmentList;
import com.obbenor.woodstock.services.soa.util.DocumentFragmentInputStream;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextHelper;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaObject;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * @see IService
 */
public class SOARequestHandlerService implements IService 
{
	
	
	/** logger */

	XLogger log=null;
	/**
	 * Replaced on every processData() call; validateUser() reads it.
	 */
	WebServiceConfig wsconfig = null;

	
	/**
	 * @see IService#processData(WorkFlowContext)
	 */

	public WorkFlowContext processData(WorkFlowContext wfc) throws RemoteException, WorkFlowException, ServiceStoppedException, InterruptedIOException
	{
		String svcName=wfc.getServiceName();
		String defName=WorkFlowContextHelper.getServiceDefNameFromServiceName(svcName);
		// Built per call from the service and definition names, so log lines carry the current
		// service.
		log=new XLogger(defName, svcName);
		// Paired with unregisterThread() in the finally block, so the thread is unregistered on
		// both success and failure.
		wfc.harnessRegister();

		wfc.setBasicStatus(0);
		try
		{



			//lookup service (webservice group)
			String wsgroup = wfc.getParm("service");
			// Missing parameter is reported with code 1; a missing primary document later uses
			// code 4.
			if (wsgroup==null) throw new WorkFlowException("parameter 'service' is required", 1);
			wsconfig = WebServiceConfig.readByName(wsgroup);
			if (wsconfig==null) throw new WorkFlowException("Could not find WS Config named "+wsgroup);


			//PrimaryDocument to SOAP Message
			Document pd = wfc.getPrimaryDocument();
			if (pd==null) throw new WorkFlowException("Primary Document is required",4);

			//xml input stream



			String encoding=pd.getCharEncoding();
			SchemaResolver resolver = new SchemaResolver();
			resolver.setWorkFlowContext(wfc);
			SOAPDocument soapDocument = null;


			//If the encoding is not present then assume that the encoding is UTF-8
			boolean isFragmentedDocument = false;
			// Without a declared character encoding, the body is decoded as UTF-8.
			if (encoding == null) encoding = "UTF-8";
			try {
				byte[] primaryDocumentBody = pd.getBody();
				ByteArrayInputStream is = new ByteArrayInputStream(primaryDocumentBody);
				InputStreamReader isr = null;
				if (encoding != null) {
					isr = new InputStreamReader(is,encoding);
				} else {
					isr = new InputStreamReader(is);
					encoding = isr.getEncoding();
				}
				// A SOAPException raised here is not treated as a failure: it marks the body as a
				// fragment to be wrapped in an envelope below.
				soapDocument = new SOAPDocument(new InputSource(isr),resolver,null,wfc);
				Document soapPayload = wfc.newDocument();
				soapPayload.setCharEncoding("UTF8");
				StringBuffer payload = new StringBuffer();
				payload.append(new String(soapDocument.getPayloadNoXMLDeclaration(),"UTF8"));
				soapPayload.setBody(payload.toString().getBytes("UTF8"));
				pd = wfc.getPrimaryDocument();
			} catch (UnsupportedEncodingException unsupportedEncodingException) {
				log.logException(unsupportedEncodingException.getMessage(),unsupportedEncodingException);
				throw new WorkFlowException(unsupportedEncodingException);
			} catch (SOAPException soapException) {
				// From here on the document is parsed through DocumentFragmentInputStream instead
				// of directly.
				isFragmentedDocument = true;
				log.logDebug("The primary document is alreday fragmeted.");
			}

			MessageHolder hld = new MessageHolder();
			Document d = null;

			// The fragment wrapper below reuses this envelope name and URI, so both paths parse an
			// envelope of the same shape.
			hld.setEnvelopeName("mesa");
			hld.setEnvelopeURI("uri:sci");
			SOAProps soapProps = new SOAProps(wsgroup);
			// The inline attachment output stream has to be set before parse() so the attachment
			// bytes land in d during parsing.
			if (soapProps.useInlineAttachment())
			{
				d = wfc.newDocument();
				hld.setInlineAttachmentOutputStream(d.getOutputStream());
			}
			if (isFragmentedDocument) hld.parse (new DocumentFragmentInputStream(hld.getEnvelopeName(),hld.getEnvelopeURI(),pd.getInputStream()),true);
			else hld.parse (pd.getInputStream(),false);



			// Validating user if required. here that should be done
			validateUser( hld.principal, hld.auth, hld.authHashType);

			// Setting of the service mode
			// Requested Service Mode

			int mode = -1;


		    // The root type name from the parsed message drives the mode choice below.
		    String rootName = hld.typeName;
		    LogService.out.logDebug("SOARequestHandlerService rootName : "+ rootName);
		    ArrayList alBP = wsconfig.getComponentNames(0);
		    LogService.out.logDebug("SOARequestHandlerService alBP : "+ alBP);
			if (alBP!=null && alBP.size()>0)
		    {

				Hashtable hstRootBPMap  = BPSchemaMapping.getBPRootMapping(alBP);
				LogService.out.logDebug("SOARequestHandlerService hstRootBPMap : "+ hstRootBPMap);
				// Mapping keys are matched in upper case: a root "order" matches the key "ORDER",
				// and typeName becomes that key's mapped value.
				if(hstRootBPMap.get(rootName.toUpperCase()) != null)
				{
					mode = 0;
					hld.typeName = (String)hstRootBPMap.get(rootName.toUpperCase());
					LogService.out.logDebug("SOARequestHandlerService BPTOEXECUTE : "+ hld.typeName);
				}
			}
			// The service list is consulted only when no business-process mapping matched, so a
			// mapping wins over a service of the same name.
			if(mode == -1)
			{

				ArrayList alService = wsconfig.getComponentNames(1);
				LogService.out.logDebug("SOARequestHandlerService alService : "+ alService);
				// This lookup compares the exact root name, with case kept.
				if (alService!=null && alService.contains(rootName))
				{
					mode = 1;
					LogService.out.logDebug("SOARequestHandlerService SERVICETOEXECUTE : "+ hld.typeName);

				}
			}

			// In mode 1, each message parameter becomes workflow content under its own key.
			if (mode==1) {
			    String val = null;
			    String key = null;
			    Iterator i = hld.parameters.keySet().iterator();
			    while (i.hasNext()) {
			    	key = i.next().toString();
			    	val = (String)hld.parameters.get(key);
			    	wfc.setWFContent(key, val);
			    }
			} else if (mode==0) {
				if (hld.doc!=null)
				{
					Element rootMesa = hld.doc.getDocumentElement();
					// For a full message, the body is the envelope root's first child; for a
					// wrapped fragment, the envelope root itself is validated and stored.
					if(!isFragmentedDocument)
					{
						validateInput((Element)rootMesa.getFirstChild(),hld.typeName);
						wfc.setWFElement((Element)rootMesa.getFirstChild());
					}
					else
				    {
				    	validateInput(rootMesa,hld.typeName);
				    	wfc.setWFElement(hld.doc.getDocumentElement());
				    }
				}
			} else {
				// Mode -1 means neither list matched, so the request is rejected.
				throw new WorkFlowException("Requested Operation Type="+hld.typeName+" not valid for Service="+wsgroup);
			}

			// Stored as "0" or "1" for later steps to read.
			wfc.setWFContent("serviceMode",String.valueOf(mode));
			wfc.setWFContent("typeName",hld.typeName);

			// Without inline attachments, the attachment is found through the message's attachment
			// list and taken out of the context by its mapped name.
			if (!soapProps.useInlineAttachment())
			{
				AttachmentList al = new AttachmentList();
				al.setAttachmentRootName("SOAPRequestAttachments");
				String dname = null;
				try {
					al.findList(wfc.getMessageFromService());
					dname = al.getPath(hld.attachmentID);
					log.logDebug(hld.attachmentID+"="+dname);
				} catch (IOException e) {
					// A missing attachment list only logs a warning; processing continues without
					// a replacement document.
					log.logWarn("No attachments found in message.");
				}
				if (dname!=null) {
					d=wfc.removeDocument(dname);
					if (d==null) {
						log.logError("Document linkage not found.");
					}
				} else {
					log.logWarn("No document found for "+hld.attachmentID);
				}
			}

			// Final action to copy the primary document

			if (d!=null && d.getBody()!=null && d.getBody().length>0)
				wfc.putPrimaryDocument(d);


		} catch (IOException e) {
			// Each failure is logged and rethrown as a WorkFlowException; the finally block still
			// unregisters the thread.
			LogService.out.logException("SOARequestHandlerService Error : ", e);
			throw new WorkFlowException(e);
		} catch (SAXException e) {
			LogService.out.logException("SOARequestHandlerService Error : ", e);
			throw new WorkFlowException(e);
		} catch (SQLException e) {
			LogService.out.logException("SOARequestHandlerService Error : ", e);
			throw new WorkFlowException(e);
		}  catch (Exception e) {
			LogService.out.logException("SOARequestHandlerService Error : ", e);
			throw new WorkFlowException(e);
		} finally {
			wfc.unregisterThread();
		}


		return wfc;
	}


	private String getAttachmentID(Element e, String cid) {
		// drill down to the object ID for the named objects.  Return the mapped value
		// from the start point given.
		NodeList nl = e.getChildNodes();
		Element c = null;
		log.logDebug("Processing element named "+e.getLocalName());
		for (int i=0;i<nl.getLength();i++) {
			if (nl.item(i).getNodeType()==Element.ELEMENT_NODE) {
				c=(Element)nl.item(i);
				log.logDebug("Processing: Looking for attachment ID in "+c.getLocalName());
				if (cid.equals(c.getAttribute("Content-ID")))
					return c.getAttribute("SCIObjectID");
			}
		}
		return null;
	}


	/** returns the SOA type of the method requested */
	private int getServiceMode(String typeName) {
		int ret = 0;
		ArrayList al = wsconfig.getComponentNames(ret);
		if (al!=null && al.contains(typeName)) return ret;
		ret = 1;
		al = wsconfig.getComponentNames(ret);
		if (al!=null && al.contains(typeName)) return ret;
		return -1;
	}


	/** security interaction point */
	private void validateUser(String principal, String auth, String authHashType) throws WorkFlowException {
		// One exception object serves both rejection paths below.
		WorkFlowException wfe = new WorkFlowException("principal not authorized");

		ArrayList lst = wsconfig.getUsers();
		// An empty user list turns the check off; otherwise the principal must be in the list and
		// its stored user must accept the supplied credential.
		if (lst!=null && lst.size()==0) {
			// don't verify users
		} else {
			if (lst.contains(principal)) {
				// look up user password and authenticate
				User u = User.load(principal);
				if (u.isAuthenticated(auth)) {
					// pass on through

				} else {
					throw wfe;
				}

			} else {
				throw wfe;
			}
		}

	}


	/**
	 * Validation runs only when the mapping names an input schema and its validation setting is
	 * non-blank and not "false"; for example "true" enables it. A failed validation throws
	 * SAXException, which processData() rethrows as a WorkFlowException.
	 */
	public void validateInput(Element bodyElm,String bpName) throws Exception
	{
		BPSchemaMapping mapping = BPSchemaMapping.lookup(
				null, bpName);

		if(mapping!=null && mapping.getInputSchema()!=null && mapping.getInputSchema().trim().length()>0)
		{
			String validateinput = mapping.getInputSchemaValidation();
			if((validateinput!=null)&&(validateinput.trim().length()>0)&&!"false".equalsIgnoreCase(validateinput))
			{
				String name = mapping.getInputSchema();
				if((name!=null)&&(name.trim().length()>0))
				{
					if(bodyElm!=null)
					{
						if(SchemaObject.nameExists(name.toUpperCase()))
						{
							SchemaObject so = new SchemaObject(name);

							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							// External entities are turned off while the stored schema text is
							// parsed.
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							DocumentBuilder bld = dbf.newDocumentBuilder();
							org.w3c.dom.Document schemaDoc = bld.parse(new ByteArrayInputStream(so.getData()));
							String targetnamespace = so.getNamespace(); 
							// Falls back to the schema's own targetNamespace attribute when the
							// stored object has no namespace.
							if (targetnamespace==null || targetnamespace.trim().length()<=0) {
								targetnamespace = schemaDoc.getDocumentElement().getAttribute("targetNamespace");
								if (targetnamespace==null) throw new IOException("targetNamespace required in schema.");
							}						
							SchemaFactory schemaFactory =
								SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
							// fix schemadoc if not using the necessary namespace or pass alternate defs...
							schemaDoc.getDocumentElement().setAttribute("targetNamespace",targetnamespace);
							// The schema root is given the chosen namespace as both target and
							// default namespace, then reserialized so SchemaFactory compiles the
							// adjusted text.
							schemaDoc.getDocumentElement().setAttribute("xmlns",targetnamespace);
							ByteArrayOutputStream schemabos = new ByteArrayOutputStream();
							OutputStreamWriter schemawriter= new OutputStreamWriter(schemabos, "UTF-8");
							OutputFormat fmt = new OutputFormat("XML", "UTF-8", true);
							fmt.setOmitXMLDeclaration(true);
							XMLSerializer ser = new XMLSerializer(fmt);
							ser.setOutputCharStream(schemawriter);
							ser.serialize(schemaDoc);
							schemawriter.flush();
							schemabos.flush();
							Schema schema = schemaFactory.newSchema(new StreamSource(new ByteArrayInputStream(schemabos.toByteArray())));
							Validator validator = schema.newValidator();

							// Checks the DOM element directly, so the body never has to be
							// serialized for validation.
							validator.validate(new DOMSource(bodyElm));
						}else
						{
							// A schema name that is configured but not stored is an error, and
							// processData() rethrows it.
							throw new Exception("The schema "+ name.toUpperCase()+" doesn't exist in the system");
						}
					}else{
						throw new Exception("The SOAP Request body doesn't contain the necessary elements");
					}
				}else{
					throw new Exception("Output schema validation has been enabled without an output schema selected in the BP schema mapping. \n Please de-select this option or select an output schema");
				}
			}
		}

	}
}
