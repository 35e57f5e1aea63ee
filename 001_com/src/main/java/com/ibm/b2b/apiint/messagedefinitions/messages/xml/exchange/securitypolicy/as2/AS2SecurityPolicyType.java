/*
 * JAXB type AS2SecurityPolicyType, a SecurityPolicyType subtype that groups three AS2 settings:
 * transport-level authentication, integrity and confidentiality. Each setting is a separate bound
 * object, marshalled in propOrder sequence under the capitalized element names declared on the
 * fields. Instances come from the package ObjectFactory and must be wrapped as the
 * AS2SecurityPolicy element to serve as a document root.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.SecurityPolicyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS2SecurityPolicyType", propOrder = {
    "transportLayerAuthentication",
    "integrity",
    "confidentiality"
})
public class AS2SecurityPolicyType
    extends SecurityPolicyType
{

    // All three elements are marked required in the schema, but the setters accept null and
    // nothing here checks for it before marshalling.
    @XmlElement(name = "TransportLayerAuthentication", required = true)
    protected TransportLayerAuthenticationType transportLayerAuthentication;
    @XmlElement(name = "Integrity", required = true)
    protected IntegrityType integrity;
    @XmlElement(name = "Confidentiality", required = true)
    protected ConfidentialityType confidentiality;


    public TransportLayerAuthenticationType getTransportLayerAuthentication() {
        return transportLayerAuthentication;
    }


    public void setTransportLayerAuthentication(TransportLayerAuthenticationType value) {
        this.transportLayerAuthentication = value;
    }


    public IntegrityType getIntegrity() {
        return integrity;
    }


    public void setIntegrity(IntegrityType value) {
        this.integrity = value;
    }


    public ConfidentialityType getConfidentiality() {
        return confidentiality;
    }


    public void setConfidentiality(ConfidentialityType value) {
        this.confidentiality = value;
    }

}
