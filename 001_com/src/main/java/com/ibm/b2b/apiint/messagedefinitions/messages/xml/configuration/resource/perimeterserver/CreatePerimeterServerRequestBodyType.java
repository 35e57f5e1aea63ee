/*
 * Request body that extends the generic create-resource body with one required
 * PerimeterServerConfiguration element carrying the settings of the server to create.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreatePerimeterServerRequestBodyType", propOrder = { "perimeterServerConfiguration" })
public class CreatePerimeterServerRequestBodyType extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceRequestBody {

    // JAXB writes the parent body's elements first, so this element comes after them in the XML.
    @XmlElement(name = "PerimeterServerConfiguration", required = true)
    protected PerimeterServerConfigurationType perimeterServerConfiguration;


    public PerimeterServerConfigurationType getPerimeterServerConfiguration() {
        return perimeterServerConfiguration;
    }

    // No check here; a null value leaves the element out when marshalled.
    public void setPerimeterServerConfiguration(PerimeterServerConfigurationType value) {
        this.perimeterServerConfiguration = value;
    }

}
