package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity message requestBody element for list certificates operation.
 * <p>
 * <p>Java class for ListCertificatesRequestBodyType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ListCertificatesRequestBodyType">
 * </pre>
 * <p>
 * <p>
 * <pre>
 * &lt;complexContent>
 *   &lt;extension base="XIdentityMessageRequestBody">
 * </pre>
 * <p>
 * <p>
 * <pre>
 *       &lt;sequence>
 *         &lt;element name="requestorSubjectId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CertificateType" type="CertificateDataType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListCertificatesRequestBodyType", propOrder = {
    "requestorSubjectId",
    "certificateType"
})
public class ListCertificatesRequestBodyType
    extends XIdentityMessageRequestBody
{

    // No XmlElement annotation, so the element name is the field name "requestorSubjectId", and
    // the element is optional.
    protected String requestorSubjectId;
    // Required, though not enforced when set. The CertificateDataType values are defined
    // elsewhere.
    @XmlElement(name = "CertificateType", required = true)
    protected CertificateDataType certificateType;

    /**
     * Gets the value of the requestorSubjectId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestorSubjectId() {
        // Null when the element was absent from the XML.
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

}
