package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2OutboundExchangeProfileType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2OutboundExchangeProfileType", propOrder = {
    "targetServiceName"
})
public class AS2OutboundExchangeProfileType
    extends ExchangeProfileType
{

    // The defaultValue is applied by JAXB only when the element is present but empty on unmarshal;
    // a new instance or a missing element leaves this field null.
    @XmlElement(name = "TargetServiceName", required = true, defaultValue = "ASOutboundService")
    protected String targetServiceName;

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargetServiceName() {
        return targetServiceName;
    }

    /**
     * Sets the value of the targetServiceName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTargetServiceName(String value) {
        // No check is made here, so null or an empty string passes straight through.
        this.targetServiceName = value;
    }

}
