package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity API Resource model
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
 *         &lt;element name="Body" type="UpdateCertificateCredentialByAliasResponseBodyType"/>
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
@XmlRootElement(name = "UpdateCertificateCredentialByAliasResponse")
public class UpdateCertificateCredentialByAliasResponse
        extends XMessage {

    // Carries only the update outcome flag in its body.
    @XmlElement(name = "Body", required = true)
    protected UpdateCertificateCredentialByAliasResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateCertificateCredentialByAliasResponseBodyType }
     *     
     */
    public UpdateCertificateCredentialByAliasResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateCertificateCredentialByAliasResponseBodyType }
     *     
     */
    public void setBody(UpdateCertificateCredentialByAliasResponseBodyType value) {
        this.body = value;
    }

}
