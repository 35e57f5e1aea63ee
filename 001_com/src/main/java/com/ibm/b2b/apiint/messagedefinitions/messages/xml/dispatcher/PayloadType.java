package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PayloadType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <p>
 * <pre>
 * &lt;complexType name="PayloadType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ContentID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ContentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ContentLength" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0" default="-1"/>
 *         &lt;element name="Encoding" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" default="binary"/>
 *         &lt;element name="OriginalFileName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Schema" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}SchemaType" minOccurs="0"/>
 *         &lt;element name="DocumentData" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PartProperties" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}PropertiesType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="inline" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}InlineType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PayloadType", propOrder = {
    "contentID",
    "contentType",
    "contentLength",
    "encoding",
    "originalFileName",
    "schema",
    "documentData",
    "description",
    "partProperties"
})
@XmlSeeAlso({
    // Lets a JAXBContext built from PayloadType also know AttachmentType, so subclass instances in
    // PayloadType fields marshal with xsi:type.
    AttachmentType.class
})
public class PayloadType {

    // Field order must match propOrder. DocumentData is the only required element and sits seventh
    // in that order.
    @XmlElement(name = "ContentID")
    protected String contentID;
    @XmlElement(name = "ContentType")
    protected String contentType;
    // A primitive long, so the field can never be null and ContentLength is always marshalled. It
    // is 0 on a new instance and when the element is missing. It becomes -1 only when the element
    // is present but empty.
    @XmlElement(name = "ContentLength", defaultValue = "-1")
    protected long contentLength;
    // Stays null on a new instance or when the element is missing. The value "binary" is applied
    // only to an empty Encoding element.
    @XmlElement(name = "Encoding", defaultValue = "binary")
    protected String encoding;
    @XmlElement(name = "OriginalFileName")
    protected String originalFileName;
    @XmlElement(name = "Schema")
    protected SchemaType schema;
    // Carries the content as a string. The schema requires it, but null is accepted here until
    // validation.
    @XmlElement(name = "DocumentData", required = true)
    protected String documentData;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "PartProperties")
    protected PropertiesType partProperties;
    // Held as a plain String even though the schema names InlineType, so no value restriction is
    // enforced. Null omits the attribute.
    @XmlAttribute(name = "inline")
    protected String inline;

    /**
     * Gets the value of the contentID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContentID() {
        return contentID;
    }

    /**
     * Sets the value of the contentID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContentID(String value) {
        this.contentID = value;
    }

    /**
     * Gets the value of the contentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContentType(String value) {
        this.contentType = value;
    }

    /**
     * Gets the value of the contentLength property.
     * 
     */
    public long getContentLength() {
        // Returns 0, not -1, when no length was ever set or read.
        return contentLength;
    }

    /**
     * Sets the value of the contentLength property.
     * 
     */
    public void setContentLength(long value) {
        this.contentLength = value;
    }

    /**
     * Gets the value of the encoding property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEncoding() {
        // May be null even though the schema gives the default "binary".
        return encoding;
    }

    /**
     * Sets the value of the encoding property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEncoding(String value) {
        this.encoding = value;
    }

    /**
     * Gets the value of the originalFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * Sets the value of the originalFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalFileName(String value) {
        this.originalFileName = value;
    }

    /**
     * Gets the value of the schema property.
     * 
     * @return
     *     possible object is
     *     {@link SchemaType }
     *     
     */
    public SchemaType getSchema() {
        return schema;
    }

    /**
     * Sets the value of the schema property.
     * 
     * @param value
     *     allowed object is
     *     {@link SchemaType }
     *     
     */
    public void setSchema(SchemaType value) {
        this.schema = value;
    }

    /**
     * Gets the value of the documentData property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentData() {
        return documentData;
    }

    /**
     * Sets the value of the documentData property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentData(String value) {
        this.documentData = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the partProperties property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getPartProperties() {
        return partProperties;
    }

    /**
     * Sets the value of the partProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setPartProperties(PropertiesType value) {
        this.partProperties = value;
    }

    /**
     * Gets the value of the inline property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInline() {
        return inline;
    }

    /**
     * Sets the value of the inline property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInline(String value) {
        this.inline = value;
    }

}
