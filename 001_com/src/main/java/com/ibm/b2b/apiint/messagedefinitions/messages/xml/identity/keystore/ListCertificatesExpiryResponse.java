package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML representation of a response to list keystore certificates that will expire within provided number of days.
 * <p>
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="ListCertificatesExpiryResponseBodyType"/>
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
@XmlRootElement(name = "ListCertificatesExpiryResponse")
public class ListCertificatesExpiryResponse
    extends XMessage
{

    // Marked required, yet nothing checks it, so a null body can still be set and marshalled.
    @XmlElement(name = "Body", required = true)
    protected ListCertificatesExpiryResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ListCertificatesExpiryResponseBodyType }
     *     
     */
    public ListCertificatesExpiryResponseBodyType getBody() {
        // May be null after unmarshalling a response that had no Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListCertificatesExpiryResponseBodyType }
     *     
     */
    public void setBody(ListCertificatesExpiryResponseBodyType value) {
        this.body = value;
    }

}
