/*
 * Pairs a Resource with a name string, written as elements Resource then Name. ResourceHandles
 * collects any number of these into a list.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceHandle", propOrder = {"resource", "name"})
public class ResourceHandle 
{
    // Both elements are marked required, but a new instance has both fields null until the setters
    // or unmarshalling fill them.
    @XmlElement(name = "Resource", required = true)
    protected Resource resource;
    @XmlElement(name = "Name", required = true)
    protected String name;

    public Resource getResource()
    {
        return this.resource;
    }

    public void setResource(Resource value)
    {
        this.resource = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }
}
