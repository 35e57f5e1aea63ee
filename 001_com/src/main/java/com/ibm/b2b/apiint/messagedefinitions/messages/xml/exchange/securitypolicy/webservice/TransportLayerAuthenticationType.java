package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransportLayerAuthenticationType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="TransportLayerAuthenticationType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableHTTPBasicAuth"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableSSLClientAuth"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportLayerAuthenticationType", propOrder = {
		"enableHTTPBasicAuth",
		"enableSSLClientAuth"
})
public class TransportLayerAuthenticationType {

	// Both transport flags are primitives defaulting to false, so absence, an empty element and
	// new objects all read as false.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", defaultValue = "false")
	protected boolean enableHTTPBasicAuth;
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice", defaultValue = "false")
	protected boolean enableSSLClientAuth;

	/**
	 * Gets the value of the enableHTTPBasicAuth property.
	 */
	public boolean isEnableHTTPBasicAuth() {
		return enableHTTPBasicAuth;
	}

	/**
	 * Sets the value of the enableHTTPBasicAuth property.
	 */
	public void setEnableHTTPBasicAuth(boolean value) {
		this.enableHTTPBasicAuth = value;
	}

	/**
	 * Gets the value of the enableSSLClientAuth property.
	 */
	public boolean isEnableSSLClientAuth() {
		return enableSSLClientAuth;
	}

	/**
	 * Sets the value of the enableSSLClientAuth property.
	 */
	public void setEnableSSLClientAuth(boolean value) {
		this.enableSSLClientAuth = value;
	}

}
