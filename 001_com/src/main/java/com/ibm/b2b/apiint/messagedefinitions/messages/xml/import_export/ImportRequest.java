/*
 * Describes an import submission: the Job, the submit time, a required DataReference and optional
 * Criteria. ImportRequestMessage carries it as its body. It matches ExportRequest except for the
 * added DataReference.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportRequest", propOrder = {"job", "submitTime", "dataReference", "criteria"})
public class ImportRequest 
{
    @XmlElement(name = "Job", required = true)
    protected Job job;
    // Held as a Calendar but written as an xs:dateTime string through Adapter1, in both
    // directions.
    @XmlElement(name = "SubmitTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar submitTime;
    // Required here, unlike in ExportRequest, which has no such field. It pairs an Id with a Job,
    // as DataReference defines.
    @XmlElement(name = "DataReference", required = true)
    protected DataReference dataReference;
    // Optional, so it may be null after unmarshalling when the element is absent.
    @XmlElement(name = "Criteria")
    protected Criteria criteria;

    public Job getJob()
    {
        return this.job;
    }

    public void setJob(Job value)
    {
        this.job = value;
    }

    public Calendar getSubmitTime()
    {
        return this.submitTime;
    }

    public void setSubmitTime(Calendar value)
    {
        this.submitTime = value;
    }

    public DataReference getDataReference()
    {
        return this.dataReference;
    }

    public void setDataReference(DataReference value)
    {
        this.dataReference = value;
    }

    public Criteria getCriteria()
    {
        return this.criteria;
    }

    public void setCriteria(Criteria value)
    {
        this.criteria = value;
    }
}
