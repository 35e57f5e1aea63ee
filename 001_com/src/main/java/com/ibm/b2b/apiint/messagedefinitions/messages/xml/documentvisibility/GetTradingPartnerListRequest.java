package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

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
 *     &lt;extension base="ReqXMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetTradingPartnerListRequestBodyType"/>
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
@XmlRootElement(name = "GetTradingPartnerListRequest")
public class GetTradingPartnerListRequest
    extends ReqXMessage
{

    // The body holds only an empty marker element, yet the schema still requires it.
    @XmlElement(name = "Body", required = true)
    protected GetTradingPartnerListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetTradingPartnerListRequestBodyType }
     * 
     */
    public GetTradingPartnerListRequestBodyType getBody() {
        // Returns null if no body was set.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetTradingPartnerListRequestBodyType }
     * 
     */
    public void setBody(GetTradingPartnerListRequestBodyType value) {
        this.body = value;
    }

}
