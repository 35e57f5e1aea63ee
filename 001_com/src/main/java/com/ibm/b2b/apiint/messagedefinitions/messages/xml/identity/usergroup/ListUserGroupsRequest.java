package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="ListUserGroupsRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ListUserGroupsRequest")
public class ListUserGroupsRequest
		extends XMessage {

	// JAXB does not enforce required on unmarshal unless schema validation is switched on, so body
	// can still be null after reading a message without it.
	@XmlElement(name = "Body", required = true)
	protected ListUserGroupsRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link ListUserGroupsRequestBodyType }
	 */
	public ListUserGroupsRequestBodyType getBody() {
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *            allowed object is {@link ListUserGroupsRequestBodyType }
	 */
	public void setBody(ListUserGroupsRequestBodyType value) {
		// A null value is stored as is and the Body element is then left out when marshalling,
		// even though the schema requires it.
		this.body = value;
	}

}
