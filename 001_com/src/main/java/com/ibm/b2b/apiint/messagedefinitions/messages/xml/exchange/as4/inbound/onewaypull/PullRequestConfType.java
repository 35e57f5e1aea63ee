package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.TriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Receiving pull request configuration and below sending pull response configuration.
 * 
 * <p>
 * Java class for PullRequestConfType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PullRequestConfType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}TriggerType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ConnectionSettings" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull}PullRequestConnSettingsType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullRequestConfType", propOrder = {
    "connectionSettings"
})
public class PullRequestConfType
    extends TriggerType {

    // Same local name as the global ConnectionSettings element in ObjectFactory, but this child
    // holds PullRequestConnSettingsType, not PullResponseConnSettingsType. Required, though it is
    // null unless the document is validated.
    @XmlElement(name = "ConnectionSettings", required = true)
    protected PullRequestConnSettingsType connectionSettings;

    /**
     * Gets the value of the connectionSettings property.
     * 
     * @return possible object is {@link PullRequestConnSettingsType }
     * 
     */
    public PullRequestConnSettingsType getConnectionSettings() {
        // May return null when the element was missing and no validation ran.
        return connectionSettings;
    }

    /**
     * Sets the value of the connectionSettings property.
     * 
     * @param value allowed object is {@link PullRequestConnSettingsType }
     * 
     */
    public void setConnectionSettings(PullRequestConnSettingsType value) {
        // Setting null leaves out a required element and produces a document the schema rejects.
        this.connectionSettings = value;
    }

}
