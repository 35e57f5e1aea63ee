/*
 * Root JAXB element for the reply to a create-perimeter-server request, extending the generic
 * create-resource response with one required Body element bound directly to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "CreatePerimeterServerResponse")
public class CreatePerimeterServerResponse extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceResponse {

    // Holds null until setBody is called; marshalling then writes no Body element.
    @XmlElement(name = "Body", required = true)
    protected CreatePerimeterServerResponseBodyType body;


    public CreatePerimeterServerResponseBodyType getBody() {
        return body;
    }

    public void setBody(CreatePerimeterServerResponseBodyType value) {
        this.body = value;
    }

}
