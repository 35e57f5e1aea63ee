/*
 * Get request body that extends GetResourceRequestBody with one required PerimeterServerKey
 * element naming the server to fetch, using the same key type the create response returns and the
 * delete request takes.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPerimeterServerRequestBodyType", propOrder = { "perimeterServerKey" })
public class GetPerimeterServerRequestBodyType extends GetResourceRequestBody {

    @XmlElement(name = "PerimeterServerKey", required = true)
    protected PerimeterServerKeyType perimeterServerKey;


    public PerimeterServerKeyType getPerimeterServerKey() {
        return perimeterServerKey;
    }

    // Stores the key as given, with no null check.
    public void setPerimeterServerKey(PerimeterServerKeyType value) {
        this.perimeterServerKey = value;
    }

}
