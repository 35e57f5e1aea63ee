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
 *         &lt;element name="Body" type="ListUserGroupsResponseBodyType"/>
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
@XmlRootElement(name = "ListUserGroupsResponse")
public class ListUserGroupsResponse
		extends XMessage {

	// As with the request, required is a schema rule only; without validation an unmarshalled
	// response may carry a null body.
	@XmlElement(name = "Body", required = true)
	protected ListUserGroupsResponseBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link ListUserGroupsResponseBodyType }
	 */
	public ListUserGroupsResponseBodyType getBody() {
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *            allowed object is {@link ListUserGroupsResponseBodyType }
	 */
	public void setBody(ListUserGroupsResponseBodyType value) {
		// Passing null drops the Body element on output.
		this.body = value;
	}

}
