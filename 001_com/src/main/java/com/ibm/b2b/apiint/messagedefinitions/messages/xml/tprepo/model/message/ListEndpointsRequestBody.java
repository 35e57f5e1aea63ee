package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListEndpointsRequestBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListEndpointsRequestBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://com.ibm.apfm.generated.fvt.v2/}GenericListRequestBody"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="owningTradingPartnerID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListEndpointsRequestBody", propOrder = { "owningTradingPartnerID" })
public class ListEndpointsRequestBody
	extends GenericListRequestBody {

	// Serialized as a child element after the inherited start and count attributes. It is
	// required, but JAXB never enforces that it is non-null.
	@XmlElement(required = true)
	protected String owningTradingPartnerID;

	/**
	 * Gets the value of the owningTradingPartnerID property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getOwningTradingPartnerID() {
		// The spelling with a capital "ID" matches EndpointDTO and the schema element name. Keep
		// it, because the element name is derived from the field.
		return owningTradingPartnerID;
	}

	/**
	 * Sets the value of the owningTradingPartnerID property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setOwningTradingPartnerID(String value) {
		this.owningTradingPartnerID = value;
	}

}
