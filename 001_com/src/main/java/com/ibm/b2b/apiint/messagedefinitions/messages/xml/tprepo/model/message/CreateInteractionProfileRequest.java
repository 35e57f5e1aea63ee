/*
 * Root CreateInteractionProfileRequest message: inherited ReqXMessage content plus a required Body
 * with the profile to create.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "CreateInteractionProfileRequest")
public class CreateInteractionProfileRequest extends ReqXMessage{

    // The body type is shared with CreateInteractionProfileEvent, so both messages hold an
    // identical profile structure.
    @XmlElement(name = "Body", required = true)
    protected CreateInteractionProfileBody body;

    public CreateInteractionProfileBody getBody() {
        return body;
    }

    public void setBody(CreateInteractionProfileBody value) {
        this.body = value;
    }

}
