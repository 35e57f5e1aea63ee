package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocolconnection.webservice;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the webservice package.
 * <p/>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new Object.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link WebServiceSecurityProfile }
     * 
     */
    public WebServiceSecurityProfile createWebServiceSecurityProfile() {
        // Registry entry for the root type. JAXB reads this class to discover the nested types as
        // well.
        return new WebServiceSecurityProfile();
    }

    /**
     * Create an instance of {@link WebServiceSecurityProfile.EnableUserNameToken }
     * 
     */
    public WebServiceSecurityProfile.EnableUserNameToken createWebServiceSecurityProfileEnableUserNameToken() {
        // Each nested static class needs its own factory method so JAXB can instantiate it when
        // unmarshalling.
        return new WebServiceSecurityProfile.EnableUserNameToken();
    }

    /**
     * Create an instance of {@link WebServiceSecurityProfile.EnableSignature }
     * 
     */
    public WebServiceSecurityProfile.EnableSignature createWebServiceSecurityProfileEnableSignature() {
        // EnableSignature is created only when its element is present. Otherwise the field stays
        // null.
        return new WebServiceSecurityProfile.EnableSignature();
    }

    /**
     * Create an instance of {@link WebServiceSecurityProfile.EnableEncryption }
     * 
     */
    public WebServiceSecurityProfile.EnableEncryption createWebServiceSecurityProfileEnableEncryption() {
        // EnableEncryption follows the same rule: it is absent and null unless the element
        // appears.
        return new WebServiceSecurityProfile.EnableEncryption();
    }

}
