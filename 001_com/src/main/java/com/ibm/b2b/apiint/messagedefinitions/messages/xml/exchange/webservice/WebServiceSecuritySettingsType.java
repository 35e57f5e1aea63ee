/*
 * Extends SecurityPolicySettingsType with two lists of element names, one signed and one
 * encrypted, each written as a single whitespace-separated XML value. The inbound and outbound
 * subclasses are registered through XmlSeeAlso so that a JAXB context built from this type can
 * bind them too. The getters create both lists lazily, and neither list has a setter.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.SecurityPolicySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound.WebServiceInboundSecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceOutboundSecuritySettingsType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceSecuritySettingsType", propOrder = {
    "signedElements",
    "encryptedElements"
})
@XmlSeeAlso({
    WebServiceOutboundSecuritySettingsType.class,
    WebServiceInboundSecuritySettingsType.class
})
public class WebServiceSecuritySettingsType
    extends SecurityPolicySettingsType
{

    // XmlList joins items with spaces, so an item that contains whitespace comes back as several
    // items after a round trip.
    @XmlList
    protected List<String> signedElements;
    @XmlList
    protected List<String> encryptedElements;

    public List<String> getSignedElements() {
        if (signedElements == null) {
            signedElements = new ArrayList<String>();
        }
        return this.signedElements;
    }

    public List<String> getEncryptedElements() {
        if (encryptedElements == null) {
            encryptedElements = new ArrayList<String>();
        }
        return this.encryptedElements;
    }

}
