package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation
 * for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {





    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SecurityProfileType }
     *
     */
    public SecurityProfileType createSecurityProfileType() {
        // JAXB calls these methods when it builds objects during unmarshalling. Every new
        // generated type in this package needs a matching create method, or the context built from
        // this factory will not know about that type.
        return new SecurityProfileType();
    }

    /**
     * Create an instance of {@link GetSecurityProfileRequest }
     *
     */
    public GetSecurityProfileRequest createGetSecurityProfileRequest() {
        // Returns a new, empty request whose body is null, so setBody must be called before the
        // request is marshalled.
        return new GetSecurityProfileRequest();
    }

    /**
     * Create an instance of {@link GetSecurityProfileRequestBodyType }
     *
     */
    public GetSecurityProfileRequestBodyType createGetSecurityProfileRequestBodyType() {
        return new GetSecurityProfileRequestBodyType();
    }

    /**
     * Create an instance of {@link DeleteSecurityProfileRequest }
     *
     */
    public DeleteSecurityProfileRequest createDeleteSecurityProfileRequest() {
        // The Delete, Create and Update types here are referenced only through this factory.
        // Removing any of these methods takes that type out of the JAXB context built from the
        // package.
        return new DeleteSecurityProfileRequest();
    }

    /**
     * Create an instance of {@link DeleteSecurityProfileRequestBodyType }
     *
     */
    public DeleteSecurityProfileRequestBodyType createDeleteSecurityProfileRequestBodyType() {
        return new DeleteSecurityProfileRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateSecurityProfileResponse }
     *
     */
    public UpdateSecurityProfileResponse createUpdateSecurityProfileResponse() {
        return new UpdateSecurityProfileResponse();
    }

    /**
     * Create an instance of {@link UpdateSecurityProfileResponseBodyType }
     *
     */
    public UpdateSecurityProfileResponseBodyType createUpdateSecurityProfileResponseBodyType() {
        return new UpdateSecurityProfileResponseBodyType();
    }

    /**
     * Create an instance of {@link GetSecurityProfileListRequest }
     *
     */
    public GetSecurityProfileListRequest createGetSecurityProfileListRequest() {
        return new GetSecurityProfileListRequest();
    }

    /**
     * Create an instance of {@link GetSecurityProfileListRequestBodyType }
     *
     */
    public GetSecurityProfileListRequestBodyType createGetSecurityProfileListRequestBodyType() {
        return new GetSecurityProfileListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetSecurityProfileResponse }
     *
     */
    public GetSecurityProfileResponse createGetSecurityProfileResponse() {
        return new GetSecurityProfileResponse();
    }

    /**
     * Create an instance of {@link GetSecurityProfileResponseBodyType }
     *
     */
    public GetSecurityProfileResponseBodyType createGetSecurityProfileResponseBodyType() {
        return new GetSecurityProfileResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteSecurityProfileResponse }
     *
     */
    public DeleteSecurityProfileResponse createDeleteSecurityProfileResponse() {
        return new DeleteSecurityProfileResponse();
    }

    /**
     * Create an instance of {@link DeleteSecurityProfileResponseBodyType }
     *
     */
    public DeleteSecurityProfileResponseBodyType createDeleteSecurityProfileResponseBodyType() {
        return new DeleteSecurityProfileResponseBodyType();
    }

    /**
     * Create an instance of {@link CreateSecurityProfileResponse }
     *
     */
    public CreateSecurityProfileResponse createCreateSecurityProfileResponse() {
        return new CreateSecurityProfileResponse();
    }

    /**
     * Create an instance of {@link CreateSecurityProfileResponseBodyType }
     *
     */
    public CreateSecurityProfileResponseBodyType createCreateSecurityProfileResponseBodyType() {
        return new CreateSecurityProfileResponseBodyType();
    }

    /**
     * Create an instance of {@link CreateSecurityProfileRequest }
     *
     */
    public CreateSecurityProfileRequest createCreateSecurityProfileRequest() {
        return new CreateSecurityProfileRequest();
    }

    /**
     * Create an instance of {@link CreateSecurityProfileRequestBodyType }
     *
     */
    public CreateSecurityProfileRequestBodyType createCreateSecurityProfileRequestBodyType() {
        return new CreateSecurityProfileRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateSecurityProfileRequest }
     *
     */
    public UpdateSecurityProfileRequest createUpdateSecurityProfileRequest() {
        return new UpdateSecurityProfileRequest();
    }

    /**
     * Create an instance of {@link UpdateSecurityProfileRequestBodyType }
     *
     */
    public UpdateSecurityProfileRequestBodyType createUpdateSecurityProfileRequestBodyType() {
        return new UpdateSecurityProfileRequestBodyType();
    }

    /**
     * Create an instance of {@link GetSecurityProfileListResponse }
     *
     */
    public GetSecurityProfileListResponse createGetSecurityProfileListResponse() {
        return new GetSecurityProfileListResponse();
    }

    /**
     * Create an instance of {@link GetSecurityProfileListResponseBodyType }
     *
     */
    public GetSecurityProfileListResponseBodyType createGetSecurityProfileListResponseBodyType() {
        return new GetSecurityProfileListResponseBodyType();
    }

    /**
     * Create an instance of {@link SecurityProfileKeyType }
     *
     */
    public SecurityProfileKeyType createSecurityProfileKeyType() {
        // The key type shares its instances with SecurityProfileType through @XmlSeeAlso, so both
        // must stay known to the same context.
        return new SecurityProfileKeyType();
    }

    /**
     * Create an instance of {@link CertKeyType }
     *
     */
    public CertKeyType createCertKeyType() {
        return new CertKeyType();
    }

    /**
     * Create an instance of {@link SecurityProfileType.UsernameToken }
     *
     */
    public SecurityProfileType.UsernameToken createSecurityProfileTypeUsernameToken() {
        // Nested static classes take a factory name made of the outer and inner class names
        // joined, and they are built the same way as top-level types.
        return new SecurityProfileType.UsernameToken();
    }

    /**
     * Create an instance of {@link SecurityProfileType.SignVerifyOptions }
     *
     */
    public SecurityProfileType.SignVerifyOptions createSecurityProfileTypeSignVerifyOptions() {
        return new SecurityProfileType.SignVerifyOptions();
    }

    /**
     * Create an instance of {@link SecurityProfileType.TimestampHeader }
     *
     */
    public SecurityProfileType.TimestampHeader createSecurityProfileTypeTimestampHeader() {
        return new SecurityProfileType.TimestampHeader();
    }

    /**
     * Create an instance of {@link SecurityProfileType.EncryptDecryptOptions }
     *
     */
    public SecurityProfileType.EncryptDecryptOptions createSecurityProfileTypeEncryptDecryptOptions() {
        return new SecurityProfileType.EncryptDecryptOptions();
    }

}
