package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ConfigurationAgentHeartbeatEvent")
public class ConfigurationAgentHeartbeatEvent extends XMessage
{

    // Required in the schema, but JAXB does not enforce it on unmarshal without schema validation,
    // so body can still be null.
    @XmlElement(name = "Body", required = true)
    protected ConfigurationAgentHeartbeatEventBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationAgentHeartbeatEventBodyType }
     *
     */
    public ConfigurationAgentHeartbeatEventBodyType getBody() {
        // Returns null when the Body element was absent from the input.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link ConfigurationAgentHeartbeatEventBodyType }
     *
     */
    public void setBody(ConfigurationAgentHeartbeatEventBodyType value) {
        // Null is accepted here, and marshalling then omits the required Body element.
        this.body = value;
    }

}
