/*
 * Root XML element GetTopTPCommFailuresRequest, a ReqXMessage subclass carrying its parameters in
 * one Body child of type GetTopTPCommFailuresRequestBodyType.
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
@XmlRootElement(name = "GetTopTPCommFailuresRequest")
public class GetTopTPCommFailuresRequest extends ReqXMessage {

    // Required in the schema, yet setBody accepts null. With field access, JAXB reads and writes
    // this field without going through the accessors.
    @XmlElement(name = "Body", required = true)
    protected GetTopTPCommFailuresRequestBodyType body;

    public GetTopTPCommFailuresRequestBodyType getBody() {
        return body;
    }

   
    public void setBody(GetTopTPCommFailuresRequestBodyType value) {
        this.body = value;
    }

}
