/*
 * Root JAXB element for a delete-perimeter-server request, built on DeleteResourceRequest; its one
 * own child is the required Body element, which JAXB reads and writes through the body field
 * rather than the accessors.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "DeletePerimeterServerRequest")
public class DeletePerimeterServerRequest extends DeleteResourceRequest {

    @XmlElement(name = "Body", required = true)
    protected DeletePerimeterServerRequestBodyType body;


    public DeletePerimeterServerRequestBodyType getBody() {
        return body;
    }

    // Replaces any previous body; passing null drops the Body element from the output.
    public void setBody(DeletePerimeterServerRequestBodyType value) {
        this.body = value;
    }

}
