/*
 * Body that carries a single created EndpointDTO; CreateEndpointEvent uses it as its Body.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateEndpointResponseBody", propOrder = {
    "createdEndpoint"
})
public class CreateEndpointResponseBody {

    // The element name createdEndpoint comes from the field name, since XmlElement sets none.
    @XmlElement(required = true)
    protected EndpointDTO createdEndpoint;

    public EndpointDTO getCreatedEndpoint() {
        return createdEndpoint;
    }

    public void setCreatedEndpoint(EndpointDTO value) {
        this.createdEndpoint = value;
    }

}
