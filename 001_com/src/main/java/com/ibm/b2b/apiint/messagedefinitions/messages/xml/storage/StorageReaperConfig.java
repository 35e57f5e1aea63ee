/*
 * Plain JAXB root element with an id, a ReapBlobsOlderThan time and an optional delay in minutes,
 * whose elements may come in any order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.types.TimeInUnit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
    {})
@XmlRootElement(name = "StorageReaperConfig")
public class StorageReaperConfig
{
    // Id and ReapBlobsOlderThan are schema-required, yet both stay null until set or unmarshalled;
    // no accessor checks them.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "ReapBlobsOlderThan", required = true)
    protected TimeInUnit reapBlobsOlderThan;
    // Integer rather than int, so null means the element was omitted; unboxing it into an int
    // without a check throws NullPointerException.
    @XmlElement(name = "ReaperDelayTimeInMinutes")
    protected Integer reaperDelayTimeInMinutes;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public TimeInUnit getReapBlobsOlderThan()
    {
        return reapBlobsOlderThan;
    }

    public void setReapBlobsOlderThan(TimeInUnit value)
    {
        this.reapBlobsOlderThan = value;
    }

    public Integer getReaperDelayTimeInMinutes()
    {
        return reaperDelayTimeInMinutes;
    }

    public void setReaperDelayTimeInMinutes(Integer value)
    {
        this.reaperDelayTimeInMinutes = value;
    }
}
