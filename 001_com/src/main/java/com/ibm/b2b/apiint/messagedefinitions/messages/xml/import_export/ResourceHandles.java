/*
 * Wraps a list of ResourceHandle entries, each written as its own ResourceHandle element, in list
 * order. ResourcesMessage carries it as its body.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceHandles", propOrder = {"resourceHandles"})
public class ResourceHandles 
{
    // Left null by unmarshalling when no ResourceHandle element is present; getResourceHandles
    // hides that by creating an empty list.
    @XmlElement(name = "ResourceHandle")
    protected List<ResourceHandle> resourceHandles;

    // There is no setter: callers add handles to the returned live list, and the same list object
    // is returned on later calls.
    public List<ResourceHandle> getResourceHandles()
    {
        if (this.resourceHandles == null) {
            this.resourceHandles = new ArrayList<>();
        }
        return this.resourceHandles;
    }
}
