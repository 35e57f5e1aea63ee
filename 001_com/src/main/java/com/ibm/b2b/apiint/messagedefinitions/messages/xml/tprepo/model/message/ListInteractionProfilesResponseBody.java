package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListInteractionProfilesResponseBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListInteractionProfilesResponseBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="interactionProfiles" type="{http://com.ibm.apfm.generated.fvt.v2/}BaseInteractionProfileDTO" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListInteractionProfilesResponseBody", propOrder = { "interactionProfiles" })
public class ListInteractionProfilesResponseBody {

	// Typed as the base profile DTO so the list can hold subtypes such as InteractionProfileDTO,
	// chosen through xsi:type.
	protected List<BaseInteractionProfileDTO> interactionProfiles;

	/**
	 * Gets the value of the interactionProfiles property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the interactionProfiles property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getInteractionProfiles().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BaseInteractionProfileDTO }
	 */
	public List<BaseInteractionProfileDTO> getInteractionProfiles() {
		// Lazy creation means this getter never returns null, and additions land directly in the
		// marshalled object.
		if (interactionProfiles == null) {
			interactionProfiles = new ArrayList<BaseInteractionProfileDTO>();
		}
		return this.interactionProfiles;
	}

}
