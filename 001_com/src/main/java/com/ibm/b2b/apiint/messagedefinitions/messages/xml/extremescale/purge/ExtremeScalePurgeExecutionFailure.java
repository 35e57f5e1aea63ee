package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Details of any failures thrown when running the purge
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeExecutionFailure", propOrder = { "stackTrace" })
public class ExtremeScalePurgeExecutionFailure {

    // StackTrace is required inside an ExecutionFailure, while the wrapper element itself is
    // optional.
    @XmlElement(name = "StackTrace", required = true)
    protected String stackTrace;

    /**
     * Get the stack trace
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
