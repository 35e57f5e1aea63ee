/*
 * Creates empty instances of the webservice package's bound classes and wraps values in
 * JAXBElement objects for the package's global elements. JAXB finds this class through XmlRegistry
 * and uses the XmlElementDecl methods to map each element name to its Java type. Each wrapper
 * pairs a cached QName constant with the value's class. WebServiceSettingsType and
 * BusinessOperationsType also reference the UniqueURI, Operation and
 * handleBusinessProcessErrorsInSOAPFault names by this same namespace.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName is built once as a constant and shared by every JAXBElement its method creates;
     * all six use the webservice namespace.
     */
    private final static QName _ResponseAuthCredentials_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "ResponseAuthCredentials");
    private final static QName _HandleBusinessProcessErrorsInSOAPFault_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "handleBusinessProcessErrorsInSOAPFault");
    private final static QName _AllowedCredentials_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "allowedCredentials");
    private final static QName _UniqueURI_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "UniqueURI");
    private final static QName _Operation_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "Operation");
    private final static QName _RequestAuthCredentials_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", "RequestAuthCredentials");

    /**
     * The factory holds no state, so one instance can serve any number of create calls.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a new empty object with all fields unset; nothing is cached
     * or shared between calls.
     */
    public OwnerOrganizationType createOwnerOrganizationType() {
        return new OwnerOrganizationType();
    }

    public TradingPartnerOrganizationType createTradingPartnerOrganizationType() {
        return new TradingPartnerOrganizationType();
    }

    public AuthCredentialsType createAuthCredentialsType() {
        return new AuthCredentialsType();
    }

    public CredentialIdsType createCredentialIdsType() {
        return new CredentialIdsType();
    }

    public WebServiceSettingsType createWebServiceSettingsType() {
        return new WebServiceSettingsType();
    }

    public WebServiceSecuritySettingsType createWebServiceSecuritySettingsType() {
        return new WebServiceSecuritySettingsType();
    }

    public CertAliasType createCertAliasType() {
        return new CertAliasType();
    }

    public BusinessOperationsType createBusinessOperationsType() {
        return new BusinessOperationsType();
    }

    public CredentialsType createCredentialsType() {
        return new CredentialsType();
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "ResponseAuthCredentials")
    public JAXBElement<AuthCredentialsType> createResponseAuthCredentials(AuthCredentialsType value) {
        // A null scope marks this as a global element. createRequestAuthCredentials wraps the same
        // AuthCredentialsType under a different QName.
        return new JAXBElement<AuthCredentialsType>(_ResponseAuthCredentials_QNAME, AuthCredentialsType.class, null, value);
    }

    /**
     * The defaultValue of false is the schema default for this element; the method itself passes a
     * null value through unchanged.
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "handleBusinessProcessErrorsInSOAPFault", defaultValue = "false")
    public JAXBElement<Boolean> createHandleBusinessProcessErrorsInSOAPFault(Boolean value) {
        return new JAXBElement<Boolean>(_HandleBusinessProcessErrorsInSOAPFault_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "allowedCredentials")
    public JAXBElement<CredentialIdsType> createAllowedCredentials(CredentialIdsType value) {
        // Wraps the id list so that it marshals under the allowedCredentials name rather than its
        // type name, CredentialIdsType.
        return new JAXBElement<CredentialIdsType>(_AllowedCredentials_QNAME, CredentialIdsType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "UniqueURI")
    public JAXBElement<String> createUniqueURI(String value) {
        return new JAXBElement<String>(_UniqueURI_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "Operation")
    public JAXBElement<String> createOperation(String value) {
        // Gives a single operation string its element name, matching the repeated Operation
        // entries in BusinessOperationsType.
        return new JAXBElement<String>(_Operation_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", name = "RequestAuthCredentials")
    public JAXBElement<AuthCredentialsType> createRequestAuthCredentials(AuthCredentialsType value) {
        // Identical to createResponseAuthCredentials except for the QName, which is the only thing
        // that tells request and response blocks apart in the XML.
        return new JAXBElement<AuthCredentialsType>(_RequestAuthCredentials_QNAME, AuthCredentialsType.class, null, value);
    }

}
