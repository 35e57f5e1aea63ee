package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *        An ExchangeVisibilityEvent.
 *      
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="xMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="ExchangeVisibilityEventListType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ExchangeVisibilityEvent")
public class ExchangeVisibilityEvent
        extends XMessage
{

    // Body is the only element added on top of XMessage. It is written after whatever the base
    // type contributes.
    @XmlElement(name = "Body", required = true)
    protected ExchangeVisibilityEventListType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ExchangeVisibilityEventListType }
     *     
     */
    public ExchangeVisibilityEventListType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExchangeVisibilityEventListType }
     *     
     */
    public void setBody(ExchangeVisibilityEventListType value) {
        this.body = value;
    }

}
