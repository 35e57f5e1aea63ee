package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2 package.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * The namespace and local name have to match the XmlElementDecl on createAllowedSubjects
     * below.
     */
    private final static QName _AllowedSubjects_QNAME =
        new QName( "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2",
                                       "allowedSubjects" );

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OwnerOrganizationType }
     */
    public OwnerOrganizationType createOwnerOrganizationType()
    {
        return new OwnerOrganizationType();
    }

    /**
     * Create an instance of {@link TradingPartnerOrganizationType }
     */
    public TradingPartnerOrganizationType createTradingPartnerOrganizationType()
    {
        return new TradingPartnerOrganizationType();
    }

    /**
     * Create an instance of {@link AS2SecuritySettingsType }
     */
    public AS2SecuritySettingsType createAS2SecuritySettingsType()
    {
        return new AS2SecuritySettingsType();
    }

    /**
     * Create an instance of {@link SubjectsType }
     */
    public SubjectsType createSubjectsType()
    {
        return new SubjectsType();
    }

    /**
     * Create an instance of {@link TimeToAckType }
     */
    public TimeToAckType createTimeToAckType()
    {
        return new TimeToAckType();
    }

    /**
     * Create an instance of {@link BusinessIDsType }
     */
    public BusinessIDsType createBusinessIDsType()
    {
        return new BusinessIDsType();
    }

    /**
     * Create an instance of {@link AS2ResendsType }
     */
    public AS2ResendsType createAS2ResendsType()
    {
        return new AS2ResendsType();
    }

    /**
     * Create an instance of {@link SyncMDNType }
     */
    public SyncMDNType createSyncMDNType()
    {
        return new SyncMDNType();
    }

    /**
     * Create an instance of {@link AsyncMDNType }
     */
    public AsyncMDNType createAsyncMDNType()
    {
        return new AsyncMDNType();
    }

    /**
     * Create an instance of {@link InboundAsyncMDNDestinationType }
     */
    public InboundAsyncMDNDestinationType createInboundAsyncMDNDestinationType()
    {
        return new InboundAsyncMDNDestinationType();
    }

    /**
     * Create an instance of {@link AS2SettingsType }
     */
    public AS2SettingsType createAS2SettingsType()
    {
        return new AS2SettingsType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SubjectsType }{@code >}
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as2", name = "allowedSubjects")
    public JAXBElement<SubjectsType> createAllowedSubjects( SubjectsType value )
    {
        // The scope is null, which makes this a global element declaration. The value is wrapped
        // as is and is not copied.
        return new JAXBElement<SubjectsType>( _AllowedSubjects_QNAME, SubjectsType.class, null, value );
    }

}
