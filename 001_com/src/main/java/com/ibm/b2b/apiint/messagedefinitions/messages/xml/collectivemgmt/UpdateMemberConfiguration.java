package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Root element UpdateMemberConfiguration; Body is written after the elements inherited from
 * XMessage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "UpdateMemberConfiguration")
public class UpdateMemberConfiguration
    extends XMessage
{


    // Schema marks Body required, yet unmarshalling without it simply leaves this null.
    @XmlElement(name = "Body", required = true)
    protected UpdateMemberConfigurationBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateMemberConfigurationBodyType }
     *     
     */
    public UpdateMemberConfigurationBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateMemberConfigurationBodyType }
     *     
     */
    public void setBody(UpdateMemberConfigurationBodyType value) {
        this.body = value;
    }

}
