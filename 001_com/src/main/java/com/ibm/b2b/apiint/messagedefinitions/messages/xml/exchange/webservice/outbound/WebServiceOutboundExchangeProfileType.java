package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceOutboundExchangeProfileType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WebServiceOutboundExchangeProfileType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}ExchangeProfileType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TargetServiceName" type="{http://www.w3.org/2001/XMLSchema}string" default="WebserviceOutboundService"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceOutboundExchangeProfileType", propOrder = {
    "targetServiceName"
})
public class WebServiceOutboundExchangeProfileType
    extends ExchangeProfileType
{

    // The schema default applies only when an empty element is unmarshalled. A freshly created
    // object still has a null targetServiceName until it is set, even though the element is
    // required.
    @XmlElement(name = "TargetServiceName", required = true, defaultValue = "WebserviceOutboundService")
    protected String targetServiceName;

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetServiceName() {
        // This may return null if the element was never set. The default value is not put in place
        // by this getter.
        return targetServiceName;
    }

    /**
     * Sets the value of the targetServiceName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetServiceName(String value) {
        this.targetServiceName = value;
    }

}
