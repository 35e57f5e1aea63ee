/*
 * Defines the ImportResourceListRequestMessage root element, which wraps an
 * ImportResourceListRequest as its single Body child.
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
@XmlRootElement(name = "ImportResourceListRequestMessage")
public class ImportResourceListRequestMessage extends XMessage 
{
    /**
     * Starts null; setBody stores whatever it is given, including null.
     */
    @XmlElement(name = "Body", required = true)
    protected ImportResourceListRequest body;

    public ImportResourceListRequest getBody()
    {
        return this.body;
    }

    public void setBody(ImportResourceListRequest value)
    {
        this.body = value;
    }
}
