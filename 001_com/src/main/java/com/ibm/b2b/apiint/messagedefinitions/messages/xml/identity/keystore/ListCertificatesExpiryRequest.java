package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML representation of a request to list keystore certificates that will expire within provided number of days.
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
 *         &lt;element name="Body" type="ListCertificatesExpiryRequestBodyType"/>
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
@XmlRootElement(name = "ListCertificatesExpiryRequest")
public class ListCertificatesExpiryRequest
    extends XMessage
{

    // Required body. Without it the request carries no noofDays.
    @XmlElement(name = "Body", required = true)
    protected ListCertificatesExpiryRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ListCertificatesExpiryRequestBodyType }
     *     
     */
    public ListCertificatesExpiryRequestBodyType getBody() {
        // Null if the XML had no Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListCertificatesExpiryRequestBodyType }
     *     
     */
    public void setBody(ListCertificatesExpiryRequestBodyType value) {
        this.body = value;
    }

}
