package com.ibm.b2b.apiint.messagedefinitions.messages.xml.membercontrol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * message body wrapping a member component deployment request
 *
 *
 * <p>
 * Java class for BodyWithDeployMemberComponentRequest complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="BodyWithDeployMemberComponentRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/membercontrol}DeployMemberComponentsRequest"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BodyWithDeployMemberComponentRequest", propOrder = { "deployMemberComponentsRequest" })
public class BodyWithDeployMemberComponentRequest {

	// The namespace is set explicitly here even though it equals the package default. The element
	// resolves to the same qualified name either way.
	@XmlElement(name = "DeployMemberComponentsRequest", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/membercontrol", required = true)
	protected DeployMemberComponentsRequest deployMemberComponentsRequest;

	/**
	 * Gets the value of the deployMemberComponentsRequest property.
	 * 
	 * @return possible object is {@link DeployMemberComponentsRequest }
	 * 
	 */
	public DeployMemberComponentsRequest getDeployMemberComponentsRequest() {
		return deployMemberComponentsRequest;
	}

	/**
	 * Sets the value of the deployMemberComponentsRequest property.
	 * 
	 * @param value
	 *          allowed object is {@link DeployMemberComponentsRequest }
	 * 
	 */
	public void setDeployMemberComponentsRequest(
			DeployMemberComponentsRequest value) {
		this.deployMemberComponentsRequest = value;
	}
}
