package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DoesUserGroupContainPrivilegeRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DoesUserGroupContainPrivilegeRequestBodyType">
 * 	&lt;complexContent>
 * 		&lt;extension base="XIdentityMessageRequestBody">
 * 			&lt;sequence>
 * 				&lt;element name="UserGroupId" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 * 				&lt;element name="PrivilegeInfo" type="PrivilegeInfoType"/>
 * 			&lt;/sequence>
 * 		&lt;/extension>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoesUserGroupContainPrivilegeRequestBodyType", propOrder = {"userGroupId", "privilegeInfo"})
public class DoesUserGroupContainPrivilegeRequestBodyType extends XIdentityMessageRequestBody {

	// maxOccurs is unbounded and required, so at least one UserGroupId must be sent; an empty list
	// marshals to no elements and fails schema validation.
	@XmlElement(name = "UserGroupId", required = true)
	protected List<String> userGroupId;
	// One privilege is checked against all listed groups.
	@XmlElement(name = "PrivilegeInfo", required = true)
	protected PrivilegeInfoType privilegeInfo;

	/**
	 * Gets the value of the userGroupId property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userGroupId property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserGroupId().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getUserGroupId() {
		// Lazily created so callers can always add to the result; JAXB also fills this list in
		// place when unmarshalling.
		if (this.userGroupId == null) {
			this.userGroupId = new ArrayList<String>();
		}
		// The live list is returned, so changes made by the caller go straight into the message.
		return this.userGroupId;
	}

	/**
	 * Gets the value of the privilegeInfo property.
	 * 
	 * @return possible object is {@link PrivilegeInfoType }
	 * 
	 */
	public PrivilegeInfoType getPrivilegeInfo() {
		return this.privilegeInfo;
	}

	/**
	 * Sets the value of the privilegeInfo property.
	 * 
	 * @param value
	 *          allowed object is {@link PrivilegeInfoType }
	 * 
	 */
	public void setPrivilegeInfo(PrivilegeInfoType value) {
		this.privilegeInfo = value;
	}

}
