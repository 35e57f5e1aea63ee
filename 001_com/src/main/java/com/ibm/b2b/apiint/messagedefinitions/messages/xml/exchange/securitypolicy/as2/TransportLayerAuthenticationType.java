/*
 * Two transport authentication switches, HTTP basic authentication and SSL client authentication,
 * each a primitive boolean, so a missing element leaves that switch off.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportLayerAuthenticationType", propOrder = {
    "enableHTTPBasicAuth",
    "enableSSLClientAuth"
})
public class TransportLayerAuthenticationType {

    // The declared default of false equals the Java default for boolean, so a newly constructed
    // instance already has both switches off.
    @XmlElement(defaultValue = "false")
    protected boolean enableHTTPBasicAuth;
    @XmlElement(defaultValue = "false")
    protected boolean enableSSLClientAuth;


    public boolean isEnableHTTPBasicAuth() {
        return enableHTTPBasicAuth;
    }


    public void setEnableHTTPBasicAuth(boolean value) {
        this.enableHTTPBasicAuth = value;
    }


    public boolean isEnableSSLClientAuth() {
        return enableSSLClientAuth;
    }


    public void setEnableSSLClientAuth(boolean value) {
        this.enableSSLClientAuth = value;
    }

}
