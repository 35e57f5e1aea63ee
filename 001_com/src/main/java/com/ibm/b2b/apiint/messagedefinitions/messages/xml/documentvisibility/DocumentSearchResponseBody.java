package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentDetailType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DocumentSearchResponseBody complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentSearchResponseBody">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocumentCount" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="SearchToken" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DocumentList" type="DocumentDetailType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentSearchResponseBody", propOrder = {
    "documentCount",
    "searchToken",
    "documentList"
})
public class DocumentSearchResponseBody {

    // DocumentCount is required and non-negative. It is a separate value from the size of
    // DocumentList.
    @XmlElement(name = "DocumentCount", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger documentCount;
    // The optional SearchToken is marshalled between DocumentCount and DocumentList, as propOrder
    // dictates.
    @XmlElement(name = "SearchToken")
    protected String searchToken;
    // The element is named DocumentList but each occurrence holds a single DocumentDetailType. It
    // repeats from zero to unbounded times.
    @XmlElement(name = "DocumentList")
    protected List<DocumentDetailType> documentList;

    /**
     * Gets the value of the documentCount property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDocumentCount() {
        return documentCount;
    }

    /**
     * Sets the value of the documentCount property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDocumentCount(BigInteger value) {
        this.documentCount = value;
    }

    /**
     * Gets the value of the searchToken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchToken() {
        return searchToken;
    }

    /**
     * Sets the value of the searchToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchToken(String value) {
        this.searchToken = value;
    }

    /**
     * Gets the value of the documentList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the documentList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocumentList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DocumentDetailType }
     * 
     * 
     */
    public List<DocumentDetailType> getDocumentList() {
        // The list is created lazily so this getter never returns null. An absent DocumentList
        // gives an empty list.
        if (documentList == null) {
            documentList = new ArrayList<DocumentDetailType>();
        }
        // This returns the live list. Callers add details through it because there is no setter.
        return this.documentList;
    }

}
