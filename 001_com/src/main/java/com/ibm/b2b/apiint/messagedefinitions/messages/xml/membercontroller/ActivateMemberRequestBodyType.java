package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontroller;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.MEGMemberEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.ServiceDataType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * definition of the body of an activate member request message
 *
 *
 * <p>
 * Java class for ActivateMemberRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ActivateMemberRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MemberType"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}MemberId"/>
 *         &lt;element name="Services" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}Service"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivateMemberRequestBodyType", propOrder = { "memberType",
		"memberId", "services" })
public class ActivateMemberRequestBodyType {

	// MemberType must appear first, then MemberId, then Services. The propOrder on the class fixes
	// this sequence on marshal.
	@XmlElement(name = "MemberType", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes", required = true)
	protected MEGMemberEnumType memberType;
	@XmlElement(name = "MemberId", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes", required = true)
	protected String memberId;
	// Each Services entry wraps exactly one Service element. Zero entries are allowed, and the
	// order of the list is kept in the XML.
	@XmlElement(name = "Services")
	protected List<Services> services;

	/**
	 * Gets the value of the memberType property.
	 * 
	 * @return possible object is {@link MEGMemberEnumType }
	 * 
	 */
	public MEGMemberEnumType getMemberType() {
		return memberType;
	}

	/**
	 * Sets the value of the memberType property.
	 * 
	 * @param value
	 *          allowed object is {@link MEGMemberEnumType }
	 * 
	 */
	public void setMemberType(MEGMemberEnumType value) {
		this.memberType = value;
	}

	/**
	 * Gets the value of the memberId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMemberId() {
		return memberId;
	}

	/**
	 * Sets the value of the memberId property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setMemberId(String value) {
		this.memberId = value;
	}

	/**
	 * Gets the value of the services property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the services property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getServices().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Services }
	 * 
	 * 
	 */
	public List<Services> getServices() {
		// The list is created lazily so that getServices never returns null. A request with no
		// Services elements yields an empty list.
		if (services == null) {
			services = new ArrayList<Services>();
		}
		// This hands out the live list, and adding to it is the only way to set services.
		return this.services;
	}

	/**
	 * service rolle messages
	 * 
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes}Service"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "service" })
	public static class Services {

		// The Service element comes from the cmtypes namespace through the schema ref. This
		// wrapper adds only the outer Services element around it.
		@XmlElement(name = "Service", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cmtypes", required = true)
		protected ServiceDataType service;

		/**
		 * Gets the value of the service property.
		 * 
		 * @return possible object is {@link ServiceDataType }
		 * 
		 */
		public ServiceDataType getService() {
			return service;
		}

		/**
		 * Sets the value of the service property.
		 * 
		 * @param value
		 *          allowed object is {@link ServiceDataType }
		 * 
		 */
		public void setService(ServiceDataType value) {
			this.service = value;
		}
	}
}
