package com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The qualified name used to wrap ResponseType values as the standalone RESPONSE_TYPE element;
     * it must match the namespace and name in the element declaration below.
     */
    private final static QName _RESPONSETYPE_QNAME = new QName("http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem", "RESPONSE_TYPE");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.cem
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CEMRequestObject }
     * 
     */
    public CEMRequestObject createCEMRequestObject() {
        return new CEMRequestObject();
    }

    /**
     * Create an instance of {@link CEMRequestBodyType }
     * 
     */
    public CEMRequestBodyType createCEMRequestBodyType() {
        return new CEMRequestBodyType();
    }

    /**
     * Create an instance of {@link CEMResponseObject }
     * 
     */
    public CEMResponseObject createCEMResponseObject() {
        return new CEMResponseObject();
    }

    /**
     * Create an instance of {@link CEMResponseBodyType }
     * 
     */
    public CEMResponseBodyType createCEMResponseBodyType() {
        return new CEMResponseBodyType();
    }

    /**
     * Create an instance of {@link CertificateDetailsType }
     * 
     */
    public CertificateDetailsType createCertificateDetailsType() {
        return new CertificateDetailsType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/cem", name = "RESPONSE_TYPE")
    public JAXBElement<ResponseType> createRESPONSETYPE(ResponseType value) {
        // A null scope makes this a global element, so a ResponseType can be marshalled on its own
        // as RESPONSE_TYPE.
        return new JAXBElement<ResponseType>(_RESPONSETYPE_QNAME, ResponseType.class, null, value);
    }

}
