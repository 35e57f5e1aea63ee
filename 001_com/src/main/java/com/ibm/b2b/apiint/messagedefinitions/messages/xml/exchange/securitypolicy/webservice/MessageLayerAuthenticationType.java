package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MessageLayerAuthenticationType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="MessageLayerAuthenticationType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableUserNameToken" minOccurs="0"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableX.509CertToken" minOccurs="0"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableSAMLToken" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageLayerAuthenticationType", propOrder = {
		"enableUserNameToken",
		"enableX509CertToken",
		"enableSAMLToken"
})
public class MessageLayerAuthenticationType {

	// The namespace is stated explicitly so these element refs resolve in the webservice
	// namespace, matching the referenced root elements.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice")
	protected EnableUserNameToken enableUserNameToken;
	// The XML name contains a dot, enableX.509CertToken, which is not a legal Java identifier, so
	// the field name differs and the name must be given here. Renaming either side breaks the
	// mapping.
	@XmlElement(name = "enableX.509CertToken", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice")
	protected EnableX509CertToken enableX509CertToken;
	// All three tokens are optional and independent; any combination, including none, is valid,
	// with null meaning absent.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice")
	protected EnableSAMLToken enableSAMLToken;

	/**
	 * Gets the value of the enableUserNameToken property.
	 *
	 * @return possible object is
	 * {@link EnableUserNameToken }
	 */
	public EnableUserNameToken getEnableUserNameToken() {
		return enableUserNameToken;
	}

	/**
	 * Sets the value of the enableUserNameToken property.
	 *
	 * @param value allowed object is
	 *              {@link EnableUserNameToken }
	 */
	public void setEnableUserNameToken(EnableUserNameToken value) {
		this.enableUserNameToken = value;
	}

	/**
	 * Gets the value of the enableX509CertToken property.
	 *
	 * @return possible object is
	 * {@link EnableX509CertToken }
	 */
	public EnableX509CertToken getEnableX509CertToken() {
		// Null when the enableX.509CertToken element was absent.
		return enableX509CertToken;
	}

	/**
	 * Sets the value of the enableX509CertToken property.
	 *
	 * @param value allowed object is
	 *              {@link EnableX509CertToken }
	 */
	public void setEnableX509CertToken(EnableX509CertToken value) {
		this.enableX509CertToken = value;
	}

	/**
	 * Gets the value of the enableSAMLToken property.
	 *
	 * @return possible object is
	 * {@link EnableSAMLToken }
	 */
	public EnableSAMLToken getEnableSAMLToken() {
		return enableSAMLToken;
	}

	/**
	 * Sets the value of the enableSAMLToken property.
	 *
	 * @param value allowed object is
	 *              {@link EnableSAMLToken }
	 */
	public void setEnableSAMLToken(EnableSAMLToken value) {
		this.enableSAMLToken = value;
	}

}
