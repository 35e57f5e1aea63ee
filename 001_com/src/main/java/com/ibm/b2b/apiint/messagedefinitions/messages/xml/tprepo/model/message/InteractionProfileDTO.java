package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InteractionProfileDTO complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="InteractionProfileDTO"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="owningTradingPartnerId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="partnerTradingPartnerId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="ownerEndpointId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="partnerEndpointId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="pushLocation" type="{http://com.ibm.apfm.generated.fvt.v2/}AdditionalMetadata"/&gt;
 *         &lt;element name="pullLocation" type="{http://com.ibm.apfm.generated.fvt.v2/}AdditionalMetadata"/&gt;
 *         &lt;element name="filter" type="{http://com.ibm.apfm.generated.fvt.v2/}AdditionalMetadata"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InteractionProfileDTO", propOrder = {
	"owningTradingPartnerId",
	"partnerTradingPartnerId",
	"ownerEndpointId",
	"partnerEndpointId",
	"pushLocation",
	"pullLocation",
	"filter"
})
public class InteractionProfileDTO extends BaseInteractionProfileDTO {

	// All seven elements are marked required, but none is checked at runtime. Serialization writes
	// them in the propOrder sequence, after any elements inherited from BaseInteractionProfileDTO.
	@XmlElement(required = true)
	protected String owningTradingPartnerId;
	@XmlElement(required = true)
	protected String partnerTradingPartnerId;
	@XmlElement(required = true)
	protected String ownerEndpointId;
	@XmlElement(required = true)
	protected String partnerEndpointId;
	// The push, pull and filter values share the AdditionalMetadata type. The element name alone
	// distinguishes them on the wire, so keep the names unchanged.
	@XmlElement(required = true)
	protected AdditionalMetadata pushLocation;
	@XmlElement(required = true)
	protected AdditionalMetadata pullLocation;
	@XmlElement(required = true)
	protected AdditionalMetadata filter;

	/**
	 * Gets the value of the owningTradingPartnerId property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getOwningTradingPartnerId() {
		// The owner and partner IDs are independent strings. Nothing here checks that they differ
		// or that the endpoint IDs belong to those partners.
		return owningTradingPartnerId;
	}

	/**
	 * Sets the value of the owningTradingPartnerId property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setOwningTradingPartnerId(String value) {
		this.owningTradingPartnerId = value;
	}

	/**
	 * Gets the value of the partnerTradingPartnerId property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getPartnerTradingPartnerId() {
		return partnerTradingPartnerId;
	}

	/**
	 * Sets the value of the partnerTradingPartnerId property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setPartnerTradingPartnerId(String value) {
		this.partnerTradingPartnerId = value;
	}

	/**
	 * Gets the value of the ownerEndpointId property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getOwnerEndpointId() {
		return ownerEndpointId;
	}

	/**
	 * Sets the value of the ownerEndpointId property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setOwnerEndpointId(String value) {
		this.ownerEndpointId = value;
	}

	/**
	 * Gets the value of the partnerEndpointId property.
	 *
	 * @return possible object is
	 * {@link String }
	 */
	public String getPartnerEndpointId() {
		return partnerEndpointId;
	}

	/**
	 * Sets the value of the partnerEndpointId property.
	 *
	 * @param value allowed object is
	 *              {@link String }
	 */
	public void setPartnerEndpointId(String value) {
		this.partnerEndpointId = value;
	}

	/**
	 * Gets the value of the pushLocation property.
	 *
	 * @return possible object is
	 * {@link AdditionalMetadata }
	 */
	public AdditionalMetadata getPushLocation() {
		return pushLocation;
	}

	/**
	 * Sets the value of the pushLocation property.
	 *
	 * @param value allowed object is
	 *              {@link AdditionalMetadata }
	 */
	public void setPushLocation(AdditionalMetadata value) {
		this.pushLocation = value;
	}

	/**
	 * Gets the value of the pullLocation property.
	 *
	 * @return possible object is
	 * {@link AdditionalMetadata }
	 */
	public AdditionalMetadata getPullLocation() {
		return pullLocation;
	}

	/**
	 * Sets the value of the pullLocation property.
	 *
	 * @param value allowed object is
	 *              {@link AdditionalMetadata }
	 */
	public void setPullLocation(AdditionalMetadata value) {
		this.pullLocation = value;
	}

	/**
	 * Gets the value of the filter property.
	 *
	 * @return possible object is
	 * {@link AdditionalMetadata }
	 */
	public AdditionalMetadata getFilter() {
		return filter;
	}

	/**
	 * Sets the value of the filter property.
	 *
	 * @param value allowed object is
	 *              {@link AdditionalMetadata }
	 */
	public void setFilter(AdditionalMetadata value) {
		this.filter = value;
	}

}
