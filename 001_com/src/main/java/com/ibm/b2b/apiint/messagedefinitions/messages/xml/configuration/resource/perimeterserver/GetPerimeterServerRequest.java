/*
 * Root JAXB element for a request to fetch one perimeter server, extending GetResourceRequest with
 * one required Body element that JAXB binds straight to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetPerimeterServerRequest")
public class GetPerimeterServerRequest extends GetResourceRequest {

    @XmlElement(name = "Body", required = true)
    protected GetPerimeterServerRequestBodyType body;


    public GetPerimeterServerRequestBodyType getBody() {
        return body;
    }

    // Keeps the given object itself; a null body is omitted when marshalled.
    public void setBody(GetPerimeterServerRequestBodyType value) {
        this.body = value;
    }

}
