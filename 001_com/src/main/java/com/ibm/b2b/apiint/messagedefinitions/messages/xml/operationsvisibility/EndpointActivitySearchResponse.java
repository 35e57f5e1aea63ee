/*
 * Root XML element EndpointActivitySearchResponse, an XMessage subclass whose Body holds the
 * endpoint activity records.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "EndpointActivitySearchResponse")
public class EndpointActivitySearchResponse extends XMessage {

    // Required in the schema, yet setBody stores whatever it gets, including null. JAXB binds the
    // field directly rather than through these accessors.
    @XmlElement(name = "Body", required = true)
    protected EndpointActivitySearchResponseBodyType body;

    public EndpointActivitySearchResponseBodyType getBody() {
        return body;
    }

    public void setBody(EndpointActivitySearchResponseBodyType value) {
        this.body = value;
    }

}
