/*
 * Root CreateEndpointEvent message: inherited ReqXMessage content plus a required Body carrying
 * the created endpoint.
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
@XmlRootElement(name = "CreateEndpointEvent")
public class CreateEndpointEvent extends ReqXMessage {

    // Uses the body type named CreateEndpointResponseBody, so this event's body holds an
    // EndpointDTO rather than the request's protocol-specific form.
    @XmlElement(name = "Body", required = true)
    protected CreateEndpointResponseBody body;

    public CreateEndpointResponseBody getBody() {
        return body;
    }

    public void setBody(CreateEndpointResponseBody value) {
        this.body = value;
    }

}
