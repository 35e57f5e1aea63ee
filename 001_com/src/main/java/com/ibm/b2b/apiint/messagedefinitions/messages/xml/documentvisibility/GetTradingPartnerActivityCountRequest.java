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
 *         &lt;element name="Body" type="GetTradingPartnerActivityCountRequestBodyType"/>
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
@XmlRootElement(name = "GetTradingPartnerActivityCountRequest")
public class GetTradingPartnerActivityCountRequest
    extends ReqXMessage
{

    @XmlElement(name = "Body", required = true)
    protected GetTradingPartnerActivityCountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetTradingPartnerActivityCountRequestBodyType }
     * 
     */
    public GetTradingPartnerActivityCountRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetTradingPartnerActivityCountRequestBodyType }
     * 
     */
    public void setBody(GetTradingPartnerActivityCountRequestBodyType value) {
        this.body = value;
    }

}
