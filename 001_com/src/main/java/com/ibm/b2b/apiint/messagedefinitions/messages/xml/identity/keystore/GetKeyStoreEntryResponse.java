package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML representation of a response to retrieve a keystore entry of any type.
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
 *         &lt;element name="Body" type="GetKeyStoreEntryResponseBodyType"/>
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
@XmlRootElement(name = "GetKeyStoreEntryResponse")
public class GetKeyStoreEntryResponse
    extends XMessage
{

    // Body is not marked required here, unlike the request classes. An unmarshalled response may
    // therefore carry a null body, and callers must check it before use.
    @XmlElement(name = "Body")
    protected GetKeyStoreEntryResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetKeyStoreEntryResponseBodyType }
     *     
     */
    public GetKeyStoreEntryResponseBodyType getBody() {
        // May be null when the response XML had no Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetKeyStoreEntryResponseBodyType }
     *     
     */
    public void setBody(GetKeyStoreEntryResponseBodyType value) {
        // Setting null omits the Body element on marshal.
        this.body = value;
    }

}
