package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdatePerimeterServerRequestBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UpdatePerimeterServerRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceRequestBody">
 *       &lt;sequence>
 *         &lt;element name="PerimeterServerConfiguration" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver}PerimeterServerConfigurationType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdatePerimeterServerRequestBodyType", propOrder = {
    "perimeterServerConfiguration"
})
public class UpdatePerimeterServerRequestBodyType
    extends UpdateResourceRequestBody
{

    // The update body carries the whole configuration, including both IP strings and both ports. A
    // port left unset is sent as 0, not left out.
    @XmlElement(name = "PerimeterServerConfiguration", required = true)
    protected PerimeterServerConfigurationType perimeterServerConfiguration;

    /**
     * Gets the value of the perimeterServerConfiguration property.
     *
     * @return
     *     possible object is
     *     {@link PerimeterServerConfigurationType }
     *
     */
    public PerimeterServerConfigurationType getPerimeterServerConfiguration() {
        // This returns null when no configuration has been set.
        return perimeterServerConfiguration;
    }

    /**
     * Sets the value of the perimeterServerConfiguration property.
     *
     * @param value
     *     allowed object is
     *     {@link PerimeterServerConfigurationType }
     *
     */
    public void setPerimeterServerConfiguration(PerimeterServerConfigurationType value) {
        // The setter stores the reference. The same configuration object can therefore end up
        // shared by two request bodies.
        this.perimeterServerConfiguration = value;
    }

}
