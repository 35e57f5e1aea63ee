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
 *         &lt;element name="Body" type="ListPasswordCredentialsResponseBodyType"/>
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
@XmlRootElement(name = "ListPasswordCredentialsResponse")
public class ListPasswordCredentialsResponse extends XMessage {

	// Maps the Body element.
	@XmlElement(name = "Body", required = true)
	protected ListPasswordCredentialsResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 */
	public ListPasswordCredentialsResponseBodyType getBody() {
		// Null when Body is absent.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 */
	public void setBody(ListPasswordCredentialsResponseBodyType value) {
		// Stored by reference.
		this.body = value;
	}

}
