/*
 * Describes an export submission: the Job, the time it was submitted and optional Criteria,
 * written as elements in that order. ExportRequestMessage carries it as its body. ImportRequest
 * has the same shape plus a DataReference between SubmitTime and Criteria.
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
@XmlType(name = "ExportRequest", propOrder = {"job", "submitTime", "criteria"})
public class ExportRequest 
{
    @XmlElement(name = "Job", required = true)
    protected Job job;
    // Held as a Calendar in Java but written as an xs:dateTime string, with Adapter1 converting in
    // both directions.
    @XmlElement(name = "SubmitTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar submitTime;
    // Criteria is the only optional element here, so getCriteria returns null when the element was
    // absent from the XML.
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

    // Returns the stored Calendar object itself, so changing it changes this request.
    public Calendar getSubmitTime()
    {
        return this.submitTime;
    }

    public void setSubmitTime(Calendar value)
    {
        this.submitTime = value;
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
