/*
 * Delete response body that extends DeleteResourceResponseBody with one required
 * PerimeterServerKey element, the same key type the delete request body carries, so the reply
 * holds a key of the same form as the request.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePerimeterServerResponseBodyType", propOrder = { "perimeterServerKey" })
public class DeletePerimeterServerResponseBodyType extends DeleteResourceResponseBody {

    @XmlElement(name = "PerimeterServerKey", required = true)
    protected PerimeterServerKeyType perimeterServerKey;


    public PerimeterServerKeyType getPerimeterServerKey() {
        return perimeterServerKey;
    }

    // Stores the reference as given, without copying it.
    public void setPerimeterServerKey(PerimeterServerKeyType value) {
        this.perimeterServerKey = value;
    }

}
