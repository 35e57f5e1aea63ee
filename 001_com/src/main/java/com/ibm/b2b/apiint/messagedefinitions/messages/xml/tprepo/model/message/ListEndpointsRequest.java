package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the listEndpointRequest command which is used to get endpoints of a particular trading partner.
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
 *         &lt;element name="Body" type="{http://com.ibm.apfm.generated.fvt.v2/}ListEndpointsRequestBody"/&gt;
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
@XmlRootElement(name = "ListEndpointsRequest")
public class ListEndpointsRequest extends ReqXMessage {

	// Carries the paging attributes and the trading partner ID through ListEndpointsRequestBody.
	@XmlElement(name = "Body", required = true)
	protected ListEndpointsRequestBody body;

	/**
	 * Gets the value of the body property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ListEndpointsRequestBody }
	 *
	 */
	public ListEndpointsRequestBody getBody() {
		// May be null if the Body element was missing.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ListEndpointsRequestBody }
	 *
	 */
	public void setBody(ListEndpointsRequestBody value) {
		this.body = value;
	}

}
