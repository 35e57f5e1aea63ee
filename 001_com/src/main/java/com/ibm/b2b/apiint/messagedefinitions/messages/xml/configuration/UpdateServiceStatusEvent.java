/*
 * Root JAXB element for a service status update event, built on XMessage, whose only own child is
 * the Body element; with field access, JAXB reads and writes the body field directly and the
 * accessors serve Java callers.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "UpdateServiceStatusEvent")
public class UpdateServiceStatusEvent extends XMessage{

    @XmlElement(name = "Body", required = true)
    protected UpdateServiceStatusEventBodyType body;


    public UpdateServiceStatusEventBodyType getBody() {
        return body;
    }

    public void setBody(UpdateServiceStatusEventBodyType value) {
        this.body = value;
    }

}
