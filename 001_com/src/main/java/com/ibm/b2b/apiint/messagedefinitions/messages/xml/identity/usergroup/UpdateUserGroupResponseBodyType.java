package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UpdateUserGroupResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateUserGroupResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UserGroupUpdated" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateUserGroupResponseBodyType", propOrder = { "userGroupUpdated" })
public class UpdateUserGroupResponseBodyType {

	// A primitive boolean cannot tell a missing element from false; both read as false here.
	@XmlElement(name = "UserGroupUpdated")
	protected boolean userGroupUpdated;

	/**
	 * Gets the value of the userGroupUpdated property.
	 * 
	 */
	public boolean isUserGroupUpdated() {
		return userGroupUpdated;
	}

	/**
	 * Sets the value of the userGroupUpdated property.
	 * 
	 */
	public void setUserGroupUpdated(boolean value) {
		// The value is always written out, even when false, because a primitive field has no
		// absent state.
		this.userGroupUpdated = value;
	}

}
