/*
 * Defines the ResourcesMessage root element, whose required Body holds a ResourceHandles list; the
 * list may still be empty.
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
@XmlRootElement(name = "ResourcesMessage")
public class ResourcesMessage extends XMessage 
{
    /**
     * Null until set; a ResourceHandles body lazily supplies its own list, but the body object
     * itself is not created here.
     */
    @XmlElement(name = "Body", required = true)
    protected ResourceHandles body;

    public ResourceHandles getBody()
    {
        return this.body;
    }

    public void setBody(ResourceHandles value)
    {
        this.body = value;
    }
}
