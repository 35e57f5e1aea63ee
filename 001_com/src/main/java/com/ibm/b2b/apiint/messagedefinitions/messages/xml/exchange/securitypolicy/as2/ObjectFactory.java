/*
 * Factory registry that JAXB uses for this package, with one no-argument create method per class,
 * including the three nested static classes, plus a declaration of the global AS2SecurityPolicy
 * element. Because AS2SecurityPolicyType has no @XmlRootElement, a policy can be marshalled as a
 * document root only after it is wrapped with createAS2SecurityPolicy.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _AS2SecurityPolicy_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/as2", "AS2SecurityPolicy");


    public ObjectFactory() {
    }


    public ConfidentialityType createConfidentialityType() {
        return new ConfidentialityType();
    }


    public IntegrityType createIntegrityType() {
        return new IntegrityType();
    }


    public MDNType createMDNType() {
        return new MDNType();
    }


    public AS2SecurityPolicyType createAS2SecurityPolicyType() {
        return new AS2SecurityPolicyType();
    }


    public TransportLayerAuthenticationType createTransportLayerAuthenticationType() {
        return new TransportLayerAuthenticationType();
    }


    public ConfidentialityType.EnableEncryption createConfidentialityTypeEnableEncryption() {
        return new ConfidentialityType.EnableEncryption();
    }


    public IntegrityType.EnableRequestSignature createIntegrityTypeEnableRequestSignature() {
        return new IntegrityType.EnableRequestSignature();
    }


    public MDNType.SignedMDN createMDNTypeSignedMDN() {
        return new MDNType.SignedMDN();
    }


    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/securitypolicy/as2", name = "AS2SecurityPolicy")
    public JAXBElement<AS2SecurityPolicyType> createAS2SecurityPolicy(AS2SecurityPolicyType value) {
        // A null scope marks the element as global rather than local to another type.
        return new JAXBElement<>(_AS2SecurityPolicy_QNAME, AS2SecurityPolicyType.class, null, value);
    }

}
