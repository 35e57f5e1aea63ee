package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must exactly match the namespace and local names declared on the XmlElementDecl
     * methods below. A mismatch would bind the element under a different name than the one the
     * registry declares.
     */
    private final static QName _ExchangeProfile_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync", "ExchangeProfile");
    /**
     * Same namespace as ExchangeProfile; only the local name differs.
     */
    private final static QName _Trigger_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync", "Trigger");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS4InboundSyncType }
     * 
     */
    public AS4InboundSyncType createAS4InboundSyncType() {
        // A plain constructor call; all fields start null, including the required ones.
        return new AS4InboundSyncType();
    }

    /**
     * Create an instance of {@link AS4InboundTriggerType }
     * 
     */
    public AS4InboundTriggerType createAS4InboundTriggerType() {
        // As with the other create methods, the required ConnectionSettings is unset and must be
        // filled before marshalling valid output.
        return new AS4InboundTriggerType();
    }

    /**
     * Create an instance of {@link AS4InboundResponseActionType }
     * 
     */
    public AS4InboundResponseActionType createAS4InboundResponseActionType() {
        return new AS4InboundResponseActionType();
    }

    /**
     * Create an instance of {@link ConnSettingsType }
     * 
     */
    public ConnSettingsType createConnSettingsType() {
        return new ConnSettingsType();
    }

    /**
     * Create an instance of {@link SyncResponseType }
     * 
     */
    public SyncResponseType createSyncResponseType() {
        return new SyncResponseType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundSyncType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/base", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4InboundSyncType> createExchangeProfile(AS4InboundSyncType value) {
        // This element substitutes for ExchangeProfile in the inbound base namespace, so a
        // document may use it wherever that head element is allowed. The null scope makes it a
        // global element.
        return new JAXBElement<AS4InboundSyncType>(_ExchangeProfile_QNAME, AS4InboundSyncType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AS4InboundTriggerType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/inbound/twowaysync", name = "Trigger", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "Trigger")
    public JAXBElement<AS4InboundTriggerType> createTrigger(AS4InboundTriggerType value) {
        // Unlike ExchangeProfile, the substitution head here lives in the top exchange namespace
        // rather than the inbound base one. Keep both namespaces in step with the schema.
        return new JAXBElement<AS4InboundTriggerType>(_Trigger_QNAME, AS4InboundTriggerType.class, null, value);
    }

}
