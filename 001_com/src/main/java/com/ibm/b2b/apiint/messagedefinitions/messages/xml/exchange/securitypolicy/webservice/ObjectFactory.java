package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice package.
 * <p/>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These QNames must match the names in the XmlElementDecl annotations below, or the wrapped
	 * elements will not round-trip.
	 */
	private static final QName _WebServiceSecurityPolicy_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", "WebServiceSecurityPolicy");
	/**
	 * The spelling Sigining is part of the XML element name; correcting it here alone would stop
	 * matching existing documents.
	 */
	private static final QName _SiginingEncryptionOrder_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", "SiginingEncryptionOrder");
	private static final QName _AlgorithmSuite_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", "AlgorithmSuite");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link ConfidentialityType }
	 */
	public ConfidentialityType createConfidentialityType() {
		return new ConfidentialityType();
	}

	/**
	 * Create an instance of {@link IntegrityType }
	 */
	public IntegrityType createIntegrityType() {
		return new IntegrityType();
	}

	/**
	 * Create an instance of {@link EnableSAMLToken }
	 */
	public EnableSAMLToken createEnableSAMLToken() {
		return new EnableSAMLToken();
	}

	/**
	 * Create an instance of {@link WebServiceSecurityPolicyType }
	 */
	public WebServiceSecurityPolicyType createWebServiceSecurityPolicyType() {
		return new WebServiceSecurityPolicyType();
	}

	/**
	 * Create an instance of {@link EnableX509CertToken }
	 */
	public EnableX509CertToken createEnableX509CertToken() {
		return new EnableX509CertToken();
	}

	/**
	 * Create an instance of {@link EnableUserNameToken }
	 */
	public EnableUserNameToken createEnableUserNameToken() {
		return new EnableUserNameToken();
	}

	/**
	 * Create an instance of {@link MessageLayerAuthenticationType }
	 */
	public MessageLayerAuthenticationType createMessageLayerAuthenticationType() {
		return new MessageLayerAuthenticationType();
	}

	/**
	 * Create an instance of {@link TransportLayerAuthenticationType }
	 */
	public TransportLayerAuthenticationType createTransportLayerAuthenticationType() {
		return new TransportLayerAuthenticationType();
	}

	/**
	 * Create an instance of {@link ConfidentialityType.EnableEncryption }
	 */
	public ConfidentialityType.EnableEncryption createConfidentialityTypeEnableEncryption() {
		return new ConfidentialityType.EnableEncryption();
	}

	/**
	 * Create an instance of {@link IntegrityType.EnableSignature }
	 */
	public IntegrityType.EnableSignature createIntegrityTypeEnableSignature() {
		return new IntegrityType.EnableSignature();
	}

	/**
	 * Create an instance of {@link IntegrityType.MessageExpiration }
	 */
	public IntegrityType.MessageExpiration createIntegrityTypeMessageExpiration() {
		return new IntegrityType.MessageExpiration();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link WebServiceSecurityPolicyType }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", name = "WebServiceSecurityPolicy")
	public JAXBElement<WebServiceSecurityPolicyType> createWebServiceSecurityPolicy(WebServiceSecurityPolicyType value) {
		// The scope argument is null, so the element is declared global; its namespace and name
		// come from the QName above.
		return new JAXBElement<WebServiceSecurityPolicyType>(_WebServiceSecurityPolicy_QNAME, WebServiceSecurityPolicyType.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", name = "SiginingEncryptionOrder")
	public JAXBElement<String> createSiginingEncryptionOrder(String value) {
		// Wraps a bare string so it can be marshalled as the global SiginingEncryptionOrder
		// element; the string content is not checked.
		return new JAXBElement<String>(_SiginingEncryptionOrder_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 */
	@XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", name = "AlgorithmSuite")
	public JAXBElement<String> createAlgorithmSuite(String value) {
		// The algorithm suite is carried as free text; no allowed set of values is enforced here.
		return new JAXBElement<String>(_AlgorithmSuite_QNAME, String.class, null, value);
	}

}
