/*
 * Trading partner record for XML, with name and description elements, an organization flag and an
 * id written as an attribute.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TradingPartnerDTO", propOrder = {
	"tpName",
	"tpDescription",
	"organization"
})
public class TradingPartnerDTO {

	@XmlElement(required = true)
	protected String tpName;
	@XmlElement(required = true)
	protected String tpDescription;
	// Primitive, so it is always written and reads back false when absent; field access maps it
	// even without @XmlElement.
	protected boolean organization;
	// Written as an attribute rather than an element; a null id leaves the attribute out.
	@XmlAttribute(name = "id")
	protected String id;

	public String getTpName() {
		return tpName;
	}

	public void setTpName(String value) {
		this.tpName = value;
	}

	public String getTpDescription() {
		return tpDescription;
	}

	public void setTpDescription(String value) {
		this.tpDescription = value;
	}

	public boolean isOrganization() {
		return organization;
	}

	public void setOrganization(boolean value) {
		this.organization = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

}
