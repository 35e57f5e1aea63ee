package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetCrlInfoRequestBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetCrlInfoRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="CrlUrl" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCrlInfoRequestBodyType", propOrder =  { "crlUrl" })
public class GetCrlInfoRequestBodyType extends XIdentityMessageRequestBody {

	// The URL is held as a plain string; nothing here checks its format.
	@XmlElement(name = "CrlUrl", required = true)
	protected String crlUrl;

	/**
	 * Gets the value of the crlUrl property.
	 * 
	 */
	public String getCrlUrl() {
		// Null when CrlUrl was absent, despite required=true.
		return crlUrl;
	}

	/**
	 * Sets the value of the crlUrl property.
	 * 
	 */
	public void setCrlUrl(String value) {
		// Stored unchanged, including empty or null values.
		this.crlUrl = value;
	}

}
