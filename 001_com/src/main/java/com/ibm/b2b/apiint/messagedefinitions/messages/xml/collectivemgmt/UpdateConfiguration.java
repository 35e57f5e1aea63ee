package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Root element UpdateConfiguration; the Body element follows whatever elements the XMessage base
 * class binds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "UpdateConfiguration")
public class UpdateConfiguration
    extends XMessage
{


    // Required by schema only; a message unmarshalled without Body leaves this null, so readers
    // should check before use.
    @XmlElement(name = "Body", required = true)
    protected UpdateConfigurationBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateConfigurationBodyType }
     *     
     */
    public UpdateConfigurationBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateConfigurationBodyType }
     *     
     */
    public void setBody(UpdateConfigurationBodyType value) {
        this.body = value;
    }

}
