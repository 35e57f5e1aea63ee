package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.DupDocType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.InboundAsyncMDNDestinationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.SubjectsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS2InboundSettingsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2InboundSettingsType", propOrder = {
    "allowDuplicateDocs",
    "allowedSubjects",
    "asyncMDNDestination"
})
public class AS2InboundSettingsType
    extends AS2SettingsType
{

    // Marked required, so a schema-valid document must carry this element, yet nothing here stops
    // it from being null when the object is built in code.
    @XmlElement(name = "AllowDuplicateDocs", required = true)
    protected DupDocType allowDuplicateDocs;
    // This element is qualified by the shared as2 namespace rather than this package's inbound
    // namespace, so an inbound-namespaced allowedSubjects tag will not bind to this field.
    @XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2")
    protected SubjectsType allowedSubjects;
    // Optional element; it stays null when the document omits it, and a null field is left out on
    // marshalling.
    @XmlElement(name = "AsyncMDNDestination")
    protected InboundAsyncMDNDestinationType asyncMDNDestination;

    /**
     * Gets the value of the allowDuplicateDocs property.
     * 
     * @return
     *     possible object is
     *     {@link DupDocType }
     *     
     */
    public DupDocType getAllowDuplicateDocs() {
        return allowDuplicateDocs;
    }

    /**
     * Sets the value of the allowDuplicateDocs property.
     * 
     * @param value
     *     allowed object is
     *     {@link DupDocType }
     *     
     */
    public void setAllowDuplicateDocs(DupDocType value) {
        // Accepts null, which drops the required element from marshalled output.
        this.allowDuplicateDocs = value;
    }

    /**
     * Gets the value of the allowedSubjects property.
     * 
     * @return
     *     possible object is
     *     {@link SubjectsType }
     *     
     */
    public SubjectsType getAllowedSubjects() {
        return allowedSubjects;
    }

    /**
     * Sets the value of the allowedSubjects property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubjectsType }
     *     
     */
    public void setAllowedSubjects(SubjectsType value) {
        this.allowedSubjects = value;
    }

    /**
     * Gets the value of the asyncMDNDestination property.
     * 
     * @return
     *     possible object is
     *     {@link InboundAsyncMDNDestinationType }
     *     
     */
    public InboundAsyncMDNDestinationType getAsyncMDNDestination() {
        return asyncMDNDestination;
    }

    /**
     * Sets the value of the asyncMDNDestination property.
     * 
     * @param value
     *     allowed object is
     *     {@link InboundAsyncMDNDestinationType }
     *     
     */
    public void setAsyncMDNDestination(InboundAsyncMDNDestinationType value) {
        this.asyncMDNDestination = value;
    }

}
