package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetTradingPartnerActivityCountResponseBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetTradingPartnerActivityCountResponse")
public class GetTradingPartnerActivityCountResponse
    extends XMessage
{

    // JAXB binds this field directly, and "Body" must stay the element name. Required is not
    // enforced when unmarshalling without a schema.
    @XmlElement(name = "Body", required = true)
    protected GetTradingPartnerActivityCountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetTradingPartnerActivityCountResponseBodyType }
     * 
     */
    public GetTradingPartnerActivityCountResponseBodyType getBody() {
        // Returns null if no body was set.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetTradingPartnerActivityCountResponseBodyType }
     * 
     */
    public void setBody(GetTradingPartnerActivityCountResponseBodyType value) {
        this.body = value;
    }

}
