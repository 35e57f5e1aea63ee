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
 *         &lt;element name="Body" type="UpdateUserGroupResponseBodyType"/>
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
@XmlRootElement(name = "UpdateUserGroupResponse")
public class UpdateUserGroupResponse
		extends XMessage {

	// Without schema validation a response read in may have no body, so check for null before
	// reading it.
	@XmlElement(name = "Body", required = true)
	protected UpdateUserGroupResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link UpdateUserGroupResponseBodyType }
	 */
	public UpdateUserGroupResponseBodyType getBody() {
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *            allowed object is {@link UpdateUserGroupResponseBodyType }
	 */
	public void setBody(UpdateUserGroupResponseBodyType value) {
		// Stores the reference given; a null body is written without the Body element.
		this.body = value;
	}

}
