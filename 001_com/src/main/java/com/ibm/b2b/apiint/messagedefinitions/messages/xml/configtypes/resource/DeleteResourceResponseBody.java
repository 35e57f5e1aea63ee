/*
 * Abstract JAXB-bound body for delete responses holding one Deleted flag, which the security
 * profile and perimeter server response bodies inherit.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.DeletePerimeterServerResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.DeleteSecurityProfileResponseBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only deleted, so Deleted is the single element this type contributes when
 * marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResourceResponseBody", propOrder = {
    "deleted"
})
@XmlSeeAlso({ DeleteSecurityProfileResponseBodyType.class, DeletePerimeterServerResponseBodyType.class })
public abstract class DeleteResourceResponseBody {

    // Because the field is a primitive boolean, an absent Deleted element leaves it false,
    // indistinguishable from an explicit false.
    @XmlElement(name = "Deleted")
    protected boolean deleted;

    /**
     * Gets the value of the deleted property.
     * 
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     */
    public void setDeleted(boolean value) {
        // The stored value is written as the Deleted element on the next marshal.
        this.deleted = value;
    }

}
