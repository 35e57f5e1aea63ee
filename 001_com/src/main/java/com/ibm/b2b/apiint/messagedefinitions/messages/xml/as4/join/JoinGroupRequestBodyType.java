/*
 * Body wrapper that nests a single JoinGroupRequest element of type JoinGroupRequestType inside
 * the Body of a JoinGroupRequest root message.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinGroupRequestBodyType", propOrder = {
    "joinGroupRequest"
})
public class JoinGroupRequestBodyType {

    // The element name repeats the root element name, but this element sits one level down, inside
    // Body.
    @XmlElement(name = "JoinGroupRequest", required = true)
    protected JoinGroupRequestType joinGroupRequest;

    public JoinGroupRequestType getJoinGroupRequest() {
        return joinGroupRequest;
    }

    public void setJoinGroupRequest(JoinGroupRequestType value) {
        this.joinGroupRequest = value;
    }
}
