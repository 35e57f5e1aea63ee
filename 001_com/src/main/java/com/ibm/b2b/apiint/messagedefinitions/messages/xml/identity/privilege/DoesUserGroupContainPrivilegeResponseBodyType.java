package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DoesUserGroupContainPrivilegeResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DoesUserGroupContainPrivilegeResponseBodyType">
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="PrivilegeExists" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoesUserGroupContainPrivilegeResponseBodyType", propOrder = "privilegeExists")
public class DoesUserGroupContainPrivilegeResponseBodyType {

	/**
	 * Primitive boolean: always written, and false when the element is absent, so a missing value
	 * cannot be told apart from a negative answer.
	 */
	@XmlElement(name = "PrivilegeExists")
	protected boolean privilegeExists;

	/**
	 * Gets the value of the privilegeExists property.
	 * 
	 */
	public boolean isPrivilegeExists() {
		return this.privilegeExists;
	}

	/**
	 * Sets the value of the privilegeExists property.
	 * 
	 */
	public void setPrivilegeExists(boolean value) {
		this.privilegeExists = value;
	}

}
