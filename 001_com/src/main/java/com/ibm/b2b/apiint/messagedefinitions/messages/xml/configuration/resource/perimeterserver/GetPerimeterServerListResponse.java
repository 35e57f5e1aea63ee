/*
 * Root JAXB element for the reply to a list request, extending GetResourceListResponse with one
 * required Body element that holds the returned perimeter server configurations and is bound
 * directly to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetPerimeterServerListResponse")
public class GetPerimeterServerListResponse extends GetResourceListResponse {

    @XmlElement(name = "Body", required = true)
    protected GetPerimeterServerListResponseBodyType body;


    public GetPerimeterServerListResponseBodyType getBody() {
        return body;
    }

    // Stores the given body object itself; null leaves the Body element out.
    public void setBody(GetPerimeterServerListResponseBodyType value) {
        this.body = value;
    }

}
