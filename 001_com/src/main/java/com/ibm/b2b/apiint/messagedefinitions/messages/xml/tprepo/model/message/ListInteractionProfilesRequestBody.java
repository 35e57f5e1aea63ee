package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListInteractionProfilesRequestBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListInteractionProfilesRequestBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://com.ibm.apfm.generated.fvt.v2/}GenericListRequestBody"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="interactionProfileType" type="{http://com.ibm.apfm.generated.fvt.v2/}TransferModeEnum" minOccurs="0"/&gt;
 *         &lt;element name="tpRelationToInteractionProfile" type="{http://com.ibm.apfm.generated.fvt.v2/}TPRelationToIPEnum" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListInteractionProfilesRequestBody", propOrder = {
	"interactionProfileType",
	"tpRelationToInteractionProfile"
})
public class ListInteractionProfilesRequestBody
	extends GenericListRequestBody {

	// Optional because minOccurs is 0. Null means no filter by type and is omitted when
	// marshalling.
	protected TransferModeEnum interactionProfileType;
	// Optional as well. Unlike start and count, its getter returns null rather than a default, so
	// callers must handle the unfiltered case.
	protected TPRelationToIPEnum tpRelationToInteractionProfile;

	/**
	 * Gets the value of the interactionProfileType property.
	 *
	 * @return
	 *     possible object is
	 *     {@link TransferModeEnum }
	 *
	 */
	public TransferModeEnum getInteractionProfileType() {
		return interactionProfileType;
	}

	/**
	 * Sets the value of the interactionProfileType property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link TransferModeEnum }
	 *
	 */
	public void setInteractionProfileType(TransferModeEnum value) {
		this.interactionProfileType = value;
	}

	/**
	 * Gets the value of the tpRelationToInteractionProfile property.
	 *
	 * @return
	 *     possible object is
	 *     {@link TPRelationToIPEnum }
	 *
	 */
	public TPRelationToIPEnum getTpRelationToInteractionProfile() {
		return tpRelationToInteractionProfile;
	}

	/**
	 * Sets the value of the tpRelationToInteractionProfile property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link TPRelationToIPEnum }
	 *
	 */
	public void setTpRelationToInteractionProfile(TPRelationToIPEnum value) {
		this.tpRelationToInteractionProfile = value;
	}

}
