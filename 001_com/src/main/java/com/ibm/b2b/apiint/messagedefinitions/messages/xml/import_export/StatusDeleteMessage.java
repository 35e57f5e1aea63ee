/*
 * Defines the StatusDeleteMessage root element, whose Body is a bare Job, not a request object as
 * in StatusDeleteRequestMessage.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "body")
@XmlRootElement(name = "StatusDeleteMessage")
public class StatusDeleteMessage extends XMessage 
{
    /**
     * The Body element is optional here, so getBody returns null when the message carries no Job.
     */
    @XmlElement(name = "Body")
    protected Job body;

    public Job getBody()
    {
        return this.body;
    }

    public void setBody(Job value)
    {
        this.body = value;
    }
}
