/*
 * Root XML element GetTopTPCommFailuresResponse, an XMessage subclass whose single Body child
 * holds the result.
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
@XmlRootElement(name = "GetTopTPCommFailuresResponse")
public class GetTopTPCommFailuresResponse extends XMessage {

    // Required element, but setBody does not check for null, and a null body is omitted on
    // marshalling.
    @XmlElement(name = "Body", required = true)
    protected GetTopTPCommFailuresResponseBodyType body;

    public GetTopTPCommFailuresResponseBodyType getBody() {
        return body;
    }

    public void setBody(GetTopTPCommFailuresResponseBodyType value) {
        this.body = value;
    }

}
