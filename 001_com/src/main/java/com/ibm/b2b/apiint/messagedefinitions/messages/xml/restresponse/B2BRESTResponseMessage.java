package com.ibm.b2b.apiint.messagedefinitions.messages.xml.restresponse;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1.ExchangeProfile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for B2BRESTResponseMessage complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="B2BRESTResponseMessage">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ErrorData" type="ErrorDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "B2BRESTResponseMessage", propOrder = {
    "errorData"
})
@XmlSeeAlso({
    // Registers the subclass so JAXB can bind a message whose runtime type is the exchange
    // profile.
    ExchangeProfile.class
})
public class B2BRESTResponseMessage {

    // Optional, at most once; when null no ErrorData element is written, which the schema allows
    // for a successful response.
    @XmlElement(name = "ErrorData")
    protected ErrorDataType errorData;

    /**
     * Gets the value of the errorData property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorDataType }
     *     
     */
    public ErrorDataType getErrorData() {
        // A null result means no error data came in the message.
        return errorData;
    }

    /**
     * Sets the value of the errorData property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorDataType }
     *     
     */
    public void setErrorData(ErrorDataType value) {
        // Passing null removes the error block from the next marshal.
        this.errorData = value;
    }

}
