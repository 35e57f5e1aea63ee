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
 *         &lt;element name="Body" type="GetTradingPartnerListResponseBodyType"/>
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
@XmlRootElement(name = "GetTradingPartnerListResponse")
public class GetTradingPartnerListResponse
    extends XMessage
{

    // The required Body element, bound directly to this field.
    @XmlElement(name = "Body", required = true)
    protected GetTradingPartnerListResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetTradingPartnerListResponseBodyType }
     * 
     */
    public GetTradingPartnerListResponseBodyType getBody() {
        // Returns null when no body was set.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetTradingPartnerListResponseBodyType }
     * 
     */
    public void setBody(GetTradingPartnerListResponseBodyType value) {
        this.body = value;
    }

}
