/*
 * Root JAXB element for the reply to a delete-perimeter-server request, extending
 * DeleteResourceResponse with one required Body element that JAXB binds straight to the body
 * field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "DeletePerimeterServerResponse")
public class DeletePerimeterServerResponse extends DeleteResourceResponse {

    // Stays null until set; a null body is left out when marshalled.
    @XmlElement(name = "Body", required = true)
    protected DeletePerimeterServerResponseBodyType body;


    public DeletePerimeterServerResponseBodyType getBody() {
        return body;
    }

    public void setBody(DeletePerimeterServerResponseBodyType value) {
        this.body = value;
    }

}
