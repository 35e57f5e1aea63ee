/*
 * Body of a create-communication-profile request, holding a single communication request.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateCommunicationProfileBody", propOrder = {
    "createCommProfile"
})
public class CreateCommunicationProfileBody {

    // Declared as the abstract BaseCommsRequest, so the incoming XML must name a concrete subtype
    // through xsi:type before unmarshalling can build an object.
    @XmlElement(required = true)
    protected BaseCommsRequest createCommProfile;

    public BaseCommsRequest getCreateCommProfile() {
        return createCommProfile;
    }

    public void setCreateCommProfile(BaseCommsRequest value) {
        this.createCommProfile = value;
    }

}
