/*
 * Defines the root element that wraps an ExportResourceListRequest as its Body, extending XMessage
 * like the other message classes in this package.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes the type anonymous, so it is bound only through this root element and
 * not as a named schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "body")
@XmlRootElement(name = "ExportResourceListRequestMessage")
public class ExportResourceListRequestMessage extends XMessage 
{
    @XmlElement(name = "Body", required = true)
    protected ExportResourceListRequest body;

    public ExportResourceListRequest getBody()
    {
        return this.body;
    }

    public void setBody(ExportResourceListRequest value)
    {
        this.body = value;
    }
}
