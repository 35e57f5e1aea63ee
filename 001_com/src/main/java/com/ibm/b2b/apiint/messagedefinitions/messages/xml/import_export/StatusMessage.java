/*
 * Defines the StatusMessage root element, whose optional Body holds a single StatusSummary.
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
@XmlRootElement(name = "StatusMessage")
public class StatusMessage extends XMessage 
{
    /**
     * Not required, so getBody returns null when the message arrives without a Body element.
     */
    @XmlElement(name = "Body")
    protected StatusSummary body;

    public StatusSummary getBody()
    {
        return this.body;
    }

    public void setBody(StatusSummary value)
    {
        this.body = value;
    }
}
