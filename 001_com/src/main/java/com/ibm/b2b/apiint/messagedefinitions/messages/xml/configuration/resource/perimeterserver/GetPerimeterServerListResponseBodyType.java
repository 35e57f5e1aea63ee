/*
 * List response body that extends GetResourceListResponseBody with zero or more
 * PerimeterServerList elements, each a full server configuration, written one after another
 * without a wrapper element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListResponseBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPerimeterServerListResponseBodyType", propOrder = { "perimeterServerList" })
public class GetPerimeterServerListResponseBodyType extends GetResourceListResponseBody {

    @XmlElement(name = "PerimeterServerList")
    protected List<PerimeterServerConfigurationType> perimeterServerList;


    // Creates the list on first call and returns the live list; with no setter, callers add
    // entries to it directly, and an empty list writes no elements.
    public List<PerimeterServerConfigurationType> getPerimeterServerList() {
        if (perimeterServerList == null) {
            perimeterServerList = new ArrayList<PerimeterServerConfigurationType>();
        }
        return this.perimeterServerList;
    }

}
