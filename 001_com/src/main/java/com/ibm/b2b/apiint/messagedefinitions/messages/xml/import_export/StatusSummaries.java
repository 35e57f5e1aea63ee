package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * abstraction class wrapping a number of status summary information entities
 *
 *
 * <p>
 * Java class for StatusSummaries complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="StatusSummaries">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}StatusSummary" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusSummaries", propOrder = { "statusSummaries" })
public class StatusSummaries {

	// Without a wrapper annotation each entry marshals as a repeated StatusSummary element
	// directly under this type. The schema allows zero entries, so an empty list produces no child
	// elements.
	@XmlElement(name = "StatusSummary")
	protected List<StatusSummary> statusSummaries;

	/**
	 * Gets the value of the statusSummaries property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the statusSummaries property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStatusSummaries().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link StatusSummary }
	 * 
	 * 
	 */
	public List<StatusSummary> getStatusSummaries() {
		// The list is created lazily on first access. Callers therefore never see null, even when
		// the unmarshalled XML held no StatusSummary element.
		if (statusSummaries == null) {
			statusSummaries = new ArrayList<StatusSummary>();
		}
		// This returns the live list, so any caller mutation changes what is marshalled. There is
		// no setter for the same reason.
		return statusSummaries;
	}

}
