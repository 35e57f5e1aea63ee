/*
 * Root CreateCommProfileRequest message: the content inherited from ReqXMessage plus one required
 * Body element that wraps the communication profile to create.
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
@XmlRootElement(name = "CreateCommProfileRequest")
public class CreateCommProfileRequest extends ReqXMessage{

    // The element is named Body with a capital B, the same as in the other root messages of this
    // package.
    @XmlElement(name = "Body", required = true)
    protected CreateCommunicationProfileBody body;

    public CreateCommunicationProfileBody getBody() {
        return body;
    }

    public void setBody(CreateCommunicationProfileBody value) {
        this.body = value;
    }

}
