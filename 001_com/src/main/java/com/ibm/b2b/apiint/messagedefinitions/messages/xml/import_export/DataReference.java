/*
 * Holds an identifier string and a Job, which ImportRequest and ImportResourceListRequest carry as
 * their DataReference element; JAXB reads and writes the fields directly as child elements Id then
 * Job.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataReference", propOrder = {"id", "job"})
public class DataReference 
{
    // Both elements are marked required in the schema, but the setters store null without any
    // check.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Job", required = true)
    protected Job job;

    public String getId()
    {
        return this.id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public Job getJob()
    {
        return this.job;
    }

    public void setJob(Job value)
    {
        this.job = value;
    }
}
