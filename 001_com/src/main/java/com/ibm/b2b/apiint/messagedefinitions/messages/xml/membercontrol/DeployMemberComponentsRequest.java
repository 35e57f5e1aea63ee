package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * member component deployment request description
 *
 *
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MemberID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Component" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "memberID", "component" })
@XmlRootElement(name = "DeployMemberComponentsRequest")
public class DeployMemberComponentsRequest {

	// The schema requires exactly one MemberID, but a null value is not rejected at runtime.
	@XmlElement(name = "MemberID", required = true)
	protected String memberID;
	// The schema demands at least one Component, with no minOccurs="0". An empty list still
	// marshals without error and is rejected only when validation is enabled.
	@XmlElement(name = "Component", required = true)
	protected List<String> component;

	/**
	 * Gets the value of the memberID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMemberID() {
		return memberID;
	}

	/**
	 * Sets the value of the memberID property.
	 * 
	 * @param value
	 *          allowed object is {@link String }
	 * 
	 */
	public void setMemberID(String value) {
		this.memberID = value;
	}

	/**
	 * Gets the value of the component property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the component property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getComponent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getComponent() {
		// The list is created lazily, so an absent Component element yields an empty list rather
		// than null.
		if (component == null) {
			component = new ArrayList<String>();
		}
		return this.component;
	}
}
