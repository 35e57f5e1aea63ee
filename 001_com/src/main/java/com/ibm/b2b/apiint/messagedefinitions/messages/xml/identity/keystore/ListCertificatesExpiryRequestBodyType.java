package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity message requestBody element for list certificates expiry operation.
 * <p>
 * <p>Java class for ListCertificatesExpiryRequestBodyType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ListCertificatesExpiryRequestBodyType">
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
 *         &lt;element name="noofDays" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListCertificatesExpiryRequestBodyType", propOrder = {
    "noofDays"
})
public class ListCertificatesExpiryRequestBodyType
    extends XIdentityMessageRequestBody
{

    // A primitive int, so an absent noofDays element reads as 0. A caller cannot tell "missing"
    // from zero, and negative values are not rejected here.
    protected int noofDays;

    /**
     * Gets the value of the noofDays property.
     * 
     */
    public int getNoofDays() {
        // Returns 0 when the element was absent from the XML.
        return noofDays;
    }

    /**
     * Sets the value of the noofDays property.
     * 
     */
    public void setNoofDays(int value) {
        this.noofDays = value;
    }

}
