package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AsyncMDNType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="MDNReturnURL" type="{http://www.w3.org/2001/XMLSchema}anyURI"/&gt;
 *         &lt;element name="Resends" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2}AS2ResendsType"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="RequestHeader" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AsyncMDNType", propOrder = {"mdnReturnURL", "resends"})
public class AsyncMDNType
{
    // Typed as anyURI in the schema, but held as a plain String with no syntax check.
    @XmlElement(name = "MDNReturnURL", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String mdnReturnURL;
    
    // Required, but null if the Resends element is missing.
    @XmlElement(name = "Resends", required = true)
    protected AS2ResendsType resends;
    
    // Written as an XML attribute, not as an element. Required, but null when the attribute is
    // absent on unmarshal.
    @XmlAttribute(name = "RequestHeader", required = true)
    protected String requestHeader;

    /**
     * Gets the value of the mdnReturnURL property.
     */
    public String getMDNReturnURL() { return mdnReturnURL; }
    
    /**
     * Sets the value of the mdnReturnURL property.
     */
    public void setMDNReturnURL( String value ) { this.mdnReturnURL = value; }

    /**
     * Gets the value of the resends property.
     */
    public AS2ResendsType getResends() { return resends; }
    
    /**
     * Sets the value of the resends property.
     */
    public void setResends( AS2ResendsType value ) { this.resends = value; }

    /**
     * Gets the value of the requestHeader property.
     */
    public String getRequestHeader() { return requestHeader; }
    
    /**
     * Sets the value of the requestHeader property.
     */
    public void setRequestHeader( String value ) { this.requestHeader = value; }
}
