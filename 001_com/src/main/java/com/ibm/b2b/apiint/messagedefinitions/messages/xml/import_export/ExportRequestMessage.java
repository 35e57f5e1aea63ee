/*
 * Defines the ExportRequestMessage root element, which wraps one ExportRequest as its Body child
 * on top of whatever XMessage contributes.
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
@XmlRootElement(name = "ExportRequestMessage")
public class ExportRequestMessage extends XMessage 
{
    /**
     * Starts null, so a caller building a message is expected to call setBody before marshalling,
     * because the element is marked required.
     */
    @XmlElement(name = "Body", required = true)
    protected ExportRequest body;

    public ExportRequest getBody()
    {
        return this.body;
    }

    public void setBody(ExportRequest value)
    {
        this.body = value;
    }
}
