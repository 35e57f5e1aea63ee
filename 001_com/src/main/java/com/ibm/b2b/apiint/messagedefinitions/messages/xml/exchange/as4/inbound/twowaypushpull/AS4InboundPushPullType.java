package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4InboundPushPullType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundPushPullType", propOrder = {
    "targetServiceName",
    "pullResponse"
})
public class AS4InboundPushPullType
    extends AS4InboundType
{

    // The defaultValue applies only when the element is present but empty in the XML. A missing
    // element still leaves this field null, and a new instance starts as null, not with the
    // default.
    @XmlElement(name = "TargetServiceName", required = true, defaultValue = "AS4PullResponseTargetService")
    protected String targetServiceName;
    // Required by the schema but not enforced by JAXB, so it may be null after unmarshalling
    // incomplete input.
    @XmlElement(name = "PullResponse", required = true)
    protected PullResponseType pullResponse;

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTargetServiceName() {
        // May be null, as explained at the field; callers wanting the default must supply it
        // themselves.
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

    /**
     * Gets the value of the pullResponse property.
     * 
     * @return
     *     possible object is
     *     {@link PullResponseType }
     *     
     */
    public PullResponseType getPullResponse() {
        return pullResponse;
    }

    /**
     * Sets the value of the pullResponse property.
     * 
     * @param value
     *     allowed object is
     *     {@link PullResponseType }
     *     
     */
    public void setPullResponse(PullResponseType value) {
        this.pullResponse = value;
    }

}
