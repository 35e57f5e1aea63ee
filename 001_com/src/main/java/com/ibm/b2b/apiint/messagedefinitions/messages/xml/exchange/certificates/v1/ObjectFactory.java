/*
 * Gives JAXB a registry of factory methods, one for each complex class shown in this package, and
 * each returns a new empty instance.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.certificates.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * ExchangeProfile is the only root element here, and the other types appear nested beneath it.
     */
    public ExchangeProfile createExchangeProfile() {
        return new ExchangeProfile();
    }

    public ParticipatingOrgsType createParticipatingOrgsType() {
        return new ParticipatingOrgsType();
    }

    public SecuritySettingsType createSecuritySettingsType() {
        return new SecuritySettingsType();
    }

    public CertificateEntry createCertificateEntry() {
        return new CertificateEntry();
    }

    public PrivateKeyEntry createPrivateKeyEntry() {
        return new PrivateKeyEntry();
    }

    public ParticipantType createParticipantType() {
        return new ParticipantType();
    }

}
