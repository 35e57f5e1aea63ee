package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AggregateDocStatusCountListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AggregateDocStatusCountListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DocStatusCount" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateDocStatusCountListType", propOrder = {
		"docStatusCount"
})
public class AggregateDocStatusCountListType {

	// The element name DocStatusCount differs from the type name, and it must match the schema ref
	// or unmarshalling skips the children.
	@XmlElement(name = "DocStatusCount")
	protected List<AggregateDocStatusCountType> docStatusCount;

	/**
	 * Gets the value of the docStatusCount property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the docStatusCount property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDocStatusCount().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link AggregateDocStatusCountType }
	 * 
	 * 
	 */
	public List<AggregateDocStatusCountType> getDocStatusCount() {
		// A null field means no DocStatusCount elements were read or added; the getter replaces it
		// with an empty list on first call.
		if (docStatusCount == null) {
			docStatusCount = new ArrayList<>();
		}
		// The returned list is the stored one, so additions and removals go straight into the
		// object that will be marshalled.
		return this.docStatusCount;
	}

}
