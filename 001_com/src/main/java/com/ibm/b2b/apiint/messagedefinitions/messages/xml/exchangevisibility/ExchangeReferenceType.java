package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Aliases to identify the Senders & Receivers Exchange.
 *       
 * 
 * <p>Java class for ExchangeReferenceType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExchangeReferenceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SenderAlias" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ReceiverAlias" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="LookupAlias" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExchangeReferenceType", propOrder = { "senderAlias", "receiverAlias", "lookupAlias" })
public class ExchangeReferenceType {

    // All three aliases are required by the schema, but each stays null until set; a null alias is
    // left out when marshalled.
    @XmlElement(name = "SenderAlias", required = true)
    protected String senderAlias;
    @XmlElement(name = "ReceiverAlias", required = true)
    protected String receiverAlias;
    @XmlElement(name = "LookupAlias", required = true)
    protected String lookupAlias;

    /**
     * Gets the value of the senderAlias property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getSenderAlias() {
        return senderAlias;
    }

    /**
     * Sets the value of the senderAlias property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setSenderAlias(String value) {
        this.senderAlias = value;
    }

    /**
     * Gets the value of the receiverAlias property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getReceiverAlias() {
        return receiverAlias;
    }

    /**
     * Sets the value of the receiverAlias property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setReceiverAlias(String value) {
        this.receiverAlias = value;
    }

    /**
     * Gets the value of the lookupAlias property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getLookupAlias() {
        return lookupAlias;
    }

    /**
     * Sets the value of the lookupAlias property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setLookupAlias(String value) {
        this.lookupAlias = value;
    }

}
