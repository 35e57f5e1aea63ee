/*
 * Delete request body that extends DeleteResourceRequestBody with one required PerimeterServerKey
 * element naming the server to delete; it holds only the key, not the server's configuration.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePerimeterServerRequestBodyType", propOrder = { "perimeterServerKey" })
public class DeletePerimeterServerRequestBodyType extends DeleteResourceRequestBody {

    // Same key type the create response returns, so a key from that reply can be passed here.
    @XmlElement(name = "PerimeterServerKey", required = true)
    protected PerimeterServerKeyType perimeterServerKey;


    public PerimeterServerKeyType getPerimeterServerKey() {
        return perimeterServerKey;
    }

    public void setPerimeterServerKey(PerimeterServerKeyType value) {
        this.perimeterServerKey = value;
    }

}
