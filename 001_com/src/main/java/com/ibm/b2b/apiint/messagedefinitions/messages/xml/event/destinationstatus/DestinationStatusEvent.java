package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.destinationstatus;

import com.ibm.b2b.event.annotation.Event;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DestinationStatusEvent complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DestinationStatusEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/}Event">
 *       &lt;sequence>
 *         &lt;element name="DestinationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DestinationStatus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DestinationType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DestinationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestinationStatusEvent", propOrder = {
                                                       "destinationID",
                                                       "destinationStatus",
                                                       "destinationType",
                                                       "destinationName"
})
@Event(component = "comms")
public class DestinationStatusEvent extends com.ibm.b2b.event.core.Event {

    // All four elements are required strings and are written in propOrder order. Any of them left
    // null is simply omitted on marshal, with no error.
    @XmlElement(name = "DestinationID", required = true)
    protected String destinationID;
    // The status is a free-form string, so no set of values is enforced here.
    @XmlElement(name = "DestinationStatus", required = true)
    protected String destinationStatus;
    // A free-form string, with no enumeration of destination types in the code.
    @XmlElement(name = "DestinationType", required = true)
    protected String destinationType;
    // Comes last in propOrder, so it is written after DestinationType.
    @XmlElement(name = "DestinationName", required = true)
    protected String destinationName;

    /**
     * Gets the value of the destinationID property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDestinationID() {
        // Null unless it was set or present in the unmarshalled document.
        return destinationID;
    }

    /**
     * Sets the value of the destinationID property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDestinationID(String value) {
        this.destinationID = value;
    }

    /**
     * Gets the value of the destinationStatus property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDestinationStatus() {
        return destinationStatus;
    }

    /**
     * Sets the value of the destinationStatus property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDestinationStatus(String value) {
        this.destinationStatus = value;
    }

    /**
     * Gets the value of the destinationType property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDestinationType() {
        return destinationType;
    }

    /**
     * Sets the value of the destinationType property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDestinationType(String value) {
        this.destinationType = value;
    }

    /**
     * Gets the value of the destinationName property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDestinationName() {
        return destinationName;
    }

    /**
     * Sets the value of the destinationName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDestinationName(String value) {
        this.destinationName = value;
    }

}
