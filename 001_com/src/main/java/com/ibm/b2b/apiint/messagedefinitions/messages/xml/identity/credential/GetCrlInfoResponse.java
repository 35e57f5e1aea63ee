package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for anonymous complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetCrlInfoResponseBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =  { "body" })
@XmlRootElement(name = "GetCrlInfoResponse")
public class GetCrlInfoResponse extends XMessage {

	// Field mapping with the name Body; the class itself is anonymous in the schema, so the root
	// element name comes from XmlRootElement.
	@XmlElement(name = "Body", required = true)
	protected GetCrlInfoResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 */
	public GetCrlInfoResponseBodyType getBody() {
		// Null when the response carried no Body.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 */
	public void setBody(GetCrlInfoResponseBodyType value) {
		// Stored by reference.
		this.body = value;
	}

}
