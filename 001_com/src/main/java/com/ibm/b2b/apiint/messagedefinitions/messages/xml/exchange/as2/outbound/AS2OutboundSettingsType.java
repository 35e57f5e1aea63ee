package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AsyncMDNType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.SyncMDNType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2OutboundSettingsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2OutboundSettingsType", propOrder = {
    "threadPool",
    "enableCompression",
    "syncMDN",
    "asyncMDN"
})
public class AS2OutboundSettingsType
    extends AS2SettingsType
{

    // Required by the schema, but nothing here enforces a non-null value.
    @XmlElement(name = "ThreadPool", required = true)
    protected DefinitionType threadPool;
    // With no XmlElement annotation, the element name defaults to the field name,
    // enableCompression, in this package's namespace. Its being an Integer rather than an int
    // allows an absent value to stay null.
    protected Integer enableCompression;
    // Both SyncMDN and AsyncMDN are optional, and nothing in this class stops both of them, or
    // neither, from being set.
    @XmlElement(name = "SyncMDN")
    protected SyncMDNType syncMDN;
    @XmlElement(name = "AsyncMDN")
    protected AsyncMDNType asyncMDN;

    /**
     * Gets the value of the threadPool property.
     * 
     * @return
     *     possible object is
     *     {@link DefinitionType }
     *     
     */
    public DefinitionType getThreadPool() {
        return threadPool;
    }

    /**
     * Sets the value of the threadPool property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefinitionType }
     *     
     */
    public void setThreadPool(DefinitionType value) {
        this.threadPool = value;
    }

    /**
     * Gets the value of the enableCompression property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getEnableCompression() {
        return enableCompression;
    }

    /**
     * Sets the value of the enableCompression property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setEnableCompression(Integer value) {
        // Any integer, including zero, negatives or null, is stored as given.
        this.enableCompression = value;
    }

    /**
     * Gets the value of the syncMDN property.
     * 
     * @return
     *     possible object is
     *     {@link SyncMDNType }
     *     
     */
    public SyncMDNType getSyncMDN() {
        return syncMDN;
    }

    /**
     * Sets the value of the syncMDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link SyncMDNType }
     *     
     */
    public void setSyncMDN(SyncMDNType value) {
        this.syncMDN = value;
    }

    /**
     * Gets the value of the asyncMDN property.
     * 
     * @return
     *     possible object is
     *     {@link AsyncMDNType }
     *     
     */
    public AsyncMDNType getAsyncMDN() {
        return asyncMDN;
    }

    /**
     * Sets the value of the asyncMDN property.
     * 
     * @param value
     *     allowed object is
     *     {@link AsyncMDNType }
     *     
     */
    public void setAsyncMDN(AsyncMDNType value) {
        this.asyncMDN = value;
    }

}
