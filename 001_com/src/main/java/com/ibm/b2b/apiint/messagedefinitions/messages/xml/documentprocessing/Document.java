package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes this an anonymous type bound to the root element Document. The
 * propOrder fixes BusinessDocument before any AttachedDocument.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "businessDocument",
    "attachedDocument"
})
@XmlRootElement(name = "Document")
public class Document {

    // Marked required, but a null value is still written out silently unless a schema is set on
    // the marshaller.
    @XmlElement(name = "BusinessDocument", required = true)
    protected DocumentType businessDocument;
    // This list is optional and repeatable. Each entry is written as its own AttachedDocument
    // element, in list order.
    @XmlElement(name = "AttachedDocument")
    protected List<Document.AttachedDocument> attachedDocument;

    /**
     * Gets the value of the businessDocument property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentType }
     *     
     */
    public DocumentType getBusinessDocument() {
        return businessDocument;
    }

    /**
     * Sets the value of the businessDocument property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentType }
     *     
     */
    public void setBusinessDocument(DocumentType value) {
        this.businessDocument = value;
    }

    /**
     * Gets the value of the attachedDocument property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attachedDocument property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttachedDocument().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Document.AttachedDocument }
     * 
     * 
     */
    public List<Document.AttachedDocument> getAttachedDocument() {
        // Lazy creation means a document with no attachments gives an empty list, never null.
        // Changes to the returned list change this object.
        if (attachedDocument == null) {
            attachedDocument = new ArrayList<Document.AttachedDocument>();
        }
        return this.attachedDocument;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentprocessing}DocumentType">
     *       &lt;sequence>
     *         &lt;element name="ContentId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contentId"
    })
    public static class AttachedDocument
        extends DocumentType
    {

        // Optional. A null value writes no element, and on output it follows the inherited
        // DocumentType elements.
        @XmlElement(name = "ContentId")
        protected String contentId;

        /**
         * Gets the value of the contentId property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContentId() {
            return contentId;
        }

        /**
         * Sets the value of the contentId property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContentId(String value) {
            this.contentId = value;
        }

    }

}
