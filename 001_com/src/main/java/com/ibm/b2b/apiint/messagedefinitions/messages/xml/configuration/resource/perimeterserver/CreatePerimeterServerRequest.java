/*
 * Root JAXB element for a create-perimeter-server request: it extends the generic create-resource
 * request and adds one required Body element, which JAXB binds straight to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "CreatePerimeterServerRequest")
public class CreatePerimeterServerRequest extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceRequest {

    @XmlElement(name = "Body", required = true)
    protected CreatePerimeterServerRequestBodyType body;


    public CreatePerimeterServerRequestBodyType getBody() {
        return body;
    }

    // Keeps the given object itself, so later changes to it appear when the message is marshalled.
    public void setBody(CreatePerimeterServerRequestBodyType value) {
        this.body = value;
    }

}
