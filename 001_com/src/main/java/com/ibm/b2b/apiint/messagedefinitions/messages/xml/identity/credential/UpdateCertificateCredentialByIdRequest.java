package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity API resource model of Credential
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="Message">
 *       &lt;sequence>
 *         &lt;element name="Body" type="UpdateCertificateCredentialByIdRequestBodyType"/>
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
        "body"
})
@XmlRootElement(name = "UpdateCertificateCredentialByIdRequest")
public class UpdateCertificateCredentialByIdRequest
        extends XMessage {

    // Null until a body is set or read; the schema requires it.
    @XmlElement(name = "Body", required = true)
    protected UpdateCertificateCredentialByIdRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateCertificateCredentialByIdRequestBodyType }
     *     
     */
    public UpdateCertificateCredentialByIdRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateCertificateCredentialByIdRequestBodyType }
     *     
     */
    public void setBody(UpdateCertificateCredentialByIdRequestBodyType value) {
        this.body = value;
    }

}
