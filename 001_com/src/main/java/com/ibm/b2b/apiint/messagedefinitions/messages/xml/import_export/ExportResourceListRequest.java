/*
 * Carries only a required Types element. ExportResourceListRequestMessage wraps it as its Body,
 * and ImportResourceListRequest adds a DataReference to the same shape.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExportResourceListRequest", propOrder = {"types"})
public class ExportResourceListRequest 
{
    // Stays null until setTypes is called or unmarshalling fills it.
    @XmlElement(name = "Types", required = true)
    protected Types types;

    public Types getTypes()
    {
        return this.types;
    }

    public void setTypes(Types value)
    {
        this.types = value;
    }
}
