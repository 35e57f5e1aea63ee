package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ProtocolSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.inbound.AS2InboundSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.outbound.AS2OutboundSettingsType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         The Base AS2 Protocol Settings for Inbound/Outbound 
 *       
 * 
 * <p>Java class for AS2SettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS2SettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange}ProtocolSettingsType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="OwningOrganizationAS2Ids" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2}BusinessIDsType"/&gt;
 *         &lt;element name="TPOrganizationAS2Ids" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2}BusinessIDsType"/&gt;
 *         &lt;element name="ExcludedContentTypesForC14N" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="UseMessageTransportHeaders" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2SettingsType", propOrder = 
{"owningOrganizationAS2Ids", "tpOrganizationAS2Ids", "excludedContentTypesForC14N", "useMessageTransportHeaders"})
@XmlSeeAlso(
  {AS2OutboundSettingsType.class,
   AS2InboundSettingsType.class})
public class AS2SettingsType
    extends ProtocolSettingsType
{
    // Required, yet null after unmarshalling a document that lacks it, so callers should check for
    // null.
    @XmlElement(name = "OwningOrganizationAS2Ids", required = true)
    protected BusinessIDsType owningOrganizationAS2Ids;
    
    // The field is tpOrganizationAS2Ids, and its accessors use the TP prefix. propOrder refers to
    // the field name.
    @XmlElement(name = "TPOrganizationAS2Ids", required = true)
    protected BusinessIDsType tpOrganizationAS2Ids;
    
    // One ExcludedContentTypesForC14N element for each entry, as the schema repeats the element.
    @XmlElement(name = "ExcludedContentTypesForC14N")
    protected List<String> excludedContentTypesForC14N;
    
    // The default of "false" applies only to an element that is present but empty. A missing
    // element leaves this field null, so the getter can return null.
    @XmlElement(name = "UseMessageTransportHeaders", defaultValue = "false")
    protected Boolean useMessageTransportHeaders;

    /**
     * Gets the value of the owningOrganizationAS2Ids property.
     */
    public BusinessIDsType getOwningOrganizationAS2Ids() { return owningOrganizationAS2Ids; }

    /**
     * Sets the value of the owningOrganizationAS2Ids property.
     */
    public void setOwningOrganizationAS2Ids( BusinessIDsType value ) { this.owningOrganizationAS2Ids = value; }

    /**
     * Gets the value of the tpOrganizationAS2Ids property.
     */
    public BusinessIDsType getTPOrganizationAS2Ids() { return tpOrganizationAS2Ids; }

    /**
     * Sets the value of the tpOrganizationAS2Ids property.
     */
    public void setTPOrganizationAS2Ids( BusinessIDsType value ) { this.tpOrganizationAS2Ids = value; }

    /**
     * Gets the value of the excludedContentTypesForC14N property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is no {@code set} method for the excludedContentTypesForC14N property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getExcludedContentTypesForC14N().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getExcludedContentTypesForC14N()
    {
        // Lazy creation means the getter never returns null. An absent element and an empty one
        // both come back as an empty list.
        if ( excludedContentTypesForC14N == null )
        {
            // This list is kept and shared with callers, and there is no setter.
            excludedContentTypesForC14N = new ArrayList<>();
        }
        return this.excludedContentTypesForC14N;
    }

    /**
     * Gets the value of the useMessageTransportHeaders property.
     */
    public Boolean isUseMessageTransportHeaders() { return useMessageTransportHeaders; }

    /**
     * Sets the value of the useMessageTransportHeaders property.
     */
    public void setUseMessageTransportHeaders( Boolean value ) { this.useMessageTransportHeaders = value; }
}
