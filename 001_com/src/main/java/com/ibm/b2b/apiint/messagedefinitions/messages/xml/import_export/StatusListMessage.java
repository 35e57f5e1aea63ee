/*
 * Defines the StatusListMessage root element, whose required Body is a StatusSummaries object, in
 * contrast to StatusMessage, whose body is a single optional StatusSummary.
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
@XmlRootElement(name = "StatusListMessage")
public class StatusListMessage extends XMessage 
{
    /**
     * Null on a new instance until setBody is called or unmarshalling fills it.
     */
    @XmlElement(name = "Body", required = true)
    protected StatusSummaries body;

    public StatusSummaries getBody()
    {
        return this.body;
    }

    public void setBody(StatusSummaries value)
    {
        this.body = value;
    }
}
