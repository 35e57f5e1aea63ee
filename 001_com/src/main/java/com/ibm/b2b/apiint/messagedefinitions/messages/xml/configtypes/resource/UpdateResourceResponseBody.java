/*
 * Abstract JAXB-bound body for update responses carrying one Updated flag, which the security
 * profile and perimeter server response bodies inherit.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.UpdatePerimeterServerResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.UpdateSecurityProfileResponseBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only updated, so Updated is the single element this type writes when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateResourceResponseBody", propOrder = {
    "updated"
})
@XmlSeeAlso({ UpdateSecurityProfileResponseBodyType.class, UpdatePerimeterServerResponseBodyType.class })
public abstract class UpdateResourceResponseBody {

    // A primitive boolean has no null, so a missing Updated element unmarshals as false, the same
    // as an explicit false.
    @XmlElement(name = "Updated")
    protected boolean updated;

    /**
     * Gets the value of the updated property.
     * 
     */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * Sets the value of the updated property.
     * 
     */
    public void setUpdated(boolean value) {
        // The stored value is written as the Updated element on the next marshal.
        this.updated = value;
    }

}
