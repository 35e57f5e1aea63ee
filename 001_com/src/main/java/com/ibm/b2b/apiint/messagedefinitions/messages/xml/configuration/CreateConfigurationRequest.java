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
@XmlRootElement(name = "CreateConfigurationRequest")
public class CreateConfigurationRequest extends XMessage
{

    // The root element carries one required Body, and field access means JAXB binds this field
    // directly, not the accessors.
    @XmlElement(name = "Body", required = true)
    protected CreateConfigurationRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link CreateConfigurationRequestBodyType }
     *
     */
    public CreateConfigurationRequestBodyType getBody() {
        // Null when the Body element was missing in the unmarshalled XML.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link CreateConfigurationRequestBodyType }
     *
     */
    public void setBody(CreateConfigurationRequestBodyType value) {
        // Null is accepted, and the output then lacks the required Body.
        this.body = value;
    }

}
