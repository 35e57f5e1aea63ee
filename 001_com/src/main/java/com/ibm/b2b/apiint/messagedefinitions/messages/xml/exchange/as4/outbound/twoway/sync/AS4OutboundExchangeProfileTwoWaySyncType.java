package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.sync;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4ResponseType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AS4OutboundExchangeProfileTwoWaySyncType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundExchangeProfileTwoWaySyncType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundExchangeProfileType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}Response" form="qualified" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundExchangeProfileTwoWaySyncType", propOrder = {
        "response"
})
public class AS4OutboundExchangeProfileTwoWaySyncType
        extends AS4OutboundExchangeProfileType {

    // The field is held as a JAXBElement because the element is referenced, not declared inline,
    // so unmarshalling keeps the actual element name and lets any element substitutable for the
    // common Response head, such as this package's Response, fill it.
    @XmlElementRef(name = "Response", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", type = JAXBElement.class)
    protected JAXBElement<? extends AS4ResponseType> response;

    /**
     * Gets the value of the response property.
     * 
     * @return possible object is {@link JAXBElement
     *         }{@code <}{@link AS4ResponseType}{@code >} {@link JAXBElement
     *         }{@code <}{@link AS4OutboundSyncResponseType}{@code >}
     * 
     */
    public JAXBElement<? extends AS4ResponseType> getResponse() {
        // Returns null when the optional Response element was absent, since the schema allows zero
        // occurrences.
        return response;
    }

    /**
     * Sets the value of the response property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link AS4ResponseType}{@code >} {@link JAXBElement
     *            }{@code <}{@link AS4OutboundSyncResponseType}{@code >}
     * 
     */
    public void setResponse(JAXBElement<? extends AS4ResponseType> value) {
        // Passing null drops the element on marshalling; the JAXBElement's name, not the value's
        // class, decides which element is written.
        this.response = value;
    }

}
