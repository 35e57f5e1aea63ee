/*
 * Body of a create-endpoint request, wrapping the single protocol-specific endpoint that should be
 * created.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateEndpointRequestBody", propOrder = {
    "endpointToCreate"
})
public class CreateEndpointRequestBody {

    // Serialized as the element endpointToCreate, taken from the field name because XmlElement
    // gives no explicit name.
    @XmlElement(required = true)
    protected ProtocolSpecificEndpointDTO endpointToCreate;

    public ProtocolSpecificEndpointDTO getEndpointToCreate() {
        return endpointToCreate;
    }

    public void setEndpointToCreate(ProtocolSpecificEndpointDTO value) {
        this.endpointToCreate = value;
    }

}
