/*
 * Carries the single required Job that StatusDeleteRequestMessage sends as its body.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusDeleteRequest", propOrder = {"job"})
public class StatusDeleteRequest 
{
    // Null until setJob is called or unmarshalling fills it; the setter does not check for null.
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
