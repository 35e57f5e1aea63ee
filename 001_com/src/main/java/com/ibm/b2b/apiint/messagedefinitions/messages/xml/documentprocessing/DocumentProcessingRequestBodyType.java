package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element order follows propOrder: SenderID, RecieverID, BusinessProcessName,
 * BusinessProcessParams, UserToken, Document. Reordering this list changes the XML produced. Field
 * names keep the schema's spelling RecieverID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentProcessingRequestBodyType", propOrder = {
    "senderID",
    "recieverID",
    "businessProcessName",
    "businessProcessParams",
    "userToken",
    "document"
})
public class DocumentProcessingRequestBodyType {

    @XmlElement(name = "SenderID", required = true)
    protected String senderID;
    // The XML element name is RecieverID as written. Correcting its spelling would break the match
    // with existing messages.
    @XmlElement(name = "RecieverID", required = true)
    protected String recieverID;
    // Optional; a null value leaves out the element.
    @XmlElement(name = "BusinessProcessName")
    protected String businessProcessName;
    // Optional wrapper; when null, no BusinessProcessParams element is written at all.
    @XmlElement(name = "BusinessProcessParams")
    protected BusinessProcessParamsType businessProcessParams;
    @XmlElement(name = "UserToken", required = true)
    protected String userToken;
    // The namespace is stated explicitly, so this element stays qualified in the
    // documentprocessing namespace.
    @XmlElement(name = "Document", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentprocessing", required = true)
    protected Document document;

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
     * Gets the value of the businessProcessParams property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessProcessParamsType }
     *     
     */
    public BusinessProcessParamsType getBusinessProcessParams() {
        return businessProcessParams;
    }

    /**
     * Sets the value of the businessProcessParams property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessProcessParamsType }
     *     
     */
    public void setBusinessProcessParams(BusinessProcessParamsType value) {
        this.businessProcessParams = value;
    }

    /**
     * Gets the value of the userToken property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * Sets the value of the userToken property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserToken(String value) {
        this.userToken = value;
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
