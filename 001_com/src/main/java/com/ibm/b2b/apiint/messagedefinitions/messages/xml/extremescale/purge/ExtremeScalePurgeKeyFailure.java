package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Details of any eXtreme Scale record that could not be purged due to an error
 * performing the purge on a partition.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeKeyFailure", propOrder = { "key",
    "stackTrace"
})
public class ExtremeScalePurgeKeyFailure {

    // Key is typed as Object, so the XML carries its runtime type through xsi:type, and only types
    // known to the JAXB context can be marshalled.
    @XmlElement(name = "Key", required = true)
    protected Object key;
    // StackTrace is optional here, unlike in the partition and execution failures.
    @XmlElement(name = "StackTrace")
    protected String stackTrace;

    /**
     * Get the key of the failure
     * 
     */
    public Object getKey() {
        return key;
    }

    /**
     * Set the value of the key property.
     * 
     */
    public void setKey(Object value) {
        this.key = value;
    }

    /**
     * Get the stack trace of the failure
     * 
     * @return possible object is {@link String }
     *
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * Set the value of the stackTrace property.
     * 
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setStackTrace(String value) {
        this.stackTrace = value;
    }

}
