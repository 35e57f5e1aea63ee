package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetCertificateRequestBodyType complex type.
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateRequestBodyType", propOrder = {
    "certificateType",
    "requestorSubjectId",
    "certId",
    "chainRequired"
})
public class GetCertificateRequestBodyType
    extends XIdentityMessageRequestBody
{

    // Elements are written in propOrder: certificate type, requestor subject id, cert id, then
    // chain required. Any inherited fields from the superclass are written before these.
    @XmlElement(name = "CertificateType", required = true)
    protected CertificateDataType certificateType;
    // This field has no XmlElement annotation, so its element name defaults to the field name,
    // requestorSubjectId, and it is optional.
    protected String requestorSubjectId;
    // The CertId element is required, but a null value is only caught when schema validation is
    // enabled.
    @XmlElement(name = "CertId", required = true)
    protected String certId;
    // This is a primitive boolean with no annotation, so it is always marshalled as chainRequired
    // and defaults to false when absent.
    protected boolean chainRequired;

    /**
     * Gets the value of the certificateType property.
     * 
     * @return
     *     possible object is
     *     {@link CertificateDataType }
     *     
     */
    public CertificateDataType getCertificateType() {
        return certificateType;
    }

    /**
     * Sets the value of the certificateType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CertificateDataType }
     *     
     */
    public void setCertificateType(CertificateDataType value) {
        this.certificateType = value;
    }

    /**
     * Gets the value of the requestorSubjectId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestorSubjectId() {
        return requestorSubjectId;
    }

    /**
     * Sets the value of the requestorSubjectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestorSubjectId(String value) {
        this.requestorSubjectId = value;
    }

    /**
     * Gets the value of the certId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCertId() {
        return certId;
    }

    /**
     * Sets the value of the certId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCertId(String value) {
        this.certId = value;
    }

    /**
     * Gets the value of the chainRequired property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isChainRequired() {
        // Returns false when the element was absent, because the primitive cannot hold null.
        return chainRequired;
    }

    /**
     * Sets the value of the chainRequired property
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setChainRequired(boolean value) {
        // There is no way to clear this value; false is written just as false would be.
        this.chainRequired = value;
    }

}
