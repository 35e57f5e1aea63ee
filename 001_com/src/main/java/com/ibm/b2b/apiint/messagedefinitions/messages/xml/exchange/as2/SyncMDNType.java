package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Define sync MDN header
 *       
 * 
 * <p>Java class for SyncMDNType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SyncMDNType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="RequestHeader" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SyncMDNType")
public class SyncMDNType
{
    /**
     * The only content of this type is this attribute. Required, but null if it is absent.
     */
    @XmlAttribute(name = "RequestHeader", required = true)
    protected String requestHeader;

    /**
     * Gets the value of the requestHeader property.
     */
    public String getRequestHeader() { return requestHeader; }

    /**
     * Sets the value of the requestHeader property.
     */
    public void setRequestHeader( String value ) { this.requestHeader = value; }
}
