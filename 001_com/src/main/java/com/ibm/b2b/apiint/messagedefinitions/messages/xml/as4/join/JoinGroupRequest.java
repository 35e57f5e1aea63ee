/*
 * Root element JoinGroupRequest, an XMessage subtype whose only own content is a required Body
 * element holding a JoinGroupRequestBodyType, which in turn carries the JoinGroupRequestType
 * payload.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access means JAXB reads and writes the body field directly, so any logic added to getBody
 * or setBody is skipped during marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "JoinGroupRequest")
public class JoinGroupRequest  extends XMessage {

    @XmlElement(name = "Body", required = true)
    protected JoinGroupRequestBodyType body;
    
    public JoinGroupRequestBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link JoinGroupRequestBodyType }
     *     
     */
    public void setBody(JoinGroupRequestBodyType value) {
        this.body = value;
    }
}
