package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Type for AS4 Inbound onewayPull exchange.
 * 
 * <p>
 * Java class for AS4InboundPullExchangeType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4InboundPullExchangeType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}AS4InboundType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TargetServiceName" type="{http://www.w3.org/2001/XMLSchema}string" default="AS4PullResponseTargetService"/&gt;
 *         &lt;element name="PullRequestConfiguration" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull}PullRequestConfType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundPullExchangeType", propOrder = {
    "targetServiceName",
    "pullRequestConfiguration"
})
public class AS4InboundPullExchangeType
    extends AS4InboundType {

    // The default only applies when the element is present but empty; if it is missing altogether,
    // the field stays null and the getter returns null, not the default.
    @XmlElement(name = "TargetServiceName", required = true, defaultValue = "AS4PullResponseTargetService")
    protected String targetServiceName;
    // Marked required, but JAXB does not reject a missing element unless schema validation is
    // turned on, so this can still be null after unmarshalling.
    @XmlElement(name = "PullRequestConfiguration", required = true)
    protected PullRequestConfType pullRequestConfiguration;

    /**
     * Gets the value of the targetServiceName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargetServiceName() {
        // May be null, as noted on the field; callers that need the default must supply it
        // themselves.
        return targetServiceName;
    }

    /**
     * Sets the value of the targetServiceName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTargetServiceName(String value) {
        // Setting null drops the element on output even though the schema requires it, so the
        // result would fail validation against the schema.
        this.targetServiceName = value;
    }

    /**
     * Gets the value of the pullRequestConfiguration property.
     * 
     * @return possible object is {@link PullRequestConfType }
     * 
     */
    public PullRequestConfType getPullRequestConfiguration() {
        return pullRequestConfiguration;
    }

    /**
     * Sets the value of the pullRequestConfiguration property.
     * 
     * @param value allowed object is {@link PullRequestConfType }
     * 
     */
    public void setPullRequestConfiguration(PullRequestConfType value) {
        this.pullRequestConfiguration = value;
    }

}
