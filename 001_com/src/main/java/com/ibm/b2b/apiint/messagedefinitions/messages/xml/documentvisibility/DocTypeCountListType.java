package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocTypeCountListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocTypeCountListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocTypeAggregateDocCount" type="DocTypeAggregateDocCountType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocTypeCountListType", propOrder = {
    "docTypeAggregateDocCount"
})
public class DocTypeCountListType {

    // This field has no required flag and the schema has minOccurs="0", so zero
    // DocTypeAggregateDocCount entries is a valid, empty result.
    @XmlElement(name = "DocTypeAggregateDocCount")
    protected List<DocTypeAggregateDocCountType> docTypeAggregateDocCount;

    /**
     * Gets the value of the docTypeAggregateDocCount property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the docTypeAggregateDocCount property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocTypeAggregateDocCount().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DocTypeAggregateDocCountType }
     * 
     * 
     */
    public List<DocTypeAggregateDocCountType> getDocTypeAggregateDocCount() {
        // The list is created lazily, so callers always get a non-null list. When no entries were
        // unmarshalled, it is an empty list rather than null.
        if (docTypeAggregateDocCount == null) {
            docTypeAggregateDocCount = new ArrayList<DocTypeAggregateDocCountType>();
        }
        // Because callers mutate this live list directly, any changes they make are marshalled
        // with this object.
        return this.docTypeAggregateDocCount;
    }

}
