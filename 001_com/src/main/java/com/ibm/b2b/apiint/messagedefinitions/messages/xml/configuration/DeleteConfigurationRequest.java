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
@XmlRootElement(name = "DeleteConfigurationRequest")
public class DeleteConfigurationRequest extends XMessage
{

    // The root element holds one required Body, bound through the field.
    @XmlElement(name = "Body", required = true)
    protected DeleteConfigurationRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link DeleteConfigurationRequestBodyType }
     *
     */
    public DeleteConfigurationRequestBodyType getBody() {
        // Null when Body was missing from the input.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link DeleteConfigurationRequestBodyType }
     *
     */
    public void setBody(DeleteConfigurationRequestBodyType value) {
        // Null is accepted, which yields output lacking the required Body.
        this.body = value;
    }

}
