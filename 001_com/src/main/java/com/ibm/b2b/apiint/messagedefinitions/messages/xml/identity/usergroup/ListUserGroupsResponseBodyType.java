package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ListUserGroupsResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListUserGroupsResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Status" type="RequestStatusEnum"/>
 *         &lt;element name="UserGroupsRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="UserGroupInfo" type="UserGroupInfoType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListUserGroupsResponseBodyType", propOrder = { "status", "userGroupsRetrieved", "userGroupInfo" })
public class ListUserGroupsResponseBodyType {

	// Status is required by the schema but only validation enforces it, so readers should be
	// prepared for null.
	@XmlElement(name = "Status", required = true)
	protected RequestStatusEnum status;
	// Boxed so that an absent element reads as null; testing it directly in an if statement
	// unboxes it and throws when it is null.
	@XmlElement(name = "UserGroupsRetrieved")
	protected Boolean userGroupsRetrieved;
	// Left null until first read; there is no setter, so the list is filled through
	// getUserGroupInfo.
	@XmlElement(name = "UserGroupInfo")
	protected List<UserGroupInfoType> userGroupInfo;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link RequestStatusEnum }
	 */
	public RequestStatusEnum getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link RequestStatusEnum }
	 */
	public void setStatus(RequestStatusEnum value) {
		this.status = value;
	}

	/**
	 * Gets the value of the userGroupsRetrieved property.
	 * 
	 * @return possible object is {@link Boolean }
	 */
	public Boolean isUserGroupsRetrieved() {
		return userGroupsRetrieved;
	}

	/**
	 * Sets the value of the userGroupsRetrieved property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 */
	public void setUserGroupsRetrieved(Boolean value) {
		this.userGroupsRetrieved = value;
	}

	/**
	 * Gets the value of the userGroupInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, and therefore is not only a "getter". Any
	 * modification made to the returned list will be present in the JAXB object. This is why there is no "setter".
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserGroupInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link UserGroupInfoType }
	 * 
	 * 
	 */
	public List<UserGroupInfoType> getUserGroupInfo() {
		// Creating the list lazily means the getter never returns null, and an empty list marshals
		// to no UserGroupInfo elements at all.
		if (userGroupInfo == null) {
			userGroupInfo = new ArrayList<UserGroupInfoType>();
		}
		// Returns the live list rather than a copy, so changes the caller makes are written out
		// with the object; the lazy creation is not synchronised.
		return this.userGroupInfo;
	}

}
