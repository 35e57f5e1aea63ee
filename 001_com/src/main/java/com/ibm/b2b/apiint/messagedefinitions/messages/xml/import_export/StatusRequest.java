/*
 * Carries the single required Job that StatusRequestMessage sends as its body; it has the same
 * shape as StatusDeleteRequest.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusRequest", propOrder = {"job"})
public class StatusRequest 
{
    // Null until setJob is called or unmarshalling fills it.
    @XmlElement(name = "Job", required = true)
    protected Job job;

    public Job getJob()
    {
        return this.job;
    }

    public void setJob(Job value)
    {
        this.job = value;
    }
}
