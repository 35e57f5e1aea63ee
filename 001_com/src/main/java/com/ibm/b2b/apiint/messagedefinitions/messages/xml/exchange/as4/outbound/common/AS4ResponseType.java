package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.pushpull.AS4OutboundPullResponseType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.sync.AS4OutboundSyncResponseType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4ResponseType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4ResponseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}ResponseTrigger"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}ResponseAction"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4ResponseType", propOrder = {
    "responseTrigger",
    "responseAction"
})
@XmlSeeAlso({
    // The class is abstract, so instances come only from these subclasses. Listing them ensures
    // the JAXB context includes them.
    AS4OutboundPullResponseType.class,
    AS4OutboundSyncResponseType.class
})
public abstract class AS4ResponseType {

    // XmlElementRef with JAXBElement keeps the actual element name, so a substituting element such
    // as a pull trigger survives a round trip. Only elements registered in an ObjectFactory can
    // appear in this slot.
    @XmlElementRef(name = "ResponseTrigger", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", type = JAXBElement.class)
    protected JAXBElement<? extends AS4OutboundTriggerType> responseTrigger;
    // Same mechanism as responseTrigger, allowing subtypes of the action type, such as the pull
    // action, to be carried under their own element names.
    @XmlElementRef(name = "ResponseAction", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", type = JAXBElement.class)
    protected JAXBElement<? extends AS4OutboundResponseActionType> responseAction;

    /**
     * Gets the value of the responseTrigger property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link AS4OutboundTriggerType }{@code >}
     *     {@link JAXBElement }{@code <}{@link AS4OutboundPullTriggerType }{@code >}
     *     
     */
    public JAXBElement<? extends AS4OutboundTriggerType> getResponseTrigger() {
        // To reach the trigger object, call getValue on the wrapper; the wrapper itself may be
        // null.
        return responseTrigger;
    }

    /**
     * Sets the value of the responseTrigger property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link AS4OutboundTriggerType }{@code >}
     *     {@link JAXBElement }{@code <}{@link AS4OutboundPullTriggerType }{@code >}
     *     
     */
    public void setResponseTrigger(JAXBElement<? extends AS4OutboundTriggerType> value) {
        // The wrapper's QName decides which element name is written. Build it through an
        // ObjectFactory create method so it matches a declared element.
        this.responseTrigger = value;
    }

    /**
     * Gets the value of the responseAction property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link AS4OutboundResponseActionType }{@code >}
     *     {@link JAXBElement }{@code <}{@link AS4OutboundPullActionType }{@code >}
     *     
     */
    public JAXBElement<? extends AS4OutboundResponseActionType> getResponseAction() {
        // The wrapper may be null. Its declared type can be a subclass, so check it before
        // casting.
        return responseAction;
    }

    /**
     * Sets the value of the responseAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link AS4OutboundResponseActionType }{@code >}
     *     {@link JAXBElement }{@code <}{@link AS4OutboundPullActionType }{@code >}
     *     
     */
    public void setResponseAction(JAXBElement<? extends AS4OutboundResponseActionType> value) {
        // As with the trigger, the QName of the JAXBElement sets the element name written on
        // output.
        this.responseAction = value;
    }

}
