package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the getEndpointRequest command which may be used to retrieve a single EndPoint by its
 * Endpoint ID.
 *
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Body" type="{http://com.ibm.apfm.generated.fvt.v2/}GetEndpointRequestBody"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"body"
})
@XmlRootElement(name = "GetEndpointRequest")
public class GetEndpointRequest extends ReqXMessage {

	// The element name "Body" is fixed by the schema and shared by every request and event
	// wrapper.
	@XmlElement(name = "Body", required = true)
	protected GetEndpointRequestBody body;

	/**
	 * Gets the value of the body property.
	 *
	 * @return
	 *     possible object is
	 *     {@link GetEndpointRequestBody }
	 *
	 */
	public GetEndpointRequestBody getBody() {
		// May be null if the Body element was missing from the incoming XML.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link GetEndpointRequestBody }
	 *
	 */
	public void setBody(GetEndpointRequestBody value) {
		this.body = value;
	}

}
