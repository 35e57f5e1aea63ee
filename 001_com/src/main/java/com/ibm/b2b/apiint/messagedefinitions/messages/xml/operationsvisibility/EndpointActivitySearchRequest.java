/*
 * Root XML element EndpointActivitySearchRequest, a ReqXMessage subclass that carries its search
 * criteria in one Body child.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "EndpointActivitySearchRequest")
public class EndpointActivitySearchRequest extends ReqXMessage {

    // Marked required, but nothing here checks it. JAXB binds this field directly through field
    // access, and a null body is simply omitted on marshalling.
    @XmlElement(name = "Body", required = true)
    protected EndpointActivitySearchRequestBodyType body;

    public EndpointActivitySearchRequestBodyType getBody() {
        return body;
    }

    public void setBody(EndpointActivitySearchRequestBodyType value) {
        this.body = value;
    }

}
