package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML representation of a request to retrieve key with certificate chain from keystore.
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
 *         &lt;element name="Body" type="GetKeyWithCertsRequestBodyType"/>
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
@XmlRootElement(name = "GetKeyWithCertsRequest")
public class GetKeyWithCertsRequest
    extends XMessage
{

    // Body is required for this request. A null body marshals as an empty message that the schema
    // would reject.
    @XmlElement(name = "Body", required = true)
    protected GetKeyWithCertsRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetKeyWithCertsRequestBodyType }
     *     
     */
    public GetKeyWithCertsRequestBodyType getBody() {
        // Null if the incoming XML had no Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetKeyWithCertsRequestBodyType }
     *     
     */
    public void setBody(GetKeyWithCertsRequestBodyType value) {
        this.body = value;
    }

}
