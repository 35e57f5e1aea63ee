/*
 * Defines the StatusDeleteRequestMessage root element, which wraps a StatusDeleteRequest as its
 * Body. StatusDeleteMessage carries the Job alone.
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
@XmlRootElement(name = "StatusDeleteRequestMessage")
public class StatusDeleteRequestMessage extends XMessage 
{
    /**
     * Marked required, yet setBody accepts null and a new instance starts with null.
     */
    @XmlElement(name = "Body", required = true)
    protected StatusDeleteRequest body;

    public StatusDeleteRequest getBody()
    {
        return this.body;
    }

    public void setBody(StatusDeleteRequest value)
    {
        this.body = value;
    }
}
