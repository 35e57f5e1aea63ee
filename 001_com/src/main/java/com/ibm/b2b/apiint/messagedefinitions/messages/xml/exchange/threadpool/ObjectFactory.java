package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.threadpool;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.threadpool package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation
 * for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.threadpool
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ThreadPoolType }
     * 
     */
    public ThreadPoolType createThreadPoolType() {
        // Returns a fresh ThreadPoolType with all fields at Java defaults; XML defaults such as 60
        // or 50 apply only during unmarshalling.
        return new ThreadPoolType();
    }

    /**
     * Create an instance of {@link ThreadPoolType.RejectionPolicy }
     * 
     */
    public ThreadPoolType.RejectionPolicy createThreadPoolTypeRejectionPolicy() {
        // Both abortPolicy and callerPolicy start null here, so the "false" defaults are not
        // applied to hand-built objects.
        return new ThreadPoolType.RejectionPolicy();
    }

    /**
     * Create an instance of {@link ThreadPoolType.RejectionPolicy.RetryPolicy }
     * 
     */
    public ThreadPoolType.RejectionPolicy.RetryPolicy createThreadPoolTypeRejectionPolicyRetryPolicy() {
        // Attributes start null, so the getters report 5, 10 and "SECONDS" until a setter stores a
        // value.
        return new ThreadPoolType.RejectionPolicy.RetryPolicy();
    }

}
