package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AggregateDocStatusCountType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AggregateDocStatusCountType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Status" minOccurs="0"/>
 *         &lt;element ref="{}Count" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregateDocStatusCountType", propOrder = {
		"status",
		"count"
})
public class AggregateDocStatusCountType {

	// Both elements are optional in the schema, so status and count may stay null after unmarshal
	// and callers must check before use.
	@XmlElement(name = "Status")
	protected DocumentStatusEnumType status;
	// The schema type is nonNegativeInteger, yet the setter accepts any BigInteger, negatives
	// included, without a check here.
	@XmlElement(name = "Count")
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger count;

	/**
	 * Gets the value of the status property.
	 * 
	 * @return
	 *         possible object is {@link DocumentStatusEnumType }
	 * 
	 */
	public DocumentStatusEnumType getStatus() {
		return this.status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link DocumentStatusEnumType }
	 * 
	 */
	public void setStatus(DocumentStatusEnumType value) {
		this.status = value;
	}

	/**
	 * Gets the value of the count property.
	 * 
	 * @return
	 *         possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getCount() {
		return this.count;
	}

	/**
	 * Sets the value of the count property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setCount(BigInteger value) {
		this.count = value;
	}

}
