package com.obbenor.woodstock.services.soa.common;

import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/*
 * The representation of a SOAP Document inside of an XML Document.  This class can be constructed by two means:
 * 1). Passing in a raw InputStream for parsing or 2) Manually constructing the SOAPDocument
*/
public class SOAPDocument  {

	/**
	 * The namespace prefix string for Namespace declarations
	 */
	protected static final String XMLNS = "xmlns:";

	/**
	 * The tag value that denotes the Body element in a SOAP Message
	 */
	protected static final String BODY = "Body";

	/**
	 * The tag value that denotes the Envelope element in a SOAP Message
	 */
	protected static final String ENVELOPE = "Envelope";

	/**
	 * The tag value that denotes the Header element in a SOAP Message
	 */
	protected static final String HEADER = "Header";

	/**
	 * The tag value that denotes the faultCode element in a SOAP Message
	 */
	protected static final String FAULTCODE = "faultcode";

	/**
	 * The tag value that denotes the Fault element in a SOAP Message
	 */
	protected static final String FAULT_TAG = "Fault";

	/**
	 * The tag value that denotes the DSIG element in a SOAP Message
	 */
	protected static final String DSIG_TAG = "Signature";

	/**
	 * The mustUnderstand attribute value in a SOAP Message
	 */
	public static final String MUST_UNDERSTAND = "mustUnderstand";

	/**
	 * The actor attribute value in a SOAP Message
	 */
	public static final String ACTOR = "actor";

	/**
	 * The role attribute value in a SOAP Message
	 */
	public static final String ROLE = "role";

	/**
	 * The default SOAP Envelope Namespace URI (SOAP 1.2)
	 */
	public static final String DEFAULT_ENVELOPE_NS_URI = "http://www.w3.org/2003/05/soap-envelope";

    /**
     * The SOAP 1.1 envelope URI
     */
	public static final String SOAP1_1_ENVELOPE_NS_URI = "http://schemas.xmlsoap.org/soap/envelope";


    /**
	 * The default SOAP Envelope Namespace Prefix
	 */
	public static final String DEFAULT_ENVELOPE_PREFIX = "SOAP-ENV";

    /**
	 * The default SOAP Fault Namespace URI (SOAP 1.2)
	 */
	public static final String DEFAULT_SOAP_FAULT_NS_URI = "http://www.w3.org/2003/05/soap-faults";

	/**
	 * The default SOAP Fault Namespace URI (SOAP 1.1)
	 */
	public static final String SOAP1_1_FAULT_NS_URI = "http://www.w3.org/2001/06/soap-faults";

	/**
	 * The default SOAP Fault Namespace Prefix
	 */
	public static final String DEFAULT_SOAP_FAULT_PREFIX = "SOAP-FAULT";


	/**
	 * The default SOAP Actor Value to target for the first SOAP Node (the Sender).  This is used in place of the default
	 * of (not entering an actor at all).
	 */
	public static final String ACTOR_IS_FIRST_NODE_URI = "http://www.w3.org/2003/05/soap-envelope/actor/next";

	/**
	 * The default XMLDSIG Namespace URI
	 */
	public static final String DSIG_NS_URI = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * The default SOAP 1.1 DSIG Namespace URI
	 */
	public static final String SOAP_DSIG_NS_URI = "http://schemas.xmlsoap.org/soap/security/2000-12";

	/**
	 * The default SOAP Envelope Namespace URI (SOAP 1.1)
	 */
	public static final String SOAP_2001_06_ENVELOPE_NS_URI = "http://www.w3.org/2001/06/soap-envelope";

	/**
	 * The SOAP role value that targets the ultimate receiver of the message
	 */
	public static final String ACTOR_IS_ULTIMATE_RECEIVER = "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver";

	private static final String SOAP_1_2_SERVER_ERROR = (new StringBuffer(DEFAULT_ENVELOPE_PREFIX)).append(":").append("Receiver").toString();
	private static final String SOAP_1_2_CLIENT_ERROR = (new StringBuffer(DEFAULT_ENVELOPE_PREFIX)).append(":").append("Sender").toString();

	/**
	 * The DOM Document that the SOAPDocument represents.
	 */
	protected Document theDoc = null;

	/**
	 * The Envelope Element tag
	 */
	protected Element envelope = null;

	/**
	 * The Header Element tag
	 */
	protected Element header = null;

	/**
	 * The Body Element tag
	 */
	protected Element body = null;

	/**
	 * The NodeList that comprise the payload
	 */
	protected NodeList payload = null;

	/**
	 * The namespace prefix for the SOAP Envelope namespace. (Default = SOAP-ENV).
	 */
	protected String nsEnvelopePrefix = DEFAULT_ENVELOPE_PREFIX;

	/**
	 * The namespace URI to use for the SOAP Envelope (Default = DEFAULT_ENVELOPE_NS_URI).
	 */
	protected String nsEnvelopeURI = DEFAULT_ENVELOPE_NS_URI;

    /**
     * The xml encoding value
     */
    protected String encoding = null;

	/**
	 * Default constructor for creating a SOAP Message manually.
	 */
	public SOAPDocument() {

	}

	/**
	 * Constructor for creating a SOAP Message manually with a fault as its body.
	 *
	 * @param faultCode the SOAP fault code for this SOAP fault.
	 * @param faultString the SOAP fault string for this SOAP fault.
	 * @param faultActor the SOAP fault actor for this SOAP fault.
	 * @param faultDetail the SOAP detail element for this SOAP fault.
	 * @param envelopeNSPrefix the namespace prefix for the SOAP Envelope namespace.  If passing an empty string, use ""
	 * instead of null.
	 * @param envelopeNSURI the namespace URI for the SOAP Envelope namespace.  If passing an empty string, use ""
	 * instead of null.
	 */
	public SOAPDocument(String faultCode, String faultString, String faultActor, String faultDetail,
						String envelopeNSPrefix, String envelopeNSURI) {
		theDoc = new DocumentImpl();
		nsEnvelopeURI = envelopeNSURI;
		nsEnvelopePrefix = envelopeNSPrefix;

		// createElementNS with a non-null URI needs nsEnvelopeURI set, and setPrefix with a null
		// or mismatched prefix can throw a DOMException. Callers must pass non-null values.
		envelope = theDoc.createElementNS(nsEnvelopeURI, ENVELOPE);
        envelope.setPrefix(nsEnvelopePrefix);
		// The xmlns:prefix declaration is added explicitly because the DOM alone does not emit a
		// namespace declaration when serializing.
		envelope.setAttribute(XMLNS + nsEnvelopePrefix, nsEnvelopeURI);
		theDoc.appendChild(envelope);

		body = theDoc.createElementNS(nsEnvelopeURI, BODY);
        body.setPrefix(nsEnvelopePrefix);
		envelope.appendChild(body);
		// faultString is required in both layouts, so a null becomes a placeholder text.
		if (faultString == null) faultString = "Unknown Error";

		// Only an exact match on the SOAP 1.2 URI gets the 1.2 layout of Code/Value and
		// Reason/Text. Any other URI, including the 2001 draft, gets the SOAP 1.1
		// faultcode/faultstring layout.
		if (nsEnvelopeURI.equals(DEFAULT_ENVELOPE_NS_URI)) {
            createFaultDetailsSoap1_2(faultCode, faultString, faultActor, faultDetail);
        }
        else { //assume SOAP 1.1
            createFaultDetailsSoap1_1(faultCode, faultString, faultActor, faultDetail);
        }
	}

    private void createFaultDetailsSoap1_1(String faultCode, String faultString, String faultActor, String faultDetail) {
        envelope.setAttribute(XMLNS + SOAPDocument.DEFAULT_SOAP_FAULT_PREFIX, SOAP1_1_FAULT_NS_URI);                
        Element fault = theDoc.createElementNS(SOAP1_1_FAULT_NS_URI, "Fault");
        fault.setPrefix(nsEnvelopePrefix);
        body.appendChild(fault);
        // A null code defaults to the SOAP 1.1 Server code.
        if(faultCode == null){
            faultCode = "Server";
        }
        Element faultcode = theDoc.createElementNS(SOAP1_1_ENVELOPE_NS_URI, FAULTCODE);
        faultcode.setPrefix(nsEnvelopePrefix);
        fault.appendChild(faultcode);
        Text faultCodeValue = theDoc.createTextNode(faultCode);
        faultcode.appendChild(faultCodeValue);
        Element faultstring = theDoc.createElementNS(SOAP1_1_ENVELOPE_NS_URI, "faultstring");
        faultstring.setPrefix(nsEnvelopePrefix);
        fault.appendChild(faultstring);
        Text faultStringValue = theDoc.createTextNode(faultString);
        faultstring.appendChild(faultStringValue);

        // faultactor and detail are optional and omitted entirely when null. The detail is written
        // as plain text, not as child elements.
        if(faultActor !=null){
            //faultactor according to SOAP 1.1 can be set or omitted. If omitted it should be the
            //receiever address
            Element faultactor = theDoc.createElementNS(SOAP1_1_ENVELOPE_NS_URI, "faultactor");
            faultactor.setPrefix(nsEnvelopePrefix);
            fault.appendChild(faultactor);
            Text faultActorValue = theDoc.createTextNode(faultActor);
            faultactor.appendChild(faultActorValue);
        }

        if(faultDetail != null){
            Element faultdetail = theDoc.createElementNS(SOAP1_1_ENVELOPE_NS_URI, "detail");
            faultdetail.setPrefix(nsEnvelopePrefix);
            fault.appendChild(faultdetail);
            Text faultDetailValue = theDoc.createTextNode(faultDetail);
            faultdetail.appendChild(faultDetailValue);
        }
    }

    private void createFaultDetailsSoap1_2(String faultCode, String faultString, String faultActor, String faultDetail) {
        envelope.setAttribute(XMLNS + SOAPDocument.DEFAULT_SOAP_FAULT_PREFIX, DEFAULT_SOAP_FAULT_NS_URI);
        Element fault =  theDoc.createElementNS(nsEnvelopeURI, "Fault");
        fault.setPrefix(nsEnvelopePrefix);
        body.appendChild(fault);

        // The SOAP 1.1 codes Server and Client are mapped to their 1.2 counterparts, and null
        // becomes "SOAP-ENV:Receiver". The literal prefix SOAP-ENV is used even when
        // nsEnvelopePrefix differs. Any other code passes through unchanged.
        if (faultCode == null)  
            faultCode = SOAP_1_2_SERVER_ERROR;
        else if (faultCode.equals("Server")) 
            faultCode = SOAP_1_2_SERVER_ERROR;
        else if (faultCode.equals("Client")) 
            faultCode = SOAP_1_2_CLIENT_ERROR;
        
        Element faultcode = theDoc.createElementNS(nsEnvelopeURI, "Code");
        faultcode.setPrefix(nsEnvelopePrefix);
        fault.appendChild(faultcode);
        Element faultCodeValue = theDoc.createElementNS(nsEnvelopeURI, "Value");
        faultCodeValue.setPrefix(nsEnvelopePrefix);
        faultcode.appendChild(faultCodeValue);
        Text faultCodeValueText = theDoc.createTextNode(faultCode);
        faultCodeValue.appendChild(faultCodeValueText);

        Element faultReason = theDoc.createElementNS(nsEnvelopeURI, "Reason");
        faultReason.setPrefix(nsEnvelopePrefix);
        fault.appendChild(faultReason);
        Element faultReasonText = theDoc.createElementNS(nsEnvelopeURI, "Text");
        faultReasonText.setPrefix(nsEnvelopePrefix);
        // SOAP 1.2 requires an xml:lang on each Reason/Text.
        faultReasonText.setAttribute("xml:lang", "en-US");
        faultReason.appendChild(faultReasonText);
        Text faultStringTextValue = theDoc.createTextNode(faultString);
        faultReasonText.appendChild(faultStringTextValue);


        if(faultActor !=null){
            //faultactor according to SOAP 1.2 can be set or omitted.  If omitted it should be the
            //receiver address
            Element faultactor = theDoc.createElementNS(nsEnvelopeURI, "Role");
            faultactor.setPrefix(nsEnvelopePrefix);
            fault.appendChild(faultactor);
            Text faultActorValue = theDoc.createTextNode(faultActor);
            faultactor.appendChild(faultActorValue);
        }

        if(faultDetail != null){
            Element faultdetail = theDoc.createElementNS(nsEnvelopeURI, "Detail");
            faultdetail.setPrefix(nsEnvelopePrefix);
            fault.appendChild(faultdetail);
            Text faultDetailValue = theDoc.createTextNode(faultDetail);
            faultdetail.appendChild(faultDetailValue);
        }
    }

    /**
	 * Constructor to build a SOAP Message with an empty payload.
	 *
	 * @param nsEnvelopeURI the namespace URI to use for the SOAP Envelope namespace
	 * @param nsEnvelopePrefix the namespace prefix to use for the SOAP Envelope namespace
	 */
	public SOAPDocument(String nsEnvelopeURI, String nsEnvelopePrefix) {
		this.nsEnvelopeURI = nsEnvelopeURI;
		this.nsEnvelopePrefix = nsEnvelopePrefix;

		theDoc = new DocumentImpl();
        envelope = theDoc.createElementNS(nsEnvelopeURI, ENVELOPE);
        envelope.setPrefix(nsEnvelopePrefix);
		envelope.setAttribute(XMLNS + nsEnvelopePrefix, nsEnvelopeURI);
		theDoc.appendChild(envelope);
		body = theDoc.createElementNS(nsEnvelopeURI, BODY);
        body.setPrefix(nsEnvelopePrefix);
		envelope.appendChild(body);
	}

	/**
	 * Constructor to deserialze a SOAP Message from a raw Http Message.
	 *
	 * @param source the raw Http Request containing the SOAP Document
	 * @param resolver the class that provides for XML Entity resolution over the network
	 *
	 * @exception SOAPException if the source is not valid XML
	 */
	public SOAPDocument(InputSource source, SchemaResolver resolver) throws SOAPException {
		this(source, resolver, null, null);
	}

	/*
	 * Constructor to deserialze a SOAP Message from an XML Document
	 *
	 * @param dom   the Document object containing the SOAP Message payload
	 * @param wfc   the WorkFlowContext
	 *
	 * @exception SOAPException if the source is not valid XML
	 */
	public SOAPDocument(Document dom, WorkFlowContext wfc) throws SOAPException {
		theDoc = dom;

		Element tmp = theDoc.getDocumentElement();
		// getLocalName is null for an element built without namespaces, which makes this throw
		// NullPointerException. An Envelope in the wrong namespace is caught separately below as
		// VersionMismatch.
		if(tmp.getLocalName().compareTo(SOAPDocument.ENVELOPE) == 0) {
			envelope = tmp;

			// We support SOAP 1.1 and 1.2 namespaces here.
			String soapNamespace = tmp.getNamespaceURI();
			// startsWith rather than equals, so a URI with a trailing slash or other suffix on a
			// supported envelope namespace is accepted too.
			if(soapNamespace!=null
				&& ( soapNamespace.startsWith(DEFAULT_ENVELOPE_NS_URI)
					|| soapNamespace.startsWith(SOAP1_1_ENVELOPE_NS_URI)
					|| soapNamespace.startsWith(SOAP_2001_06_ENVELOPE_NS_URI)
				)
			) {
				nsEnvelopePrefix = tmp.getPrefix();
				nsEnvelopeURI = soapNamespace;
				if(wfc!=null) {
					// The prefix is stored in the workflow only when present, and the URI is
					// always stored, so a default-namespace envelope leaves no SOAPEnvNSPrefix
					// entry.
					if ((nsEnvelopePrefix != null) && (nsEnvelopePrefix != "")) {
						wfc.setWFContent("SOAPEnvNSPrefix", nsEnvelopePrefix);
					}
					wfc.setWFContent("SOAPEnvNSURI", soapNamespace);
				}
				NodeList nl = envelope.getChildNodes();
				// Only direct children of Envelope are searched, and the first match by local name
				// in any namespace wins. A missing Header is allowed, and a missing Body is a
				// Client fault.
				header = searchNodesForElementTag(nl, HEADER);
				body = searchNodesForElementTag(nl, BODY);
				if(body != null) payload = body.getChildNodes();
				else {
					throw new SOAPException("Invalid SOAP Message - Body element is missing.", "Client");
				}
			}
			else {
				throw new SOAPException("Invalid SOAP Message - Envelope namespace not found or not supported.", "VersionMismatch");
			}
		}
		else {
			throw new SOAPException("Invalid SOAP Message - Envelope element is missing.", "Client");
		}
	}
	/**
	 * Constructor to deserialze a SOAP Message from a raw Http Message.
	 *
	 * @param source the raw Http Request containing the SOAP Document
	 * @param resolver the class that provides for XML Entity resolution over the network
	 * @param namespaceAttributes not used.
	 * @param wfc the WorkFlowContext
	 *
	 * @exception SOAPException if the source is not valid XML
	 */
	public SOAPDocument(InputSource source, SchemaResolver resolver,  StringBuffer namespaceAttributes, WorkFlowContext wfc) throws SOAPException {
        {
            DOMParser parser = new DOMParser();
            try
            {
                // This must be set before parse(). A SAXException from an unrecognised feature is
                // reported as a Client parse failure by the catch below.
                disableExternalEntities(parser);
                parser.setEntityResolver(resolver);
                parser.setErrorHandler(new DocumentBuilderErrorHandler());
                parser.parse(source);
				theDoc = parser.getDocument();

				Element tmp = theDoc.getDocumentElement();
				// The document's root element must be Envelope, and a different root is reported
				// as a Client fault before the namespace is checked.
				if(tmp.getLocalName().compareTo(SOAPDocument.ENVELOPE) != 0) {
					throw new SOAPException("Invalid SOAP Message - Envelope element is missing.", "Client");
				}
				envelope = tmp;

				// We support SOAP 1.1 and 1.2 namespaces here.
				String soapNamespace = tmp.getNamespaceURI();
				if(soapNamespace==null
					|| !(soapNamespace.startsWith(DEFAULT_ENVELOPE_NS_URI)
						|| soapNamespace.startsWith(SOAP1_1_ENVELOPE_NS_URI)
						|| soapNamespace.startsWith(SOAP_2001_06_ENVELOPE_NS_URI)
					)
				) {
					throw new SOAPException("Invalid SOAP Message - Envelope namespace not found or not supported.", "VersionMismatch");
				}

				nsEnvelopePrefix = tmp.getPrefix();
				nsEnvelopeURI = soapNamespace;
				if(wfc!=null) {
					if ((nsEnvelopePrefix != null) && (nsEnvelopePrefix != "")) {
						wfc.setWFContent("SOAPEnvNSPrefix", nsEnvelopePrefix);
					}
					wfc.setWFContent("SOAPEnvNSURI", soapNamespace);
				}

				NodeList nl = envelope.getChildNodes();

				header = searchNodesForElementTag(nl, HEADER);

				body = searchNodesForElementTag(nl, BODY);
				if(body != null) payload = body.getChildNodes();
				else {
					throw new SOAPException("Invalid SOAP Message - Body element is missing.", "Client");
				}
            }
            catch(IOException e){
				// Read and parse failures are both reported as Client faults, since they come from
				// the incoming message.
				throw new SOAPException("An error occurred while reading the SOAP Message.  The message may not be valid.", "Client", e);
            }
            catch(SAXException e){
				throw new SOAPException("An error occurred while reading the SOAP Message.  The message may not be valid.", "Client", e);
            }

		}
    }
    /**
	 * Constructor to deserialze a SOAP Message from a raw Http Message.
	 *
	 * @param source the raw Http Request containing the SOAP Document
	 * @param resolver the class that provides for XML Entity resolution over the network
	 * @param wfc the WorkFlowContext
	 *
	 * @exception SOAPException if the source is not valid XML
	 */
	public SOAPDocument(InputSource source, SchemaResolver resolver,  WorkFlowContext wfc) throws SOAPException {
	
        DOMParser parser = new DOMParser();
        try {
			disableExternalEntities(parser);
			parser.setEntityResolver(resolver);
			parser.setErrorHandler(new DocumentBuilderErrorHandler());
			parser.parse(source);
			theDoc = parser.getDocument();

			Element tmp = theDoc.getDocumentElement();
			if(tmp.getLocalName().compareTo(SOAPDocument.ENVELOPE) != 0) {
				throw new SOAPException("Invalid SOAP Message - Envelope element is missing.", "Client");
			}
			envelope = tmp;

			// We support SOAP 1.1 and 1.2 namespaces here.
			String soapNamespace = tmp.getNamespaceURI();
			if(soapNamespace==null
				|| !(soapNamespace.startsWith(DEFAULT_ENVELOPE_NS_URI)
					|| soapNamespace.startsWith(SOAP1_1_ENVELOPE_NS_URI)
					|| soapNamespace.startsWith(SOAP_2001_06_ENVELOPE_NS_URI)
				)
			) {
				throw new SOAPException("Invalid SOAP Message - Envelope namespace not found or not supported.", "VersionMismatch");
			}
			
			nsEnvelopePrefix = tmp.getPrefix();
			nsEnvelopeURI = soapNamespace;
			if(wfc!=null) {
				if ((nsEnvelopePrefix != null) && (nsEnvelopePrefix != "")) {
					wfc.setWFContent("SOAPEnvNSPrefix", nsEnvelopePrefix);
				}
				wfc.setWFContent("SOAPEnvNSURI", soapNamespace);
			}

			NodeList nl = envelope.getChildNodes();
			header = searchNodesForElementTag(nl, HEADER);
			body = searchNodesForElementTag(nl, BODY);
			if(body != null) payload = body.getChildNodes();
			else {
				throw new SOAPException("Invalid SOAP Message - Body element is missing.", "Client");
			}

		}
		catch(IOException e){
			throw new SOAPException("An error occurred while reading the SOAP Message.  The message may not be valid.", "Client", e);
		}
		catch(SAXException e){
			throw new SOAPException("An error occurred while reading the SOAP Message.  The message may not be valid.", "Client", e);
		}
	}

	/**
	 * External general and parameter entities and external DTD loading are switched off before
	 * parsing, so input is parsed without fetching anything those declarations point to, and the
	 * parser's security manager bounds entity expansion. This must run before parse() to take
	 * effect.
	 */
	private static void disableExternalEntities(DOMParser parser) throws SAXException {
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	}

	private void copyOverEnvelopeNamespaces(Element body, StringBuffer namespaceAttributes) {

		// With a buffer, the envelope's namespace declarations are appended to it as text. Without
		// one, they are set on the first element child of Body so that element can stand alone.
		boolean hasRootTag = (namespaceAttributes != null);
		Element bodyChildElement = null;
		if(!hasRootTag) {
			// then find the first body child element and add the namespace declarations to it.
			// Most likely this is an unstructured message.
			NodeList nodelist = body.getChildNodes();
			for(int i = 0; i < nodelist.getLength(); i++) {
				if(nodelist.item(i) instanceof org.w3c.dom.Element) {
					bodyChildElement = (Element)nodelist.item(i);
					break;
				}
			}
		}

		// get attributes from previous parse
		NamedNodeMap attributes = envelope.getAttributes();
		if(attributes != null) {
			int numAttributes = attributes.getLength();
			for(int i = 0; i < numAttributes; i++) {
				Attr attribute = (Attr)attributes.item(i);
				String prefix = attribute.getPrefix();
				// Only attributes whose prefix is xmlns are copied. A default xmlns declaration
				// without a prefix is not.
				if((prefix != null) && (prefix.equalsIgnoreCase("xmlns"))) {
					if(hasRootTag && (namespaceAttributes != null)) {
						namespaceAttributes.append(" ");
						namespaceAttributes.append(attribute.toString());
						namespaceAttributes.append(" ");
					}
					else if (bodyChildElement != null){
						bodyChildElement.setAttribute(attribute.getName(), attribute.getValue());
					}
				}
			}
		}
	}

	/**
	 * The utility function called by all the constructors to search through the top level nodes for a particular DOM entity.
	 *
	 * @param nl the NodeList to search through.
	 * @param searchTag the local name of the DOM entity we are searching for
	 *
	 * @return the tag that was found or null if not found.
	 */
	protected Element searchNodesForElementTag(NodeList nl, String searchTag) {
		Element result = null;
		int len = nl.getLength();
		Node n;
		for(int i = 0; i < len; i++) {
			n = nl.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE &&
				((Element)n).getLocalName().compareTo(searchTag) == 0)
			{
				result = (Element)n;
				break;
			}
		}
		return result;
	}

	/**
	 * Sets the default Envelope Namespace URI and prefix to use.
	 *
	 * @param the namespace URI to use for the SOAP Envelope and Fault namespaces.
	 * @param the namespace prefix to use for the SOAP Envelope namespace.
	 */
	public void setEnvelopeNS(String nsEnvelopeURI, String nsEnvelopePrefix) {
		// This only changes the values used for elements created later. Elements already built
		// keep their namespace and prefix.
		this.nsEnvelopeURI = nsEnvelopeURI;
		this.nsEnvelopePrefix = nsEnvelopePrefix;
	}

	/**
	 * Adds a body block into the SOAP Message entity.
	 *
	 * @param the entity to add as a child of the BODY entity.
	 * @throws SOAPException if the body block cannot be added.
	 */
	public void addBodyBlock(byte[] data, SchemaResolver resolver) throws SOAPException {
        
        DOMParser parser = new DOMParser();
        try {
            //The data bytes could be any encoding including for instance UTF-16
            //we use the use the input stream here instead of the in memory byte array
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            InputStreamReader isr = null;
            // The first call with no preset encoding reads with the platform default charset and
            // records its name. Later calls reuse it, so all body blocks are decoded the same way
            // unless setEncoding is called.
            if(encoding != null){
                isr = new InputStreamReader(is, encoding);
            }
            else {
                isr = new InputStreamReader(is);
                encoding = isr.getEncoding();
            }
            disableExternalEntities(parser);
            parser.setEntityResolver(resolver);
            parser.setErrorHandler(new DocumentBuilderErrorHandler());
            // A Reader is passed so the chosen charset decides decoding, not any encoding named in
            // the block's own XML declaration.
            parser.parse(new InputSource(isr));

            Document temp = parser.getDocument();
            Element tmpBodyBlock = temp.getDocumentElement();
			// The parsed root belongs to a separate Document and must be imported into theDoc
			// before it can be appended. The deep copy brings all descendants.
			Node bodyBlock = theDoc.importNode(tmpBodyBlock, true);

			// This throws NullPointerException when body is null, as after the default
			// constructor, and that exception is not caught here.
			body.appendChild(bodyBlock);

        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            String errorMsg = "An unsupported encoding exception occured while adding a body blcok";
            throw new SOAPException(errorMsg, "Server", unsupportedEncodingException);
        } catch (SAXException saxException) {
            String errorMsg = "A parsing exception occured while adding a body blcok";
            throw new SOAPException(errorMsg, "Server", saxException);
        } catch (IOException ioException) {
            String errorMsg = "A IOExcption occured while adding a body blcok";
            throw new SOAPException(errorMsg, "Server", ioException);
        }
    }

	/**
	 * Adds a header block into the SOAP Message entity.
	 *
	 * @param the entity to add as a child of the HEADER entity.
	 * @throws SOAPException if the header block cannot be added.
	 */
	public void addHeaderBlock(Node n) throws SOAPException {
		try {
			if(header == null) {
				header = theDoc.createElementNS(nsEnvelopeURI, HEADER);
				header.setPrefix(nsEnvelopePrefix);
				// A new Header goes before Body, because SOAP requires Header to be the first
				// child of Envelope. This requires body to be a child of envelope.
				envelope.insertBefore(header, body);
			}
			Node newHeader = theDoc.importNode(n, true);
			header.appendChild(newHeader);
		}
		catch(Exception e) {
			throw new SOAPException("An error occurred while adding a header block", "Server", e);
		}
	}

    /**
     * Restores the default namespace settings and drops every reference to the document.
     */
    private void reset() {
        payload = null;
        theDoc = null;

        envelope = null;
        header = null;
        body = null;

        nsEnvelopeURI = DEFAULT_ENVELOPE_NS_URI;
        nsEnvelopePrefix = DEFAULT_ENVELOPE_PREFIX;
    }
	/**
	 * Returns this entire SOAP Document over the wire.
	 *
	 * @return the Document represented in its entirety in XML bytes
	 */
    public byte[] getBytes() {
        byte[] result = null;
        if(theDoc != null) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputFormat         format = new OutputFormat();
			// No indenting and preserved whitespace keep the serialized bytes identical in content
			// to the DOM, which matters when signatures cover the content. The XML declaration is
			// left out.
			format.setIndenting( false );
			format.setMethod("xml");
			format.setPreserveSpace(true);
			format.setOmitXMLDeclaration(true);
			try {
				new XMLSerializer(baos, format).serialize(theDoc.getDocumentElement());
				result = baos.toByteArray();
			} catch (IOException e) {
				// On an I/O error null is returned, and callers cannot tell this apart from having
				// no document.
				System.out.println("SOAPDocument:getBytes " + e.toString());
				result = null;
			}
		}

		return result;
    }
	/**
	 * Returns the payload of this entire SOAP Document object over the wire.
	 *
	 * @return the payload represented in byte format.
	 */
	public byte[] getPayload() {
		byte[] result = null;
		if(payload != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLSerializer serializer = new XMLSerializer();
			serializer.setOutputByteStream(baos);
			try {
				int len = payload.getLength();
				Node n;
				for(int i = 0; i < len; i++) {
					n = payload.item(i);
					// Each element child of Body is serialized in turn into one stream, so a Body
					// with several elements yields concatenated fragments with no single root.
					// Non-element children, such as text between elements, are not written.
					if(n.getNodeType() == Node.ELEMENT_NODE) {
						serializer.serialize((Element)n);
					} 					 
					else {
						dumpNode(n);
					}
				}

				result = baos.toByteArray();
				String x = new String(result).trim();

			}
			catch(IOException e) {
				System.out.println( "SOAPDocument:getPayload " + e.toString());
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns the payload of this entire SOAP Document object over the wire without the XML declaration.
	 *
	 * @return the payload represented in byte format without the XML declaration.
	 */
	public byte[] getPayloadNoXMLDeclaration() {

		byte[] result = null;

		if(payload != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputFormat format = new OutputFormat();
            format.setIndenting(false);
            format.setMethod("xml");
			// This differs from getPayload only in the explicit format, which leaves out the XML
			// declaration for each serialized element.
			format.setOmitXMLDeclaration(true);
			XMLSerializer serializer = new XMLSerializer(baos, format);
			serializer.setOutputByteStream(baos);

			try {
				int len = payload.getLength();
				Node n;
				for(int i = 0; i < len; i++) {
					n = payload.item(i);
					if(n.getNodeType() == Node.ELEMENT_NODE) {
						serializer.serialize((Element)n);

					} else {
						dumpNode(n);
					}
				}

				result = baos.toByteArray();

				String x = new String(result).trim();

			}
			catch(IOException e) {
				System.out.println( "SOAPDocument:getPayloadNoXMLDeclaration " + e.toString());
				result = null;
			}
		}

		return result;
	}

    private static void dumpNode(Node n) {
        String nodeType;
        switch (n.getNodeType()){
            case Node.ATTRIBUTE_NODE:
                nodeType = "Attribute";
                break;
            case Node.CDATA_SECTION_NODE:
                nodeType = "CDATA Section";
                break;
            case Node.COMMENT_NODE:
                nodeType = "Comment";
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                nodeType = "Document Fragment";
                break;
            case Node.DOCUMENT_NODE:
                nodeType = "Document";
                break;
            case Node.DOCUMENT_TYPE_NODE:
                nodeType = "Document Type";
                break;
            case Node.ELEMENT_NODE:
                nodeType = "Element";
                break;
            case Node.ENTITY_NODE:
                nodeType = "Entity";
                break;
            case Node.ENTITY_REFERENCE_NODE:
                nodeType = "Entity Reference";
               break;
            case Node.NOTATION_NODE:
                nodeType = "Notation";
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                nodeType = "Processing Instruction";
                break;
            case Node.TEXT_NODE:
                nodeType = "Text";
                break;
            default:
                nodeType = "UNKNOWN...ZOINKS!!";
        }

    }
	/**
	 * Returns the headers for this entire SOAP Message over the wire.
	 *
	 * @return a NodeList containing the headers of this SOAPDocument
	 */
	public NodeList getHeaders() {
		if(header != null) return header.getChildNodes();
		else return null;
	}
	/**
	 * Returns additional header elements that can be processed by the defined actor.
	 */
	public Element getHeaders(String actor, boolean getNotSpecified, String returnElementName) {
		// Returns null when there is no Header. Otherwise it always returns a wrapper, which may
		// be empty.
		if (header == null) return null;
		HashMap m = new HashMap();
		NodeList headerChildren = header.getChildNodes();
		Node n , attr;
		String target = null;
		NamedNodeMap attributes;
		Element returnElement = null;
		// The wrapper uses the envelope namespace and prefix with the caller's local name, e.g.
		// SOAP-ENV:returnElementName under the default settings. It is created in theDoc but is
		// not attached to it.
		returnElement = theDoc.createElementNS(nsEnvelopeURI, returnElementName);
		returnElement.setPrefix(nsEnvelopePrefix);		
		
		if (headerChildren != null) {
			for (int i = 0; i < headerChildren.getLength(); i++) {
				n = headerChildren.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					attributes = ((Element)n).getAttributes();
					int attrLen = attributes.getLength();
					for (int j=0 ; j < attrLen ; j++) {
						attr = attributes.item(j);
						attr.getPrefix();
						// The attribute is matched by local name only, so actor or role in any
						// namespace counts. If both are present, the one that comes later in the
						// attribute map wins.
						if( (attr.getLocalName().equals(SOAPDocument.ACTOR)) || (attr.getLocalName().equals(SOAPDocument.ROLE)) )
							target = attr.getNodeValue();
								
					}
					// appendChild moves the node out of the header, so the live list shrinks
					if (getNotSpecified) {
						// With getNotSpecified set, a header block with no actor or role attribute
						// is taken as well as one aimed at this actor or at the next-node URI. A
						// block aimed at the ultimate receiver is taken only when it equals actor.
						if ((target == null) || (target.equals(actor)) || (target.equals(SOAPDocument.ACTOR_IS_FIRST_NODE_URI))){
							returnElement.appendChild(n);
							// Appending the header child to returnElement detaches it from the
							// header, so the live headerChildren list shifts left by one;
							// decrementing i makes the next pass read the node that slid into this
							// index instead of skipping it.
							i--;
						}
					}
					else {
						// Without getNotSpecified, a block must name a target, and it is never
						// taken when that target is the ultimate-receiver role, even if actor
						// equals that URI.
						if ((target != null) && ((target.equals(actor)) || (target.equals(SOAPDocument.ACTOR_IS_FIRST_NODE_URI))) && (!target.equals(SOAPDocument.ACTOR_IS_ULTIMATE_RECEIVER))) {
							returnElement.appendChild(n);
							i--;
						}
					}
						
					// target is reset for each element so the actor found on one header block
					// cannot carry over to the next one that lacks the attribute.
					target = null;
				}
			}
		}

		// Copy any namespaces over that came with the envelope element.
		NamedNodeMap attrs = envelope.getAttributes();
		Attr attribute;
		if(attrs!=null) {
			for(int i = 0; i < attrs.getLength(); i++) {
				attribute = (Attr)attrs.item(i);
				// Namespace declarations from the envelope are copied onto the detached result so
				// prefixes used inside the moved header blocks still resolve once the element is
				// serialized on its own. Declarations already on the result are kept.
				if(attribute.getPrefix() != null && attribute.getPrefix().equalsIgnoreCase("xmlns") && !returnElement.hasAttribute(attribute.getName())) {
					returnElement.setAttribute(attribute.getName(), attribute.getValue());
				}
			}
		}
		// Header declarations are copied after envelope ones, and the hasAttribute check keeps the
		// envelope value when both declare the same prefix.
		attrs = header.getAttributes();
		if(attrs!=null) {
			for(int i = 0; i < attrs.getLength(); i++) {
				attribute = (Attr)attrs.item(i);
				if(attribute.getPrefix() != null && attribute.getPrefix().equalsIgnoreCase("xmlns") && !returnElement.hasAttribute(attribute.getName())) {
					returnElement.setAttribute(attribute.getName(), attribute.getValue());
				}
			}
		}
		
		return returnElement;
	}


	/**
	 * Remove header elements that were processed by the defined actor.
	 * @param actor
	 */
	public void removeHeaders(String actor) {
		if (header == null) return;
		NodeList headerChildren = header.getChildNodes();
		Node n, attr;
		String target = null;
		NamedNodeMap attributes;

		if (headerChildren != null) {
			for (int i = 0; i < headerChildren.getLength(); i++) {
				n = headerChildren.item(i);
				if(n.getNodeType() == Node.ELEMENT_NODE){
					attributes = ((Element)n).getAttributes();
					int attrLen = attributes.getLength();
					for (int j=0 ; j < attrLen ; j++) {
						attr = attributes.item(j);
						if( (attr.getLocalName().equals(SOAPDocument.ACTOR)) || (attr.getLocalName().equals(SOAPDocument.ROLE)) )
							target = attr.getNodeValue();
					}

					// Only an exact match on actor removes a block. A null actor never matches,
					// and blocks with no actor or role are always kept.
					if ((target != null) && (target.equals(actor))){
						header.removeChild(n);
						// the live list shrinks, so stay on this index
						i--;
						target = null;

					}
				}
			}
		}
	}

	/*
	 * Determines whether or not this document contains a SOAP Fault
	 *
	 * @return true if the SOAP Body contains a Fault, false otherwise
	 */
	public boolean containsFault() {
		boolean ret = false;
		// Only direct Body children are checked. This throws NullPointerException when no body
		// exists, as after the default constructor.
		NodeList n = body.getChildNodes();
		if(n != null) {
			Element fault = searchNodesForElementTag(n, FAULT_TAG);
			if(fault != null) ret = true;
		}
		return ret;
	}

	/**
	 * Finds a SOAP signature that is within the header of the SOAP document and has been specified for this
	 * actor.
	 *
	 * @param definedActor the configured actor to look for signatures.
	 * @param intermediate if true, then only process this role if the role/not.../ultimateReceiver is not specified.
	 * @return a reference to the signature element if an XMLDSIG Signature element is found with the specified
	 *			Node.  Return null otherwise
	 */
	public Element findDigitalSignature(String definedActor, boolean intermediate) {
		Element theSignatureElement = null;
		Element sigElement;
		String signatureActor;
		Node attr;
		NamedNodeMap attributes;

		Element returnElement = null;

		// The outer SOAP-security Signature wrapper is searched anywhere under the envelope, in
		// document order, and the first acceptable one is used.
		NodeList n = envelope.getElementsByTagNameNS(SOAPDocument.SOAP_DSIG_NS_URI, SOAPDocument.DSIG_TAG);
		for(int i = 0; i < n.getLength();i++) {
			signatureActor = null;
			sigElement = (Element)n.item(i);
			attributes = sigElement.getAttributes();
			if(attributes !=null) {
				// Look for the actor attribute first, then the role attribute.
				attr = attributes.getNamedItemNS(nsEnvelopeURI, SOAPDocument.ACTOR);
				if(attr == null) {
					attr = attributes.getNamedItemNS(nsEnvelopeURI, SOAPDocument.ROLE);
				}
				if(attr != null) {
					signatureActor = attr.getNodeValue();
				}
			}
			if (intermediate) {
				// An intermediate only accepts a signature that names a target, never the ultimate
				// receiver, and only when it is this actor or the next-node URI.
				if ((signatureActor != null) && (!signatureActor.equals(SOAPDocument.ACTOR_IS_ULTIMATE_RECEIVER))){
					if((signatureActor.equals(definedActor)) || (signatureActor.equals(SOAPDocument.ACTOR_IS_FIRST_NODE_URI))) {
						theSignatureElement = sigElement;
						break;
					}
				}
			}
			else {
				// A final receiver with no configured actor accepts the first signature found.
				// Otherwise it needs a matching actor, or it takes the first signature when the
				// configured actor is itself the next-node URI.
				if ((definedActor == null) || (definedActor.equals(signatureActor)) || (definedActor.equals(SOAPDocument.ACTOR_IS_FIRST_NODE_URI))) {
					theSignatureElement = sigElement;
					break;
				}
			}
		}

		if(theSignatureElement != null) {
			// The XMLDSIG Signature inside the chosen wrapper is returned. item(0) yields null
			// when the wrapper holds none.
			NodeList nl = theSignatureElement.getElementsByTagNameNS(SOAPDocument.DSIG_NS_URI, SOAPDocument.DSIG_TAG);
			if(nl != null)
				returnElement = (Element)nl.item(0);
		}

		return returnElement;
	}

	public Document getDOM(){
		return theDoc;
	}
	
	public void setDOM(Document newDoc){
		// Only theDoc is replaced. envelope, header, body and payload still point into the
		// previous document.
		theDoc = newDoc;
	}

    public void setEncoding(String encoding){
        this.encoding = encoding;
    }

    public String getEncoding(){
        return encoding;
    }
	/**
	 * Error handling class for issues that occur when building the DOM.
	 */
	public class DocumentBuilderErrorHandler implements ErrorHandler {
		/**
		 * Warnings and recoverable errors are rethrown, so any parser diagnostic aborts the parse
		 * and reaches the caller as a SOAPException.
		 */
		public void warning(SAXParseException e) throws SAXException  {throw e;}
		public void error(SAXParseException e) throws SAXException {throw e;}
		public void fatalError(SAXParseException e) throws SAXException {throw e;}
	}
}
