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
@XmlRootElement(name = "DeployConfigurationStatusEvent")
public class DeployConfigurationStatusEvent extends XMessage
{

    // The root element holds one required Body, bound through the field.
    @XmlElement(name = "Body", required = true)
    protected DeployConfigurationStatusEventBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link DeployConfigurationStatusEventBodyType }
     *
     */
    public DeployConfigurationStatusEventBodyType getBody() {
        // Null when Body was absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link DeployConfigurationStatusEventBodyType }
     *
     */
    public void setBody(DeployConfigurationStatusEventBodyType value) {
        // Null is accepted here without any check.
        this.body = value;
    }

}
