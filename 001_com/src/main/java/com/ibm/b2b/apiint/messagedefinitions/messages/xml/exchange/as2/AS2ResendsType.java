package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS2ResendsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="TimeToAcknowledge" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2}TimeToAckType"/&gt;
 *         &lt;element name="ResendCount" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2ResendsType", propOrder = {"timeToAcknowledge", "resendCount"})
public class AS2ResendsType
{
    // Required in the schema, but JAXB still leaves this null if the element is missing.
    @XmlElement(name = "TimeToAcknowledge", required = true)
    protected TimeToAckType timeToAcknowledge;
    
    // A primitive int cannot tell absent from zero, so a missing ResendCount reads back as 0.
    @XmlElement(name = "ResendCount")
    protected int resendCount;

    public TimeToAckType getTimeToAcknowledge() { return timeToAcknowledge; }
    
    public void setTimeToAcknowledge( TimeToAckType value ) { timeToAcknowledge = value; }

    public int getResendCount() { return resendCount; }
    
    public void setResendCount( int value ) { resendCount = value; }
}
