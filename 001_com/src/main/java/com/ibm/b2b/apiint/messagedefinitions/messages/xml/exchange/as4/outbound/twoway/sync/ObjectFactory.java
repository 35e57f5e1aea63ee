package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.sync;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundResponseActionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.ResponseConnSettingsType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.twoway.
 * sync package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the element names in the XmlElementDecl annotations below, or the
     * elements a factory method builds will not be the elements JAXB registered.
     */
    private static final QName _AS4ConnectionSettings_QNAME = new QName(
            "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync",
            "AS4ConnectionSettings");
    private static final QName _ExchangeProfile_QNAME = new QName(
            "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync",
            "ExchangeProfile");
    private static final QName _Response_QNAME = new QName(
            "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync",
            "Response");
    private static final QName _Action_QNAME = new QName(
            "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync",
            "Action");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions
     * .messages.xml.exchange.as4.outbound.twoway.sync
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AS4OutboundSyncResponseType }
     * 
     */
    public AS4OutboundSyncResponseType createAS4OutboundSyncResponseType() {
        // The response type adds no fields of its own; it exists so the sync Response element has
        // a distinct type to bind.
        return new AS4OutboundSyncResponseType();
    }

    /**
     * Create an instance of {@link AS4OutboundExchangeProfileTwoWaySyncType }
     * 
     */
    public AS4OutboundExchangeProfileTwoWaySyncType createAS4OutboundExchangeProfileTwoWaySyncType() {
        return new AS4OutboundExchangeProfileTwoWaySyncType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ResponseConnSettingsType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync", name = "AS4ConnectionSettings", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "ResponseConnectionSettings")
    public JAXBElement<ResponseConnSettingsType> createAS4ConnectionSettings(
            ResponseConnSettingsType value) {
        // The null scope makes this a global element, and the substitution head lets it appear
        // wherever the common ResponseConnectionSettings element is allowed.
        return new JAXBElement<ResponseConnSettingsType>(
                _AS4ConnectionSettings_QNAME, ResponseConnSettingsType.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS4OutboundExchangeProfileTwoWaySyncType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync", name = "ExchangeProfile", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange", substitutionHeadName = "ExchangeProfile")
    public JAXBElement<AS4OutboundExchangeProfileTwoWaySyncType> createExchangeProfile(
            AS4OutboundExchangeProfileTwoWaySyncType value) {
        // This wraps the two-way sync profile as an ExchangeProfile in this namespace, which
        // substitutes for the generic ExchangeProfile head in the exchange namespace.
        return new JAXBElement<AS4OutboundExchangeProfileTwoWaySyncType>(
                _ExchangeProfile_QNAME,
                AS4OutboundExchangeProfileTwoWaySyncType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS4OutboundSyncResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync", name = "Response", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "Response")
    public JAXBElement<AS4OutboundSyncResponseType> createResponse(
            AS4OutboundSyncResponseType value) {
        // Use this to fill setResponse on the sync profile; the element it produces substitutes
        // for the common Response head that the profile field references.
        return new JAXBElement<AS4OutboundSyncResponseType>(_Response_QNAME,
                AS4OutboundSyncResponseType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link AS4OutboundResponseActionType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/twoway/sync", name = "Action", substitutionHeadNamespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common", substitutionHeadName = "ResponseAction")
    public JAXBElement<AS4OutboundResponseActionType> createAction(
            AS4OutboundResponseActionType value) {
        // The resulting Action element stands in for the common ResponseAction head, so a document
        // can carry it anywhere that head is allowed.
        return new JAXBElement<AS4OutboundResponseActionType>(_Action_QNAME,
                AS4OutboundResponseActionType.class, null, value);
    }

}
