package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.SecurityPolicyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceSecurityPolicyType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="WebServiceSecurityPolicyType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}SecurityPolicyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}TransportLayerAuthentication"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}MessageLayerAuthentication"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}Integrity"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}Confidentiality"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}SiginingEncryptionOrder"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}AlgorithmSuite"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceSecurityPolicyType", propOrder = {
		"transportLayerAuthentication",
		"messageLayerAuthentication",
		"integrity",
		"confidentiality",
		"siginingEncryptionOrder",
		"algorithmSuite"
})
public class WebServiceSecurityPolicyType
		extends SecurityPolicyType {

	// All four child structures are required but may be null without validation; callers should
	// check each getter's result.
	@XmlElement(name = "TransportLayerAuthentication", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected TransportLayerAuthenticationType transportLayerAuthentication;
	@XmlElement(name = "MessageLayerAuthentication", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected MessageLayerAuthenticationType messageLayerAuthentication;
	@XmlElement(name = "Integrity", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected IntegrityType integrity;
	@XmlElement(name = "Confidentiality", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected ConfidentialityType confidentiality;
	// The namespace is repeated explicitly even though package-info sets the same default; the
	// name keeps the Sigining spelling used by the schema and ObjectFactory.
	@XmlElement(name = "SiginingEncryptionOrder", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected String siginingEncryptionOrder;
	// Free-text string; the value is not validated here.
	@XmlElement(name = "AlgorithmSuite", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", required = true)
	protected String algorithmSuite;

	/**
	 * Gets the value of the transportLayerAuthentication property.
	 *
	 * @return possible object is
	 * {@link TransportLayerAuthenticationType }
	 */
	public TransportLayerAuthenticationType getTransportLayerAuthentication() {
		return transportLayerAuthentication;
	}

	/**
	 * Sets the value of the transportLayerAuthentication property.
	 *
	 * @param value allowed object is
	 *              {@link TransportLayerAuthenticationType }
	 */
	public void setTransportLayerAuthentication(TransportLayerAuthenticationType value) {
		this.transportLayerAuthentication = value;
	}

	/**
	 * Gets the value of the messageLayerAuthentication property.
	 *
	 * @return possible object is
	 * {@link MessageLayerAuthenticationType }
	 */
	public MessageLayerAuthenticationType getMessageLayerAuthentication() {
		return messageLayerAuthentication;
	}

	/**
	 * Sets the value of the messageLayerAuthentication property.
	 *
	 * @param value allowed object is
	 *              {@link MessageLayerAuthenticationType }
	 */
	public void setMessageLayerAuthentication(MessageLayerAuthenticationType value) {
		this.messageLayerAuthentication = value;
	}

	/**
	 * Gets the value of the integrity property.
	 *
	 * @return possible object is
	 * {@link IntegrityType }
	 */
	public IntegrityType getIntegrity() {
		return integrity;
	}

	/**
	 * Sets the value of the integrity property.
	 *
	 * @param value allowed object is
	 *              {@link IntegrityType }
	 */
	public void setIntegrity(IntegrityType value) {
		this.integrity = value;
	}

	/**
	 * Gets the value of the confidentiality property.
	 *
	 * @return possible object is
	 * {@link ConfidentialityType }
	 */
	public ConfidentialityType getConfidentiality() {
		return confidentiality;
	}

	/**
	 * Sets the value of the confidentiality property.
	 *
	 * @param value allowed object is
	 *              {@link ConfidentialityType }
	 */
	public void setConfidentiality(ConfidentialityType value) {
		this.confidentiality = value;
	}

	/**
	 * Gets the value of the siginingEncryptionOrder property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getSiginingEncryptionOrder() {
		return siginingEncryptionOrder;
	}

	/**
	 * Sets the value of the siginingEncryptionOrder property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setSiginingEncryptionOrder(String value) {
		this.siginingEncryptionOrder = value;
	}

	/**
	 * Gets the value of the algorithmSuite property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getAlgorithmSuite() {
		return algorithmSuite;
	}

	/**
	 * Sets the value of the algorithmSuite property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setAlgorithmSuite(String value) {
		this.algorithmSuite = value;
	}

}
