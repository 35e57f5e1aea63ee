package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DestinationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FabricDestinationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FabricDestinationType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DestinationType">
 *       &lt;sequence>
 *         &lt;element name="destinationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="timeout" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/transport/destination/fabric}UnitType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FabricDestinationType", propOrder = {
    "destinationName",
    "timeout"
})
public class FabricDestinationType
    extends DestinationType
{

    // Marked required, so the schema demands this element, but JAXB does not reject a null here on
    // marshal; a null field is simply left out of the output.
    @XmlElement(required = true)
    protected String destinationName;
    // Optional in the schema, so null means the element was absent; the UnitType used is the one
    // in this fabric package, not the http one.
    protected UnitType timeout;

    /**
     * Gets the value of the destinationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestinationName() {
        // Returns null when the element was missing from the input, even though it is declared
        // required.
        return destinationName;
    }

    /**
     * Sets the value of the destinationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestinationName(String value) {
        this.destinationName = value;
    }

    /**
     * Gets the value of the timeout property.
     * 
     * @return
     *     possible object is
     *     {@link UnitType }
     *     
     */
    public UnitType getTimeout() {
        // Null when no timeout element was present; callers must supply their own default.
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link UnitType }
     *     
     */
    public void setTimeout(UnitType value) {
        this.timeout = value;
    }

}
