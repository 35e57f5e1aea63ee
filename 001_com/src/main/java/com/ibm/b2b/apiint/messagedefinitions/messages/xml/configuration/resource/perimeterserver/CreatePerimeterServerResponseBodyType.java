/*
 * Response body that extends the generic create-resource response body with a single required
 * PerimeterServerKey element, of the same key type that the get and delete request bodies in this
 * package take to name a server.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreatePerimeterServerResponseBodyType", propOrder = { "perimeterServerKey" })
public class CreatePerimeterServerResponseBodyType extends com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceResponseBody {

    @XmlElement(name = "PerimeterServerKey", required = true)
    protected PerimeterServerKeyType perimeterServerKey;


    public PerimeterServerKeyType getPerimeterServerKey() {
        return perimeterServerKey;
    }

    public void setPerimeterServerKey(PerimeterServerKeyType value) {
        this.perimeterServerKey = value;
    }

}
