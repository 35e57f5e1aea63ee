package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "VisibilityDataPurgeEvent")
public class VisibilityDataPurgeEvent extends XMessage {

    // Marked required in the schema, but a null body is not rejected here; JAXB omits the element
    // on marshal without validation.
    @XmlElement(name = "Body", required = true)
    protected VisibilityDataPurgeEventData body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link VisibilityDataPurgeEventData }
     * 
     */
    public VisibilityDataPurgeEventData getBody() {
	return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link VisibilityDataPurgeEventData }
     * 
     */
    public void setBody(VisibilityDataPurgeEventData value) {
	this.body = value;
    }
}
