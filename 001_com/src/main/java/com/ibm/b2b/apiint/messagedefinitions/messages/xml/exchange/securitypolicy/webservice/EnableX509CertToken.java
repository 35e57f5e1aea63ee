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
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/webservice}enabled"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"enabled"
})
@XmlRootElement(name = "enableX.509CertToken")
public class EnableX509CertToken {

	// Same rule as the SAML token: the default of true applies on unmarshal of an empty element,
	// not to new instances, which start false.
	@XmlElement(defaultValue = "true")
	protected boolean enabled;

	/**
	 * Gets the value of the enabled property.
	 */
	public boolean isEnabled() {
		// Reads false for a freshly constructed object even though the schema default is true.
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

}
