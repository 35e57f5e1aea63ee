package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeInUnit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VisibilityDataPurgeOlderThanRequestParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisibilityDataPurgeOlderThanRequestParameters", propOrder = { "olderThan" })
public class VisibilityDataPurgeOlderThanRequestParameters extends VisibilityDataPurgeRequestParameters {

    // OlderThan is written after the inherited elements, because the base type's sequence comes
    // first in the schema.
    @XmlElement(name = "OlderThan", required = true)
    protected TimeInUnit olderThan;

    /**
     * Gets the value of the olderThan property.
     * 
     * @return possible object is {@link TimeInUnit }
     * 
     */
    public TimeInUnit getOlderThan() {
	return olderThan;
    }

    /**
     * Sets the value of the olderThan property.
     * 
     * @param value
     *            allowed object is {@link TimeInUnit }
     * 
     */
    public void setOlderThan(TimeInUnit value) {
	this.olderThan = value;
    }

}
