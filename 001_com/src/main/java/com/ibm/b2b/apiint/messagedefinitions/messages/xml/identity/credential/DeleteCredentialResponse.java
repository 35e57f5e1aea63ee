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
 *         &lt;element name="Body" type="DeleteCredentialResponseBodyType"/>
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
@XmlRootElement(name = "DeleteCredentialResponse")
public class DeleteCredentialResponse extends XMessage {

	// Because the class maps fields directly, this annotation fixes the element name as Body, not
	// the field name.
	@XmlElement(name = "Body", required = true)
	protected DeleteCredentialResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 */
	public DeleteCredentialResponseBodyType getBody() {
		// Null if the response had no Body element; required=true does not make unmarshalling
		// fail.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 */
	public void setBody(DeleteCredentialResponseBodyType value) {
		// A null body marshals a response with no Body element.
		this.body = value;
	}

}
