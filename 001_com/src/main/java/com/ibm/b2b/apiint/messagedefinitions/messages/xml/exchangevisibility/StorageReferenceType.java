package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *        A reference to stored data.
 *        
 *        <p>
 *          Used by adapter persistence to index the data. Identifier and type are searchable.
 *        </p>
 *      
 * 
 * <p>Java class for StorageReferenceType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StorageReferenceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StorageId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Encoding" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MimeType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isPrimary" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="isInline" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="ContentId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StorageReferenceType", propOrder = { "storageId", "fileName", "encoding", "mimeType", "isPrimary", "isInline", "contentId" })
public class StorageReferenceType {

    // Only StorageId is required as a string; the other string fields may be null.
    @XmlElement(name = "StorageId", required = true)
    protected String storageId;
    @XmlElement(name = "FileName")
    protected String fileName;
    @XmlElement(name = "Encoding")
    protected String encoding;
    @XmlElement(name = "MimeType")
    protected String mimeType;
    // isPrimary and isInline are primitives, so they default to false and are always marshalled.
    // Their tags are the lowercase field names.
    protected boolean isPrimary;
    protected boolean isInline;
    // Optional, and null when absent.
    @XmlElement(name = "ContentId")
    protected String contentId;

    /**
     * Gets the value of the storageId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getStorageId() {
        return storageId;
    }

    /**
     * Sets the value of the storageId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setStorageId(String value) {
        this.storageId = value;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the encoding property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the value of the encoding property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setEncoding(String value) {
        this.encoding = value;
    }

    /**
     * Gets the value of the mimeType property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Sets the value of the mimeType property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setMimeType(String value) {
        this.mimeType = value;
    }

    /**
     * Gets the value of the isPrimary property.
     * 
     */
    public boolean isIsPrimary() {
        return isPrimary;
    }

    /**
     * Sets the value of the isPrimary property.
     * 
     */
    public void setIsPrimary(boolean value) {
        this.isPrimary = value;
    }

    /**
     * Gets the value of the isInline property.
     * 
     */
    public boolean isIsInline() {
        return isInline;
    }

    /**
     * Sets the value of the isInline property.
     * 
     */
    public void setIsInline(boolean value) {
        this.isInline = value;
    }

    /**
     * Gets the value of the contentId property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Sets the value of the contentId property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setContentId(String value) {
        this.contentId = value;
    }

}
