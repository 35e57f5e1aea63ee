package com.ibm.b2b.apiint.messagedefinitions.messages.xml;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for YourMessageNameGoesHere complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "YourMessageNameGoesHere")
public class YourMessageNameGoesHere extends XMessage {
    // Body is required, so it must be set before marshalling when schema validation is on.
    @XmlElement(name = "Body", required = true)
    protected YourBodyTypeNameGoesHere body;

    /**
     * Gets the value of the body property.
     *
     * @return possible object is {@link YourBodyTypeNameGoesHere }
     *
     */
    public YourBodyTypeNameGoesHere  getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *            allowed object is {@link YourBodyTypeNameGoesHere }
     *
     */
    public void setBody(YourBodyTypeNameGoesHere value) {
        this.body = value;
    }
}
