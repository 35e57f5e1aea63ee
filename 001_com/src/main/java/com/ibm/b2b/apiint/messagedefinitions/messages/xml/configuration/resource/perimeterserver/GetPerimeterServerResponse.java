/*
 * Root JAXB element for the reply to a fetch request, extending GetResourceResponse with one
 * required Body element bound directly to the body field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetPerimeterServerResponse")
public class GetPerimeterServerResponse extends GetResourceResponse {

    // Null until setBody runs; marshalling a null body writes no Body element.
    @XmlElement(name = "Body", required = true)
    protected GetPerimeterServerResponseBodyType body;


    public GetPerimeterServerResponseBodyType getBody() {
        return body;
    }

    public void setBody(GetPerimeterServerResponseBodyType value) {
        this.body = value;
    }

}
