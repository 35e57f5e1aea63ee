package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the listInteractionProfilesRequest command which is used to list a set of interaction profiles. The list can be filtered by the trading partner's relation to the profile and a specified profile type.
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
 *         &lt;element name="Body" type="{http://com.ibm.apfm.generated.fvt.v2/}ListInteractionProfilesRequestBody"/&gt;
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
@XmlRootElement(name = "ListInteractionProfilesRequest")
public class ListInteractionProfilesRequest extends ReqXMessage {

	// The request body can narrow the list by profile type and by the trading partner's relation
	// to the profile.
	@XmlElement(name = "Body", required = true)
	protected ListInteractionProfilesRequestBody body;

	/**
	 * Gets the value of the body property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ListInteractionProfilesRequestBody }
	 *
	 */
	public ListInteractionProfilesRequestBody getBody() {
		// May be null if the Body element was absent from the XML.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ListInteractionProfilesRequestBody }
	 *
	 */
	public void setBody(ListInteractionProfilesRequestBody value) {
		this.body = value;
	}

}
