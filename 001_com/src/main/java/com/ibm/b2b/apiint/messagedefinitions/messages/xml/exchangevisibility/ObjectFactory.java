package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExchangeVisibilityEvent }
     * 
     */
    public ExchangeVisibilityEvent createExchangeVisibilityEvent() {
        // Plain constructors with no defaults filled in; every field begins as null, false or an
        // empty lazy list.
        return new ExchangeVisibilityEvent();
    }

    /**
     * Create an instance of {@link ExchangeVisibilityEventListType }
     * 
     */
    public ExchangeVisibilityEventListType createExchangeVisibilityEventListType() {
        return new ExchangeVisibilityEventListType();
    }

    /**
     * Create an instance of {@link ExchangeVisibilityEventData }
     * 
     */
    public ExchangeVisibilityEventData createExchangeVisibilityEventData() {
        return new ExchangeVisibilityEventData();
    }

    /**
     * Create an instance of {@link ApplicationContextType }
     * 
     */
    public ApplicationContextType createApplicationContextType() {
        return new ApplicationContextType();
    }

    /**
     * Create an instance of {@link ErrorDataType }
     * 
     */
    public ErrorDataType createErrorDataType() {
        return new ErrorDataType();
    }

    /**
     * Create an instance of {@link StorageReferencesType }
     * 
     */
    public StorageReferencesType createStorageReferencesType() {
        return new StorageReferencesType();
    }

    /**
     * Create an instance of {@link ExternalReferenceType }
     * 
     */
    public ExternalReferenceType createExternalReferenceType() {
        return new ExternalReferenceType();
    }

    /**
     * Create an instance of {@link ExternalReferencesType }
     * 
     */
    public ExternalReferencesType createExternalReferencesType() {
        return new ExternalReferencesType();
    }

    /**
     * Create an instance of {@link StorageReferenceType }
     * 
     */
    public StorageReferenceType createStorageReferenceType() {
        // JAXB uses this @XmlRegistry class to find the package's types, so any new type needs a
        // create method here.
        return new StorageReferenceType();
    }

    /**
     * Create an instance of {@link ExchangeReferenceType }
     * 
     */
    public ExchangeReferenceType createExchangeReferenceType() {
        return new ExchangeReferenceType();
    }

}
