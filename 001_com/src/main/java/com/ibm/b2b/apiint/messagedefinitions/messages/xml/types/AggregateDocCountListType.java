package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AggregateDocCountListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AggregateDocCountListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}AggregateDocCount" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateDocCountListType", propOrder = {
		"aggregateDocCount"
})
public class AggregateDocCountListType {

	// Because the field is null until first read or unmarshal, a list with no AggregateDocCount
	// children and one never touched look the same to callers of the getter.
	@XmlElement(name = "AggregateDocCount")
	protected List<AggregateDocCountType> aggregateDocCount;

	/**
	 * Gets the value of the aggregateDocCount property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
	 * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the aggregateDocCount property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAggregateDocCount().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link AggregateDocCountType }
	 * 
	 * 
	 */
	public List<AggregateDocCountType> getAggregateDocCount() {
		// Lazy creation lets callers add through the getter without a setter, and an empty list
		// marshals to no child elements, matching minOccurs 0.
		if (aggregateDocCount == null) {
			aggregateDocCount = new ArrayList<>();
		}
		// Callers get the live field, so changes to the returned list change what is marshalled;
		// no copy is made.
		return this.aggregateDocCount;
	}

}
