package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * request from the identity service all the privileges that are attached to this user id
 * 
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetPrivilegesRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"body"})
@XmlRootElement(name = "GetPrivilegesRequest")
public class GetPrivilegesRequest extends XMessage {

	// Required Body; must be set before marshalling.
	@XmlElement(name = "Body", required = true)
	protected GetPrivilegesRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link GetPrivilegesRequestBodyType }
	 * 
	 */
	public GetPrivilegesRequestBodyType getBody() {
		// Null until set or unmarshalled.
		return this.body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link GetPrivilegesRequestBodyType }
	 * 
	 */
	public void setBody(GetPrivilegesRequestBodyType value) {
		// Accepts null.
		this.body = value;
	}

}
