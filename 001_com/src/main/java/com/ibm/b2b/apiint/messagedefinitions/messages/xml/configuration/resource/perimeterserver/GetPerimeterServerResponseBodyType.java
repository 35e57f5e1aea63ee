/*
 * Get response body that extends GetResourceResponseBody with one required
 * PerimeterServerConfiguration element, the same configuration type that create requests send and
 * that list responses return, one entry per server.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPerimeterServerResponseBodyType", propOrder = { "perimeterServerConfiguration" })
public class GetPerimeterServerResponseBodyType extends GetResourceResponseBody {

    // JAXB writes any elements of the parent body before this one.
    @XmlElement(name = "PerimeterServerConfiguration", required = true)
    protected PerimeterServerConfigurationType perimeterServerConfiguration;


    public PerimeterServerConfigurationType getPerimeterServerConfiguration() {
        return perimeterServerConfiguration;
    }

    public void setPerimeterServerConfiguration(PerimeterServerConfigurationType value) {
        this.perimeterServerConfiguration = value;
    }

}
