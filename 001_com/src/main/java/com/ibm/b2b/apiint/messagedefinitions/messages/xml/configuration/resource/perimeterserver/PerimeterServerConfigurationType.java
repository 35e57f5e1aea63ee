package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PerimeterServerConfigurationType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PerimeterServerConfigurationType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver}PerimeterServerKeyType">
 *       &lt;sequence>
 *         &lt;element name="NearEndIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="NearEndPort" type="{http://www.w3.org/2001/XMLSchema}unsignedShort"/>
 *         &lt;element name="FarEndIP" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FarEndPort" type="{http://www.w3.org/2001/XMLSchema}unsignedShort"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PerimeterServerConfigurationType", propOrder = {
    "nearEndIP",
    "nearEndPort",
    "farEndIP",
    "farEndPort"
})
public class PerimeterServerConfigurationType
    extends PerimeterServerKeyType
{

    // With required = true the schema marks NearEndIP as mandatory, but the field itself stays
    // null until it is set. JAXB writes no element for a null field, so the output would then
    // break the schema.
    @XmlElement(name = "NearEndIP", required = true)
    protected String nearEndIP;
    // The schema type is unsignedShort, so valid values run from 0 to 65535. The int field accepts
    // anything, for example 70000 or -1, and no range check happens in this class.
    @XmlElement(name = "NearEndPort")
    @XmlSchemaType(name = "unsignedShort")
    protected int nearEndPort;
    @XmlElement(name = "FarEndIP", required = true)
    protected String farEndIP;
    // FarEndPort follows the same rule as NearEndPort. It must be within 0 to 65535 to satisfy the
    // schema, and it defaults to 0 if never set.
    @XmlElement(name = "FarEndPort")
    @XmlSchemaType(name = "unsignedShort")
    protected int farEndPort;

    /**
     * Gets the value of the nearEndIP property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNearEndIP() {
        return nearEndIP;
    }

    /**
     * Sets the value of the nearEndIP property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNearEndIP(String value) {
        this.nearEndIP = value;
    }

    /**
     * Gets the value of the nearEndPort property.
     *
     */
    public int getNearEndPort() {
        return nearEndPort;
    }

    /**
     * Sets the value of the nearEndPort property.
     *
     */
    public void setNearEndPort(int value) {
        // The setter stores the value unchanged, with no range check. A value such as 70000 passes
        // through here and only fails if the output is validated against the schema.
        this.nearEndPort = value;
    }

    /**
     * Gets the value of the farEndIP property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFarEndIP() {
        return farEndIP;
    }

    /**
     * Sets the value of the farEndIP property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFarEndIP(String value) {
        this.farEndIP = value;
    }

    /**
     * Gets the value of the farEndPort property.
     *
     */
    public int getFarEndPort() {
        return farEndPort;
    }

    /**
     * Sets the value of the farEndPort property.
     *
     */
    public void setFarEndPort(int value) {
        this.farEndPort = value;
    }

}
