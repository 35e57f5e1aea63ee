package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DataDirectionEnumType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.DocumentStatusEnumType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for DocumentSearchRequestBody complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentSearchRequestBody">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Query" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Partner" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DocumentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Endpoint" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Direction" type="DataDirectionEnumType" minOccurs="0"/>
 *         &lt;element name="ProcessingStatus" type="DocumentStatusEnumType" minOccurs="0"/>
 *         &lt;element name="StartTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="EndTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="StartItemNum" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="EndItemNum" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *         &lt;element name="Domains" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="SearchToken" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentSearchRequestBody", propOrder = {
    "query",
    "partner",
    "documentType",
    "endpoint",
    "direction",
    "processingStatus",
    "startTime",
    "endTime",
    "startItemNum",
    "endItemNum",
    "domains",
    "searchToken"
})
public class DocumentSearchRequestBody {

    // Each optional filter from Query through ProcessingStatus is left null when absent. Null
    // means the element is omitted, not written as an empty string.
    @XmlElement(name = "Query")
    protected String query;
    @XmlElement(name = "Partner")
    protected String partner;
    @XmlElement(name = "DocumentType")
    protected String documentType;
    @XmlElement(name = "Endpoint")
    protected String endpoint;
    @XmlElement(name = "Direction")
    protected DataDirectionEnumType direction;
    @XmlElement(name = "ProcessingStatus")
    protected DocumentStatusEnumType processingStatus;
    // The field is a Calendar in Java but is declared as String type, so Adapter1 converts between
    // the xs:dateTime text and Calendar. Removing the adapter or the type attribute breaks
    // binding.
    @XmlElement(name = "StartTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar startTime;
    // EndTime uses the same adapter as StartTime. Both times are required, but neither is checked
    // here, and their order is not checked either.
    @XmlElement(name = "EndTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar endTime;
    // BigInteger holds the unbounded xs:nonNegativeInteger range. A negative value is not rejected
    // by the setter.
    @XmlElement(name = "StartItemNum", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger startItemNum;
    // EndItemNum is required alongside StartItemNum. No relation between the two numbers is
    // enforced in this class.
    @XmlElement(name = "EndItemNum", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger endItemNum;
    // Domains may repeat from zero to unbounded times and is exposed only as a live list, with no
    // setter.
    @XmlElement(name = "Domains")
    protected List<String> domains;
    // SearchToken is optional. It is the last element in propOrder, so it is marshalled after
    // Domains.
    @XmlElement(name = "SearchToken")
    protected String searchToken;

    /**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuery(String value) {
        this.query = value;
    }

    /**
     * Gets the value of the partner property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPartner() {
        return partner;
    }

    /**
     * Sets the value of the partner property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPartner(String value) {
        this.partner = value;
    }

    /**
     * Gets the value of the documentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * Sets the value of the documentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentType(String value) {
        this.documentType = value;
    }

    /**
     * Gets the value of the endpoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Sets the value of the endpoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndpoint(String value) {
        this.endpoint = value;
    }

    /**
     * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link DataDirectionEnumType }
     *     
     */
    public DataDirectionEnumType getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataDirectionEnumType }
     *     
     */
    public void setDirection(DataDirectionEnumType value) {
        this.direction = value;
    }

    /**
     * Gets the value of the processingStatus property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public DocumentStatusEnumType getProcessingStatus() {
        return processingStatus;
    }

    /**
     * Sets the value of the processingStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentStatusEnumType }
     *     
     */
    public void setProcessingStatus(DocumentStatusEnumType value) {
        this.processingStatus = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getStartTime() {
        // Returns the same Calendar instance that is stored in the field, so changes made through
        // it affect this object.
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setStartTime(Calendar value) {
        // Stores the caller's Calendar reference directly.
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setEndTime(Calendar value) {
        this.endTime = value;
    }

    /**
     * Gets the value of the startItemNum property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStartItemNum() {
        // Returns null until it is set, even though the element is required.
        return startItemNum;
    }

    /**
     * Sets the value of the startItemNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStartItemNum(BigInteger value) {
        this.startItemNum = value;
    }

    /**
     * Gets the value of the endItemNum property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getEndItemNum() {
        return endItemNum;
    }

    /**
     * Sets the value of the endItemNum property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setEndItemNum(BigInteger value) {
        this.endItemNum = value;
    }

    /**
     * Gets the value of the domains property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the domains property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDomains().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDomains() {
        // Created lazily, so this getter never returns null.
        if (domains == null) {
            domains = new ArrayList<String>();
        }
        return this.domains;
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

}
