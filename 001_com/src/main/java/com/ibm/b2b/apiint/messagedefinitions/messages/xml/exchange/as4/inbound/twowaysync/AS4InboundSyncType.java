package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4InboundSyncType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4InboundSyncType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base}AS4InboundType">
 *       &lt;sequence>
 *         &lt;element name="SyncResponse" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync}syncResponseType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4InboundSyncType", propOrder = {
    "syncResponse"
})
public class AS4InboundSyncType
    extends AS4InboundType
{

    // Marked required, but JAXB only enforces that when schema validation is switched on. Without
    // it, a message lacking SyncResponse unmarshals with this field null.
    @XmlElement(name = "SyncResponse", required = true)
    protected SyncResponseType syncResponse;

    /**
     * Gets the value of the syncResponse property.
     * 
     * @return
     *     possible object is
     *     {@link SyncResponseType }
     *     
     */
    public SyncResponseType getSyncResponse() {
        // May be null if the document omitted SyncResponse and no validating unmarshaller was
        // used.
        return syncResponse;
    }

    /**
     * Sets the value of the syncResponse property.
     * 
     * @param value
     *     allowed object is
     *     {@link SyncResponseType }
     *     
     */
    public void setSyncResponse(SyncResponseType value) {
        // Setting null yields output that breaks the schema, because SyncResponse is mandatory in
        // the sequence.
        this.syncResponse = value;
    }

}
