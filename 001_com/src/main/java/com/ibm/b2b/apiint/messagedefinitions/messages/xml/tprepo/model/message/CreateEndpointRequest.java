/*
 * Root CreateEndpointRequest message: inherited ReqXMessage content plus a required Body naming
 * the endpoint to create.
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
@XmlRootElement(name = "CreateEndpointRequest")
public class CreateEndpointRequest extends ReqXMessage {

    // This body holds a ProtocolSpecificEndpointDTO as input, while CreateEndpointEvent carries a
    // plain EndpointDTO.
    @XmlElement(name = "Body", required = true)
    protected CreateEndpointRequestBody body;

    public CreateEndpointRequestBody getBody() {
        return body;
    }

    public void setBody(CreateEndpointRequestBody value) {
        this.body = value;
    }

}
