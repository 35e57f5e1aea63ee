package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for this package: it creates each bound type and declares the global elements of
 * the jumpstart namespace. A JAXBContext built on this package finds it here, so removing a
 * factory method or declaration stops that element from being read or written.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName must match the namespace and name in the XmlElementDecl of its factory method
     * below; a mismatch gives an element that is declared under one name and written under
     * another.
     */
    private static final QName _MatchingCertificate_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "matchingCertificate");
    private static final QName _Participants_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "participants");
    /**
     * Two different element names, ownerOrganization and tradingPartnerOrganization, share the
     * Organization type, so the element name and not the Java type decides which one is written.
     */
    private static final QName _OwnerOrganization_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "ownerOrganization");
    private static final QName _Credential_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "credential");
    private static final QName _Certificates_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "certificates");
    private static final QName _Security_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "security");
    private static final QName _Resources_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "resources");
    private static final QName _Certificate_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "certificate");
    private static final QName _SecuritySettings_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "securitySettings");
    private static final QName _Action_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "action");
    private static final QName _Resource_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "resource");
    private static final QName _Contact_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "contact");
    private static final QName _TradingPartnerExchangeProfile_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "tradingPartnerExchangeProfile");
    private static final QName _Address_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "address");
    private static final QName _ConformancePolicy_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "conformancePolicy");
    private static final QName _ImportedExchangeProfile_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "importedExchangeProfile");
    /**
     * Second global element backed by Organization; see the ownerOrganization name above.
     */
    private static final QName _TradingPartnerOrganization_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "tradingPartnerOrganization");
    private static final QName _Contacts_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "contacts");
    private static final QName _MatchingCertificates_QNAME = new QName(
        "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart",
        "matchingCertificates");

    /**
     * Create ObjectFactory object for resources
     *
     */
    public ObjectFactory() {
    }

    /**
     *
     * @return new instance of Resources
     */
    public Resources createResources() {
        // The no-argument factories return an empty object whose fields are null or false until
        // set; required elements are not filled in here.
        return new Resources();
    }

    /**
     *
     * @return new instance of MatchingCertificate
     */
    public MatchingCertificate createMatchingCertificate() {
        return new MatchingCertificate();
    }

    /**
     *
     * @return new instance of Resource
     */
    public Resource createResource() {
        return new Resource();
    }

    /**
     *
     * @return new instance of MatchingCertificates
     */
    public MatchingCertificates createMatchingCertificates() {
        return new MatchingCertificates();
    }

    /**
     *
     * @return new instance of ImportedExchangeProfile
     */
    public ImportedExchangeProfile createImportedExchangeProfile() {
        return new ImportedExchangeProfile();
    }

    /**
     *
     * @return new instance of TradingPartnerExchangeProfile
     */
    public TradingPartnerExchangeProfile createTradingPartnerExchangeProfile() {
        return new TradingPartnerExchangeProfile();
    }

    /**
     *
     * @return new instance of Security
     */
    public Security createSecurity() {
        return new Security();
    }

    /**
     *
     * @return new instance of Contact
     */
    public Contact createContact() {
        return new Contact();
    }

    /**
     *
     * @return new instance of Participants
     */
    public Participants createParticipants() {
        return new Participants();
    }

    /**
     *
     * @return new instance of Credential
     */
    public Credential createCredential() {
        return new Credential();
    }

    /**
     *
     * @return new instance of Contacts
     */
    public Contacts createContacts() {
        return new Contacts();
    }

    /**
     *
     * @return new instance of Certificate
     */
    public Certificate createCertificate() {
        return new Certificate();
    }

    /**
     *
     * @return new instance of Organization
     */
    public Organization createOrganization() {
        // There is no global element named organization; Organization objects appear only under
        // ownerOrganization, tradingPartnerOrganization or as fields of other types.
        return new Organization();
    }

    /**
     *
     * @return new instance of SecuritySettings
     */
    public SecuritySettings createSecuritySettings() {
        return new SecuritySettings();
    }

    /**
     *
     * @return new instance of Address
     */
    public Address createAddress() {
        return new Address();
    }

    /**
     *
     * @return new instance of Action
     */
    public Action createAction() {
        return new Action();
    }

    /**
     *
     * @return new instance of Certificates
     */
    public Certificates createCertificates() {
        return new Certificates();
    }

    /**
     *
     * @return new instance of ConformancePolicy
     */
    public ConformancePolicy createConformancePolicy() {
        return new ConformancePolicy();
    }

    /**
     *
     * @return new instance of Property
     */
    public Property createProperty() {
        // Property, Properties and ProtocolProfile have factories but no global element
        // declaration, so they can only appear nested inside another element.
        return new Property();
    }

    /**
     *
     * @return new instance of Properties
     */
    public Properties createProperties() {
        return new Properties();
    }

    /**
     *
     * @return new instance of ProtocolProfile
     */
    public ProtocolProfile createProtocolProfile() {
        return new ProtocolProfile();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MatchingCertificate }{@code >}}
     *
     * @param value
     * @return JAXBElement<MatchingCertificate>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "matchingCertificate")
    public JAXBElement<MatchingCertificate> createMatchingCertificate(MatchingCertificate value) {
        // The null scope makes this a global element rather than one local to an enclosing type.
        // The value is wrapped as given, with no check, so a null value gives an element with no
        // content.
        return new JAXBElement<MatchingCertificate>(_MatchingCertificate_QNAME, MatchingCertificate.class, null,
            value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Participants }{@code >}}
     *
     * @param value
     * @return JAXBElement<Participants>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "participants")
    public JAXBElement<Participants> createParticipants(Participants value) {
        return new JAXBElement<Participants>(_Participants_QNAME, Participants.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Organization }{@code >}}
     *
     * @param value
     * @return JAXBElement<Organization>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "ownerOrganization")
    public JAXBElement<Organization> createOwnerOrganization(Organization value) {
        // Wraps an Organization as ownerOrganization; use createTradingPartnerOrganization for the
        // partner side, since both accept the same type.
        return new JAXBElement<Organization>(_OwnerOrganization_QNAME, Organization.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Credential }{@code >}}
     *
     * @param value
     * @return JAXBElement<Credential>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "credential")
    public JAXBElement<Credential> createCredential(Credential value) {
        return new JAXBElement<Credential>(_Credential_QNAME, Credential.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Certificates }{@code >}}
     *
     * @param value
     * @return JAXBElement<Certificates>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "certificates")
    public JAXBElement<Certificates> createCertificates(Certificates value) {
        return new JAXBElement<Certificates>(_Certificates_QNAME, Certificates.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Security }{@code >}}
     *
     * @param value
     * @return JAXBElement<Security>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "security")
    public JAXBElement<Security> createSecurity(Security value) {
        return new JAXBElement<Security>(_Security_QNAME, Security.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Resources }{@code >}}
     *
     * @param value
     * @return JAXBElement<Resources>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "resources")
    public JAXBElement<Resources> createResources(Resources value) {
        return new JAXBElement<Resources>(_Resources_QNAME, Resources.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Certificate }{@code >}}
     *
     * @param value
     * @return JAXBElement<Certificate>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "certificate")
    public JAXBElement<Certificate> createCertificate(Certificate value) {
        return new JAXBElement<Certificate>(_Certificate_QNAME, Certificate.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SecuritySettings }{@code >}}
     *
     * @param value
     * @return JAXBElement<SecuritySettings>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "securitySettings")
    public JAXBElement<SecuritySettings> createSecuritySettings(SecuritySettings value) {
        return new JAXBElement<SecuritySettings>(_SecuritySettings_QNAME, SecuritySettings.class, null,
            value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Action }{@code >}}
     *
     * @param value
     * @return JAXBElement<Action>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "action")
    public JAXBElement<Action> createAction(Action value) {
        return new JAXBElement<Action>(_Action_QNAME, Action.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Resource }{@code >}}
     *
     * @param value
     * @return JAXBElement<Resource>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "resource")
    public JAXBElement<Resource> createResource(Resource value) {
        return new JAXBElement<Resource>(_Resource_QNAME, Resource.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Contact }{@code >}}
     *
     * @param value
     * @return JAXBElement<Contact>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "contact")
    public JAXBElement<Contact> createContact(Contact value) {
        return new JAXBElement<Contact>(_Contact_QNAME, Contact.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TradingPartnerExchangeProfile }{@code >}}
     *
     * @param value
     * @return JAXBElement<TradingPartnerExchangeProfile>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "tradingPartnerExchangeProfile")
    public JAXBElement<TradingPartnerExchangeProfile> createTradingPartnerExchangeProfile(TradingPartnerExchangeProfile value) {
        return new JAXBElement<TradingPartnerExchangeProfile>(_TradingPartnerExchangeProfile_QNAME,
            TradingPartnerExchangeProfile.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Address }{@code >}}
     *
     * @param value
     * @return JAXBElement<Address>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "address")
    public JAXBElement<Address> createAddress(Address value) {
        return new JAXBElement<Address>(_Address_QNAME, Address.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ConformancePolicy }{@code >}}
     *
     * @param value
     * @return JAXBElement<ConformancePolicy>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "conformancePolicy")
    public JAXBElement<ConformancePolicy> createConformancePolicy(ConformancePolicy value) {
        return new JAXBElement<ConformancePolicy>(_ConformancePolicy_QNAME, ConformancePolicy.class, null,
            value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ImportedExchangeProfile }{@code >}}
     *
     * @param value
     * @return JAXBElement<ImportedExchangeProfile>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "importedExchangeProfile")
    public JAXBElement<ImportedExchangeProfile> createImportedExchangeProfile(ImportedExchangeProfile value) {
        return new JAXBElement<ImportedExchangeProfile>(_ImportedExchangeProfile_QNAME,
            ImportedExchangeProfile.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Organization }{@code >}}
     *
     * @param value
     * @return JAXBElement<Organization>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "tradingPartnerOrganization")
    public JAXBElement<Organization> createTradingPartnerOrganization(Organization value) {
        // Same type as createOwnerOrganization but a different element name; swapping the two
        // calls would swap the roles in the written XML.
        return new JAXBElement<Organization>(_TradingPartnerOrganization_QNAME, Organization.class, null,
            value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Contacts }{@code >}}
     *
     * @param value
     * @return JAXBElement<Contacts>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "contacts")
    public JAXBElement<Contacts> createContacts(Contacts value) {
        return new JAXBElement<Contacts>(_Contacts_QNAME, Contacts.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link MatchingCertificates }{@code >}}
     *
     * @param value
     * @return JAXBElement<MatchingCertificates>
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/jumpstart", name = "matchingCertificates")
    public JAXBElement<MatchingCertificates> createMatchingCertificates(MatchingCertificates value) {
        return new JAXBElement<MatchingCertificates>(_MatchingCertificates_QNAME, MatchingCertificates.class,
            null, value);
    }
}
