/*
 * Pairs a required Types element with a required DataReference, written in that order.
 * ImportResourceListRequestMessage wraps it, and it differs from ExportResourceListRequest only by
 * the DataReference.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportResourceListRequest", propOrder = {"types", "dataReference"})
public class ImportResourceListRequest 
{
    @XmlElement(name = "Types", required = true)
    protected Types types;
    // Neither setter checks for null, so the required marks only take effect where the schema is
    // checked.
    @XmlElement(name = "DataReference", required = true)
    protected DataReference dataReference;

    public Types getTypes()
    {
        return this.types;
    }

    public void setTypes(Types value)
    {
        this.types = value;
    }

    public DataReference getDataReference()
    {
        return this.dataReference;
    }

    public void setDataReference(DataReference value)
    {
        this.dataReference = value;
    }
}
