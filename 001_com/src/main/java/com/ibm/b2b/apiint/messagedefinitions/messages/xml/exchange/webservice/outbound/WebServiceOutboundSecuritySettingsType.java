package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.AuthCredentialsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSecuritySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceOutboundSecuritySettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WebServiceOutboundSecuritySettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice}WebServiceSecuritySettingsType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="RequestAuthCredentials" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice}AuthCredentialsType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceOutboundSecuritySettingsType", propOrder = {
    "requestAuthCredentials"
})
public class WebServiceOutboundSecuritySettingsType
    extends WebServiceSecuritySettingsType
{

    // Unlike this type's own namespace, the element sits in the parent webservice namespace. That
    // is why the namespace is written out explicitly here, and dropping it would change the
    // element's qualified name.
    @XmlElement(name = "RequestAuthCredentials", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice")
    protected AuthCredentialsType requestAuthCredentials;

    /**
     * Gets the value of the requestAuthCredentials property.
     * 
     * @return
     *     possible object is
     *     {@link AuthCredentialsType }
     *     
     */
    public AuthCredentialsType getRequestAuthCredentials() {
        // The credentials are optional (minOccurs 0), so a null return means the outbound request
        // carries no credentials.
        return requestAuthCredentials;
    }

    /**
     * Sets the value of the requestAuthCredentials property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthCredentialsType }
     *     
     */
    public void setRequestAuthCredentials(AuthCredentialsType value) {
        this.requestAuthCredentials = value;
    }

}
