package com.ibm.b2b.apiint.messagedefinitions.messages.xml.test;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the test package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.test
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TestDerivedMessage }
     * 
     */
    public TestDerivedMessage createTestDerivedMessage() {
        // JAXB finds this @XmlRegistry class when a context is built from this package's name. It
        // then uses these factory methods to create the message and body objects it unmarshals.
        return new TestDerivedMessage();
    }

    /**
     * Create an instance of {@link TestDerivedBodyType }
     * 
     */
    public TestDerivedBodyType createTestDerivedBodyType() {
        return new TestDerivedBodyType();
    }

}
