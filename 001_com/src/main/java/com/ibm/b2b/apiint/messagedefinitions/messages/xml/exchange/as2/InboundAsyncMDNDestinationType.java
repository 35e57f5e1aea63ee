package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InboundAsyncMDNDestinationType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InboundAsyncMDNDestinationType", propOrder = 
{"overrideReturnURLforAsyncMDN", "mdnDestination"})
public class InboundAsyncMDNDestinationType
{
    // There is no XmlElement here, so the element name is the field name itself. A primitive
    // boolean means a missing element reads as false.
    protected boolean overrideReturnURLforAsyncMDN;
    
    // Required, but null if the MDNDestination element is missing.
    @XmlElement(name = "MDNDestination", required = true)
    protected DefinitionType mdnDestination;

    /**
     * Gets the value of the overrideReturnURLforAsyncMDN property.
     */
    public boolean isOverrideReturnURLforAsyncMDN() { return overrideReturnURLforAsyncMDN; }

    /**
     * Sets the value of the overrideReturnURLforAsyncMDN property.
     */
    public void setOverrideReturnURLforAsyncMDN( boolean value ) { this.overrideReturnURLforAsyncMDN = value; }

    /**
     * Gets the value of the mdnDestination property.
     */
    public DefinitionType getMDNDestination() { return mdnDestination; }

    /**
     * Sets the value of the mdnDestination property.
     */
    public void setMDNDestination( DefinitionType value ) { this.mdnDestination = value; }
}
