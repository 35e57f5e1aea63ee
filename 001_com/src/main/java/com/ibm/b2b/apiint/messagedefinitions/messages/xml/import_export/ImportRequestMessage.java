/*
 * Defines the ImportRequestMessage root element, which wraps one ImportRequest as its Body and
 * inherits the rest from XMessage.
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
@XmlRootElement(name = "ImportRequestMessage")
public class ImportRequestMessage extends XMessage 
{
    /**
     * Null until setBody is called or unmarshalling fills it, even though the element is marked
     * required.
     */
    @XmlElement(name = "Body", required = true)
    protected ImportRequest body;

    public ImportRequest getBody()
    {
        return this.body;
    }

    public void setBody(ImportRequest value)
    {
        this.body = value;
    }
}
