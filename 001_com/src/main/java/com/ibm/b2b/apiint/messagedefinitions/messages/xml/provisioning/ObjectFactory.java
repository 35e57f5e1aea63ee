package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the provisioning package.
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
     * Create an instance of {@link ProvisioningRequest }
     * 
     */
    public ProvisioningRequest createProvisioningRequest() {
        // Root factory methods. The nested Header, Body and subtype classes follow below so that
        // JAXB can build each level.
        return new ProvisioningRequest();
    }

    /**
     * Create an instance of {@link ProvisioningProperties }
     * 
     */
    public ProvisioningProperties createProvisioningProperties() {
        // ProvisioningProperties and its nested types are registered here. Their classes must stay
        // in this package for the registry to compile.
        return new ProvisioningProperties();
    }

    /**
     * Create an instance of {@link ProvisioningProperties.Properties }
     * 
     */
    public ProvisioningProperties.Properties createProvisioningPropertiesProperties() {
        return new ProvisioningProperties.Properties();
    }

    /**
     * Create an instance of {@link ProvisioningProperties.Namespaces }
     * 
     */
    public ProvisioningProperties.Namespaces createProvisioningPropertiesNamespaces() {
        return new ProvisioningProperties.Namespaces();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Header }
     * 
     */
    public ProvisioningRequest.Header createProvisioningRequestHeader() {
        return new ProvisioningRequest.Header();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Header.Subscriptions }
     * 
     */
    public ProvisioningRequest.Header.Subscriptions createProvisioningRequestHeaderSubscriptions() {
        // The Subscriptions wrapper holds the list. Each entry is created through the Subscription
        // factory method further down.
        return new ProvisioningRequest.Header.Subscriptions();
    }

    /**
     * Create an instance of {@link ProvisioningResponse }
     * 
     */
    public ProvisioningResponse createProvisioningResponse() {
        return new ProvisioningResponse();
    }

    /**
     * Create an instance of {@link ProvisioningResponseBodyType }
     * 
     */
    public ProvisioningResponseBodyType createProvisioningResponseBodyType() {
        // The response body type is a named type, so unlike the request Body it has its own
        // top-level class.
        return new ProvisioningResponseBodyType();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Body }
     * 
     */
    public ProvisioningRequest.Body createProvisioningRequestBody() {
        return new ProvisioningRequest.Body();
    }

    /**
     * Create an instance of {@link ProvisioningProperties.Properties.Property }
     * 
     */
    public ProvisioningProperties.Properties.Property createProvisioningPropertiesPropertiesProperty() {
        return new ProvisioningProperties.Properties.Property();
    }

    /**
     * Create an instance of {@link ProvisioningProperties.Namespaces.Namespace }
     * 
     */
    public ProvisioningProperties.Namespaces.Namespace createProvisioningPropertiesNamespacesNamespace() {
        return new ProvisioningProperties.Namespaces.Namespace();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Header.Quiescetime }
     * 
     */
    public ProvisioningRequest.Header.Quiescetime createProvisioningRequestHeaderQuiescetime() {
        return new ProvisioningRequest.Header.Quiescetime();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Header.Retry }
     * 
     */
    public ProvisioningRequest.Header.Retry createProvisioningRequestHeaderRetry() {
        return new ProvisioningRequest.Header.Retry();
    }

    /**
     * Create an instance of {@link ProvisioningRequest.Header.Subscriptions.Subscription }
     * 
     */
    public ProvisioningRequest.Header.Subscriptions.Subscription createProvisioningRequestHeaderSubscriptionsSubscription() {
        return new ProvisioningRequest.Header.Subscriptions.Subscription();
    }

}
