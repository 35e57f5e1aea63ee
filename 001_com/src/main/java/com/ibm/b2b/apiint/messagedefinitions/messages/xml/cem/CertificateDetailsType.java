package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CertificateDetailsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CertificateDetailsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="certificateID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="requestSubjectID" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="RESPONSE_TYPE" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem}ResponseType"/&gt;
 *         &lt;element name="reasonForRejection" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateDetailsType", propOrder = {
    "certificateID",
    "requestSubjectID",
    "responsetype",
    "reasonForRejection"
})
public class CertificateDetailsType {

    @XmlElement(required = true)
    protected String certificateID;
    @XmlElement(required = true)
    protected String requestSubjectID;
    // This element carries an explicit namespace and the upper-case name RESPONSE_TYPE; it matches
    // the global element declared in this package's ObjectFactory.
    @XmlElement(name = "RESPONSE_TYPE", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem", required = true)
    protected ResponseType responsetype;
    @XmlElement(required = true)
    protected String reasonForRejection;

    /**
     * Gets the value of the certificateID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertificateID() {
        return certificateID;
    }

    /**
     * Sets the value of the certificateID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertificateID(String value) {
        this.certificateID = value;
    }

    /**
     * Gets the value of the requestSubjectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestSubjectID() {
        return requestSubjectID;
    }

    /**
     * Sets the value of the requestSubjectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestSubjectID(String value) {
        this.requestSubjectID = value;
    }

    /**
     * Gets the value of the responsetype property.
     * 
     * @return
     *     possible object is
     *     {@link ResponseType }
     *     
     */
    public ResponseType getRESPONSETYPE() {
        return responsetype;
    }

    /**
     * Sets the value of the responsetype property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResponseType }
     *     
     */
    public void setRESPONSETYPE(ResponseType value) {
        this.responsetype = value;
    }

    /**
     * Gets the value of the reasonForRejection property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReasonForRejection() {
        return reasonForRejection;
    }

    /**
     * Sets the value of the reasonForRejection property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReasonForRejection(String value) {
        this.reasonForRejection = value;
    }

}
