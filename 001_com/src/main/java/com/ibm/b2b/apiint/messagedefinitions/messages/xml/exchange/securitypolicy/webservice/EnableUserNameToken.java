package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}passwordType"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableRequestAuth"/&gt;
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enableResponseAuth"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"passwordType",
		"enableRequestAuth",
		"enableResponseAuth"
})
@XmlRootElement(name = "enableUserNameToken")
public class EnableUserNameToken {

	// Required by the schema but stored as a plain String; without validation an absent element
	// leaves null.
	@XmlElement(required = true)
	protected String passwordType;
	// Schema default true, but a new Java object starts false, so code building this type must set
	// it explicitly to match the default.
	@XmlElement(defaultValue = "true")
	protected boolean enableRequestAuth;
	// Schema default false matches the primitive's own initial value, so a new object and an empty
	// element agree here.
	@XmlElement(defaultValue = "false")
	protected boolean enableResponseAuth;

	/**
	 * Gets the value of the passwordType property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getPasswordType() {
		return passwordType;
	}

	/**
	 * Sets the value of the passwordType property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setPasswordType(String value) {
		this.passwordType = value;
	}

	/**
	 * Gets the value of the enableRequestAuth property.
	 */
	public boolean isEnableRequestAuth() {
		return enableRequestAuth;
	}

	/**
	 * Sets the value of the enableRequestAuth property.
	 */
	public void setEnableRequestAuth(boolean value) {
		this.enableRequestAuth = value;
	}

	/**
	 * Gets the value of the enableResponseAuth property.
	 */
	public boolean isEnableResponseAuth() {
		return enableResponseAuth;
	}

	/**
	 * Sets the value of the enableResponseAuth property.
	 */
	public void setEnableResponseAuth(boolean value) {
		this.enableResponseAuth = value;
	}

}
