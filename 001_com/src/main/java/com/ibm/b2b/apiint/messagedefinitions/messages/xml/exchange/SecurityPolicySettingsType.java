package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base.AS4InboundSecuritySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.OutboundSecurityPolicySettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.ResponseConnSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.WebServiceSecuritySettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The Base Security Policy Settings 
 * 
 * <p>Java class for SecurityPolicySettingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SecurityPolicySettingsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="SignKeyCertAlias"    type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="SignVerifyCertAlias" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="EncryptCertAlias"    type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="DecryptKeyCertAlias" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityPolicySettingsType", propOrder = {"signKeyCertAlias", "signVerifyCertAlias", "encryptCertAlias", "decryptKeyCertAlias"})
@XmlSeeAlso({AS2SecuritySettingsType.class,
    ResponseConnSettingsType.class,
    OutboundSecurityPolicySettingsType.class,
    AS4InboundSecuritySettingsType.class,
    WebServiceSecuritySettingsType.class})
public abstract class SecurityPolicySettingsType
{
    // With field access, JAXB reads and writes these fields directly and skips the accessors, so
    // logic added to a setter is not run on unmarshal. The element is optional, so null means it
    // was absent from the XML.
    @XmlElement(name = "SignKeyCertAlias")
    protected String signKeyCertAlias;
    
    // Optional in the schema; null when the SignVerifyCertAlias element is absent.
    @XmlElement(name = "SignVerifyCertAlias")
    protected String signVerifyCertAlias;
    
    // Optional in the schema; null when the EncryptCertAlias element is absent.
    @XmlElement(name = "EncryptCertAlias")
    protected String encryptCertAlias;
    
    // The propOrder on the class fixes these four elements in this sequence on output. Renaming
    // any field here means updating propOrder too, or the JAXB context will fail to build.
    @XmlElement(name = "DecryptKeyCertAlias")
    protected String decryptKeyCertAlias;

    /**
     * Gets the value of the signKeyCertAlias property.
     */
    public String getSignKeyCertAlias() { return signKeyCertAlias; }
    
    /**
     * Sets the value of the signKeyCertAlias property.
     */
    public void setSignKeyCertAlias( String value ) { signKeyCertAlias = value; }

    /**
     * Gets the value of the signVerifyCertAlias property.
     */    
    public String getSignVerifyCertAlias() { return signVerifyCertAlias; }
    
    /**
     * Sets the value of the signVerifyCertAlias property.
     */
    public void setSignVerifyCertAlias( String value ) { signVerifyCertAlias = value; }
    
    /**
     * Gets the value of the encryptCertAlias property.
     */
    public String getEncryptCertAlias() { return encryptCertAlias; }
    
    /**
     * Sets the value of the encryptCertAlias property.
     */
    public void setEncryptCertAlias( String value ) { encryptCertAlias = value; }

    /**
     * Gets the value of the decryptKeyCertAlias property.
     */    
    public String getDecryptKeyCertAlias() { return decryptKeyCertAlias; }
    
    /**
     * Sets the value of the decryptKeyCertAlias property.
     */
    public void setDecryptKeyCertAlias( String value ) { decryptKeyCertAlias = value; }
}
