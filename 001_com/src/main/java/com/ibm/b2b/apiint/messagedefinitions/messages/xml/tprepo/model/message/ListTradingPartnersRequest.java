package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the listTradingPartnerRequest command which can be used to list Trading Partners. By default both organizations and partners are listed.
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
 *         &lt;element name="Body" type="{http://com.ibm.apfm.generated.fvt.v2/}ListTradingPartnersRequestBody"/&gt;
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
@XmlRootElement(name = "ListTradingPartnersRequest")
public class ListTradingPartnersRequest extends ReqXMessage {

	// Both listing flags default to true in the body, so an empty body lists everything.
	@XmlElement(name = "Body", required = true)
	protected ListTradingPartnersRequestBody body;

	/**
	 * Gets the value of the body property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ListTradingPartnersRequestBody }
	 *
	 */
	public ListTradingPartnersRequestBody getBody() {
		// May be null when the Body element is absent.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ListTradingPartnersRequestBody }
	 *
	 */
	public void setBody(ListTradingPartnersRequestBody value) {
		this.body = value;
	}

}
