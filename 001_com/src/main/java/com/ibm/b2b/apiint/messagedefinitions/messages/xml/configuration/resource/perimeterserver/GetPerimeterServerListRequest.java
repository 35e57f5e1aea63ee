/*
 * Root JAXB element for a request to list perimeter servers, extending GetResourceListRequest with
 * one required Body element bound directly to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetPerimeterServerListRequest")
public class GetPerimeterServerListRequest extends GetResourceListRequest {

    // The body type adds no elements of its own, so any content of the list request comes from the
    // generic list request classes.
    @XmlElement(name = "Body", required = true)
    protected GetPerimeterServerListRequestBodyType body;


    public GetPerimeterServerListRequestBodyType getBody() {
        return body;
    }

    public void setBody(GetPerimeterServerListRequestBodyType value) {
        this.body = value;
    }

}
