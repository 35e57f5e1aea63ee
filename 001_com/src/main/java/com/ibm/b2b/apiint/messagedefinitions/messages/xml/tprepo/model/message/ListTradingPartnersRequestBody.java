package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListTradingPartnersRequestBody complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ListTradingPartnersRequestBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://com.ibm.apfm.generated.fvt.v2/}GenericListRequestBody"&gt;
 *       &lt;attribute name="listOrganizations" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="listPartners" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListTradingPartnersRequestBody")
public class ListTradingPartnersRequestBody
	extends GenericListRequestBody {

	/**
	 * Boxed so that absence can be detected. The getter turns null into true.
	 */
	@XmlAttribute(name = "listOrganizations")
	protected Boolean listOrganizations;
	@XmlAttribute(name = "listPartners")
	protected Boolean listPartners;

	/**
	 * Gets the value of the listOrganizations property.
	 *
	 */
	public boolean isListOrganizations() {
		// An absent attribute means organizations are included. Only an explicit false excludes
		// them.
		if (listOrganizations == null) {
			return true;
		} else {
			return listOrganizations;
		}
	}

	/**
	 * Sets the value of the listOrganizations property.
	 *
	 */
	public void setListOrganizations(Boolean value) {
		this.listOrganizations = value;
	}

	/**
	 * Gets the value of the listPartners property.
	 *
	 */
	public boolean isListPartners() {
		// Defaults to true when absent, so partners are listed unless explicitly excluded. If both
		// flags are false, neither kind is requested.
		if (listPartners == null) {
			return true;
		} else {
			return listPartners;
		}
	}

	/**
	 * Sets the value of the listPartners property.
	 *
	 */
	public void setListPartners(Boolean value) {
		this.listPartners = value;
	}

}
