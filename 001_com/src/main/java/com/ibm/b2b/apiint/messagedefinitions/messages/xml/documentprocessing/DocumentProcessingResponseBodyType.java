package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response order differs from the request: the process name and ID come first, then SenderID
 * and RecieverID. The propOrder defines this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentProcessingResponseBodyType", propOrder = {
    "businessProcessName",
    "businessProcessID",
    "senderID",
    "recieverID",
    "status",
    "document"
})
public class DocumentProcessingResponseBodyType {

    @XmlElement(name = "BusinessProcessName", required = true)
    protected String businessProcessName;
    @XmlElement(name = "BusinessProcessID", required = true)
    protected String businessProcessID;
    @XmlElement(name = "SenderID", required = true)
    protected String senderID;
    // The element name RecieverID must match the request spelling.
    @XmlElement(name = "RecieverID", required = true)
    protected String recieverID;
    // Required status of the response, typed as StatusType.
    @XmlElement(name = "Status", required = true)
    protected StatusType status;
    // Optional here, unlike in the request, where Document is required. A null value writes
    // nothing.
    @XmlElement(name = "Document", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentprocessing")
    protected Document document;

    /**
     * Gets the value of the businessProcessName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessProcessName() {
        return businessProcessName;
    }

    /**
     * Sets the value of the businessProcessName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessProcessName(String value) {
        this.businessProcessName = value;
    }

    /**
     * Gets the value of the businessProcessID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessProcessID() {
        return businessProcessID;
    }

    /**
     * Sets the value of the businessProcessID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessProcessID(String value) {
        this.businessProcessID = value;
    }

    /**
     * Gets the value of the senderID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSenderID() {
        return senderID;
    }

    /**
     * Sets the value of the senderID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSenderID(String value) {
        this.senderID = value;
    }

    /**
     * Gets the value of the recieverID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRecieverID() {
        return recieverID;
    }

    /**
     * Sets the value of the recieverID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRecieverID(String value) {
        this.recieverID = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link StatusType }
     *     
     */
    public StatusType getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusType }
     *     
     */
    public void setStatus(StatusType value) {
        this.status = value;
    }

    /**
     * Gets the value of the document property.
     * 
     * @return
     *     possible object is
     *     {@link Document }
     *     
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Sets the value of the document property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document }
     *     
     */
    public void setDocument(Document value) {
        this.document = value;
    }

}
