package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.CredentialIdsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSecuritySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the field declared here; inherited fields come first, in the order the
 * parent type sets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceInboundSecuritySettingsType", propOrder = {"allowedCredentials"})
public class WebServiceInboundSecuritySettingsType
    extends WebServiceSecuritySettingsType
{

    // The element lives in the parent web service namespace, not this package's default namespace.
    // Marshalling a null value does not enforce required, so callers must set it.
    @XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", required = true)
    protected CredentialIdsType allowedCredentials;

    /**
     * Gets the value of the allowedCredentials property.
     *
     * @return
     *     possible object is
     *     {@link CredentialIdsType }
     *
     */
    public CredentialIdsType getAllowedCredentials() {
        // Null when the element was absent or never set.
        return allowedCredentials;
    }

    /**
     * Sets the value of the allowedCredentials property.
     *
     * @param value
     *     allowed object is
     *     {@link CredentialIdsType }
     *
     */
    public void setAllowedCredentials(CredentialIdsType value) {
        this.allowedCredentials = value;
    }

}
