package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this object.
 * {@link AS4InboundPullExchangeType}
 * 
 * <p>
 * {@link AS4InboundPullTriggerType}
 * 
 * <p>
 * {@link PullResponseConnSettingsType}
 * 
 * <p>
 * {@link AS4InboundPullActionType}
 * 
 * <p>
 * {@link PullRequestConfType}
 * 
 * <p>
 * {@link PullRequestConnSettingsType}
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", "ExchangeProfile");
    private static final QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", "Trigger");
    private static final QName _ConnectionSettings_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", "ConnectionSettings");
    private static final QName _Action_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", "Action");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PullResponseConnSettingsType }
     * 
     */
    public PullResponseConnSettingsType createPullResponseConnSettingsType() {
        // A plain constructor with no defaults set; every field starts out null.
        return new PullResponseConnSettingsType();
    }

    /**
     * Create an instance of {@link AS4InboundPullActionType }
     * 
     */
    public AS4InboundPullActionType createAS4InboundPullActionType() {
        return new AS4InboundPullActionType();
    }

    /**
     * Create an instance of {@link AS4InboundPullExchangeType }
     * 
     */
    public AS4InboundPullExchangeType createAS4InboundPullExchangeType() {
        return new AS4InboundPullExchangeType();
    }

    /**
     * Create an instance of {@link AS4InboundPullTriggerType }
     * 
     */
    public AS4InboundPullTriggerType createAS4InboundPullTriggerType() {
        return new AS4InboundPullTriggerType();
    }

    /**
     * Create an instance of {@link PullRequestConnSettingsType }
     * 
     */
    public PullRequestConnSettingsType createPullRequestConnSettingsType() {
        return new PullRequestConnSettingsType();
    }

    /**
     * Create an instance of {@link PullRequestConfType }
     * 
     */
    public PullRequestConfType createPullRequestConfType() {
        return new PullRequestConfType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundPullExchangeType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4InboundPullExchangeType> createExchangeProfile(AS4InboundPullExchangeType value) {
        // The null scope makes this a global element declaration. It is declared as a substitute
        // for ExchangeProfile in the exchange namespace, so the pull exchange type can appear
        // wherever the generic element is allowed.
        return new JAXBElement<AS4InboundPullExchangeType>(_ExchangeProfile_QNAME, AS4InboundPullExchangeType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundPullTriggerType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS4InboundPullTriggerType> createTrigger(AS4InboundPullTriggerType value) {
        // Substitutes for the generic Trigger element in the exchange namespace.
        return new JAXBElement<AS4InboundPullTriggerType>(_Trigger_QNAME, AS4InboundPullTriggerType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PullResponseConnSettingsType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", name = "ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "SecuritySettings")
    public JAXBElement<PullResponseConnSettingsType> createConnectionSettings(PullResponseConnSettingsType value) {
        // The element is named ConnectionSettings, yet it substitutes for the SecuritySettings
        // head, not a ConnectionSettings head. This local name also appears as a child element
        // inside PullRequestConfType, but there it holds a different type.
        return new JAXBElement<PullResponseConnSettingsType>(_ConnectionSettings_QNAME, PullResponseConnSettingsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundPullActionType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/onewaypull", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Action")
    public JAXBElement<AS4InboundPullActionType> createAction(AS4InboundPullActionType value) {
        // Substitutes for the generic Action element in the exchange namespace.
        return new JAXBElement<AS4InboundPullActionType>(_Action_QNAME, AS4InboundPullActionType.class, null, value);
    }

}
