package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Event describing execution of eXtreme Scale purge request
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ExtremeScalePurgeEvent")
public class ExtremeScalePurgeEvent extends XMessage {

    // Body is required by the schema, but nothing in this class enforces it; a null body is only
    // caught when a document is validated against the schema.
    @XmlElement(name = "Body", required = true)
    protected ExtremeScalePurgeEventData body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link ExtremeScalePurgeEventData }
     *
     */
    public ExtremeScalePurgeEventData getBody() {
        // Returns null until a body is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link ExtremeScalePurgeEventData }
     *
     */
    public void setBody(ExtremeScalePurgeEventData value) {
        // Replaces the whole body; the previous body object is not copied.
        this.body = value;
    }

}
