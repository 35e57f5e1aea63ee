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
@XmlRootElement(name = "CreateConfigurationResponse")
public class CreateConfigurationResponse extends XMessage
{

    // The root element wraps a single required Body, and field access binds it directly.
    @XmlElement(name = "Body", required = true)
    protected CreateConfigurationResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link CreateConfigurationResponseBodyType }
     *
     */
    public CreateConfigurationResponseBodyType getBody() {
        // Null when Body was absent from the input.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link CreateConfigurationResponseBodyType }
     *
     */
    public void setBody(CreateConfigurationResponseBodyType value) {
        // Null is accepted here without any check.
        this.body = value;
    }

}
