/*
 * Abstract JAXB-bound body for create responses that carries a single Created flag, which the
 * security profile and perimeter server response bodies inherit.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.CreatePerimeterServerResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.CreateSecurityProfileResponseBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder makes Created the only element this type writes, and the name given here is the schema
 * type name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateResourceResponseBody", propOrder = {
    "created"
})
@XmlSeeAlso({ CreateSecurityProfileResponseBodyType.class, CreatePerimeterServerResponseBodyType.class })
public abstract class CreateResourceResponseBody {

    // A primitive boolean cannot be null, so a missing Created element unmarshals as false, the
    // same result as an explicit false value.
    @XmlElement(name = "Created")
    protected boolean created;

    /**
     * Gets the value of the created property.
     * 
     */
    public boolean isCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     */
    public void setCreated(boolean value) {
        // Assigning true here makes the next marshal write Created as true.
        this.created = value;
    }

}
