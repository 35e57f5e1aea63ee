package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BaseJobExecutionResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BaseJobExecutionResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="requestAccepted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseJobExecutionResponse", propOrder = {
    "requestAccepted"
})
@XmlSeeAlso({
    // Registers the single concrete subtype that JAXB can create for this abstract type.
    ExecuteInteractionProfilesResponseBodyType.class
})
public abstract class BaseJobExecutionResponse {

    // A primitive, so it is false unless set; absent and explicitly false cannot be told apart.
    protected boolean requestAccepted;

    /**
     * Gets the value of the requestAccepted property.
     * 
     */
    public boolean isRequestAccepted() {
        // False for a new instance that was never set or unmarshalled.
        return requestAccepted;
    }

    /**
     * Sets the value of the requestAccepted property.
     * 
     */
    public void setRequestAccepted(boolean value) {
        this.requestAccepted = value;
    }

}
