package com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Name is empty because the type is anonymous and used only through the UserExit root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serviceID",
    "exitPoint",
    "exitProperties"
})
@XmlRootElement(name = "UserExit")
public class UserExit
    extends DefinitionType
{

    // The inherited DefinitionType fields come before these three in the marshalled sequence.
    @XmlElement(name = "ServiceID", required = true)
    protected String serviceID;
    // Marshalled by the enum constant name, so the XML value has to match one of the four
    // constants.
    @XmlElement(name = "ExitPoint", required = true)
    protected ExitPointType exitPoint;
    // May be null; then no ExitProperties element is written.
    @XmlElement(name = "ExitProperties")
    protected PropertiesType exitProperties;

    /**
     * Gets the value of the serviceID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceID() {
        return serviceID;
    }

    /**
     * Sets the value of the serviceID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceID(String value) {
        this.serviceID = value;
    }

    /**
     * Gets the value of the exitPoint property.
     * 
     * @return
     *     possible object is
     *     {@link ExitPointType }
     *     
     */
    public ExitPointType getExitPoint() {
        return exitPoint;
    }

    /**
     * Sets the value of the exitPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExitPointType }
     *     
     */
    public void setExitPoint(ExitPointType value) {
        this.exitPoint = value;
    }

    /**
     * Gets the value of the exitProperties property.
     * 
     * @return
     *     possible object is
     *     {@link PropertiesType }
     *     
     */
    public PropertiesType getExitProperties() {
        return exitProperties;
    }

    /**
     * Sets the value of the exitProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link PropertiesType }
     *     
     */
    public void setExitProperties(PropertiesType value) {
        this.exitProperties = value;
    }

}
