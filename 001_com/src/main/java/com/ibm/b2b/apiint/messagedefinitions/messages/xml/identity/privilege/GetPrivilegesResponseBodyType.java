package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetPrivilegesResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetPrivilegesResponseBodyType">
 * 	&lt;complexContent>
 * 		&lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * 			&lt;sequence>
 * 				&lt;element name="Status" type="RequestStatusEnum"/>
 * 				&lt;element name="PrivilegeInfo" type="PrivilegeInfoType" maxOccurs="unbounded"/>
 * 			&lt;/sequence>
 * 		&lt;/restriction>
 * 	&lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPrivilegesResponseBodyType", propOrder = {"status", "privilegeInfo"})
public class GetPrivilegesResponseBodyType {

	// Required status; null is omitted rather than rejected.
	@XmlElement(name = "Status", required = true)
	protected RequestStatusEnum status;
	// Not marked required even though the schema asks for at least one entry, so an empty list
	// marshals with no PrivilegeInfo elements.
	@XmlElement(name = "PrivilegeInfo")
	protected List<PrivilegeInfoType> privilegeInfo;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link RequestStatusEnum }
	 * 
	 */
	public RequestStatusEnum getStatus() {
		return this.status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *          allowed object is {@link RequestStatusEnum }
	 * 
	 */
	public void setStatus(RequestStatusEnum value) {
		this.status = value;
	}

	/**
	 * Gets the value of the privilegeInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the privilegeInfo property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPrivilegeInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PrivilegeInfoType }
	 * 
	 * 
	 */
	public List<PrivilegeInfoType> getPrivilegeInfo() {
		// Lazily created, so this getter never returns null and an empty list means no privileges
		// were sent.
		if (this.privilegeInfo == null) {
			this.privilegeInfo = new ArrayList<PrivilegeInfoType>();
		}
		// Live list: edits alter the message itself.
		return this.privilegeInfo;
	}

}
