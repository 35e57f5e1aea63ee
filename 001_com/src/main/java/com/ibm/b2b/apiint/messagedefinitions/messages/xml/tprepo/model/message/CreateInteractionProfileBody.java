/*
 * Body holding one InteractionProfileDTO. Both the create-interaction-profile request and event
 * use it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateInteractionProfileBody", propOrder = {
    "createdInteractionProfile"
})
public class CreateInteractionProfileBody {

    // The element is named createdInteractionProfile even when the body sits in a request, so
    // request and event XML share this name.
    @XmlElement(required = true)
    protected InteractionProfileDTO createdInteractionProfile;

    public InteractionProfileDTO getCreatedInteractionProfile() {
        return createdInteractionProfile;
    }

    public void setCreatedInteractionProfile(InteractionProfileDTO value) {
        this.createdInteractionProfile = value;
    }

}
