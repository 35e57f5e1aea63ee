package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetEndpointResponseBody complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetEndpointResponseBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="endpoint" type="{http://com.ibm.apfm.generated.fvt.v2/}EndpointDTO"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEndpointResponseBody", propOrder = { "endpoint" })
public class GetEndpointResponseBody {

	// Declared as the abstract EndpointDTO. The actual subtype is chosen through xsi:type during
	// unmarshal, and the same subtype is written back when marshalling.
	@XmlElement(required = true)
	protected EndpointDTO endpoint;

	/**
	 * Gets the value of the endpoint property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link EndpointDTO }
	 *     
	 */
	public EndpointDTO getEndpoint() {
		// Returns null when no endpoint element was present, for example in an empty or malformed
		// response.
		return endpoint;
	}

	/**
	 * Sets the value of the endpoint property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link EndpointDTO }
	 *     
	 */
	public void setEndpoint(EndpointDTO value) {
		this.endpoint = value;
	}

}
