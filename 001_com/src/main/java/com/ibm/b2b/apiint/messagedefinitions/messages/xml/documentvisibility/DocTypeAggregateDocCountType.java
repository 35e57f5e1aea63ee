package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.AggregateDocCountListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocTypeAggregateDocCountType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocTypeAggregateDocCountType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AggregateDocCountList" type="AggregateDocCountListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocTypeAggregateDocCountType", propOrder = {
    "docType",
    "aggregateDocCountList"
})
public class DocTypeAggregateDocCountType {

    // DocType is the first element in propOrder and must come before AggregateDocCountList in the
    // marshalled XML. Reordering propOrder changes the wire format.
    @XmlElement(name = "DocType", required = true)
    protected String docType;
    // AggregateDocCountList is required by the schema but starts as null. A caller must set it
    // before marshalling, or the output will be missing this element.
    @XmlElement(name = "AggregateDocCountList", required = true)
    protected AggregateDocCountListType aggregateDocCountList;

    /**
     * Gets the value of the docType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocType() {
        return docType;
    }

    /**
     * Sets the value of the docType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocType(String value) {
        this.docType = value;
    }

    /**
     * Gets the value of the aggregateDocCountList property.
     * 
     * @return
     *     possible object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public AggregateDocCountListType getAggregateDocCountList() {
        // Returns null until it is set or unmarshalled. No empty instance is created here, unlike
        // the list getters.
        return aggregateDocCountList;
    }

    /**
     * Sets the value of the aggregateDocCountList property.
     * 
     * @param value
     *     allowed object is
     *     {@link AggregateDocCountListType }
     *     
     */
    public void setAggregateDocCountList(AggregateDocCountListType value) {
        this.aggregateDocCountList = value;
    }

}
