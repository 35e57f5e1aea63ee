package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetEndpointRequestBody complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetEndpointRequestBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="endpointId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEndpointRequestBody", propOrder = {"endpointId"})
public class GetEndpointRequestBody {

	// Holds the ID of the single endpoint to look up. It is required by the schema, but JAXB
	// leaves it null if the element is absent.
	@XmlElement(required = true)
	protected String endpointId;

	/**
	 * Gets the value of the endpointId property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getEndpointId() {
		return endpointId;
	}

	/**
	 * Sets the value of the endpointId property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setEndpointId(String value) {
		this.endpointId = value;
	}

}
