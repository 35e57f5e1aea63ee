package com.ibm.b2b.apiint.messagedefinitions.messages.xml.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.test.TestDerivedMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         The base XML message. This acts as a root element for all XML schemas.
 *         
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XMessage", propOrder = {
    "headers",
    "errorBody"
})
@XmlSeeAlso({
    // Listed so that a JAXBContext built from XMessage alone also knows the derived type and can
    // handle it through the base type.
    TestDerivedMessage.class
})
public class XMessage {

    /**
     * JAXB annotation correspond to the object {@link XMessageHeaders} containing the element <i>Headers</i>
     */
    @XmlElement(name="Headers", required = true)
    protected XMessageHeaders headers;

    /**
     * JAXB annotation correspond to {@link ErrorBodyType} containing the element <i>Errorbody</i>
     */
    @XmlElement(name = "ErrorBody")
    protected ErrorBodyType errorBody;

    /**
     * Default Constructor 
     */
    public XMessage() {
    }

    /**
     * Gets the value of the headers property.
     * 
     * @return
     *     possible object is
     *     {@link XMessageHeaders }
     *     
     */
    public XMessageHeaders getHeaders() {
        // Null until it is set or unmarshalled. Since Headers is required, a marshalled message is
        // expected to carry it.
        return headers;
    }

    /**
     * Sets the value of the headers property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMessageHeaders }
     *     
     */
    public void setHeaders(XMessageHeaders value) {
        // Stores the reference as it is, so later changes to that object show up in this message.
        this.headers = value;
    }

    /**
     * Gets the value of the errorBody property.
     * 
     * @return
     *     possible object is
     *     {@link ErrorBodyType }
     *     
     */
    public ErrorBodyType getErrorBody() {
        // Null when the message carries no ErrorBody element. The element is optional, unlike
        // Headers.
        return errorBody;
    }

    /**
     * Sets the value of the errorBody property.
     * 
     * @param value
     *     allowed object is
     *     {@link ErrorBodyType }
     *     
     */
    public void setErrorBody(ErrorBodyType value) {
        this.errorBody = value;
    }

}
