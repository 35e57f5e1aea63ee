package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UpdateCredentialRequest }
     * 
     */
    public UpdateCredentialRequest createUpdateCredentialRequest() {
        // Each create method returns a new, unpopulated instance on every call, so required fields
        // start out null and primitives start out false or zero until set.
        return new UpdateCredentialRequest();
    }

    /**
     * Create an instance of {@link UpdateCredentialRequestBodyType }
     * 
     */
    public UpdateCredentialRequestBodyType createUpdateCredentialRequestBodyType() {
        // The body type is built on its own and attached with setBody on the matching request or
        // response; a message left without a body still fails the required Body element.
        return new UpdateCredentialRequestBodyType();
    }

    /**
     * Create an instance of {@link GetPasswordCredentialResponse }
     * 
     */
    public GetPasswordCredentialResponse createGetPasswordCredentialResponse() {
        // Getter results are the live fields, so a caller can change this response through any
        // object it reads back.
        return new GetPasswordCredentialResponse();
    }

    /**
     * Create an instance of {@link GetPasswordCredentialResponseBodyType }
     * 
     */
    public GetPasswordCredentialResponseBodyType createGetPasswordCredentialResponseBodyType() {
        return new GetPasswordCredentialResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteCredentialByAliasRequest }
     * 
     */
    public DeleteCredentialByAliasRequest createDeleteCredentialByAliasRequest() {
        return new DeleteCredentialByAliasRequest();
    }

    /**
     * Create an instance of {@link DeleteCredentialByAliasRequestBodyType }
     * 
     */
    public DeleteCredentialByAliasRequestBodyType createDeleteCredentialByAliasRequestBodyType() {
        return new DeleteCredentialByAliasRequestBodyType();
    }

    /**
     * Create an instance of {@link DeleteCredentialByAliasResponse }
     * 
     */
    public DeleteCredentialByAliasResponse createDeleteCredentialByAliasResponse() {
        return new DeleteCredentialByAliasResponse();
    }

    /**
     * Create an instance of {@link DeleteCredentialByAliasResponseBodyType }
     * 
     */
    public DeleteCredentialByAliasResponseBodyType createDeleteCredentialByAliasResponseBodyType() {
        return new DeleteCredentialByAliasResponseBodyType();
    }

    /**
     * Create an instance of {@link CredentialStateChangeRequest }
     * 
     */
    public CredentialStateChangeRequest createCredentialStateChangeRequest() {
        // Request and response classes are registered here together with their body types, so a
        // context built from this package can bind both directions.
        return new CredentialStateChangeRequest();
    }

    /**
     * Create an instance of {@link CredentialStateChangeRequestBodyType }
     * 
     */
    public CredentialStateChangeRequestBodyType createCredentialStateChangeRequestBodyType() {
        return new CredentialStateChangeRequestBodyType();
    }

    /**
     * Create an instance of {@link ListPasswordCredentialsResponse }
     * 
     */
    public ListPasswordCredentialsResponse createListPasswordCredentialsResponse() {
        return new ListPasswordCredentialsResponse();
    }

    /**
     * Create an instance of {@link ListPasswordCredentialsResponseBodyType }
     * 
     */
    public ListPasswordCredentialsResponseBodyType createListPasswordCredentialsResponseBodyType() {
        return new ListPasswordCredentialsResponseBodyType();
    }

    /**
     * Create an instance of {@link CredentialStateChangeResponse }
     * 
     */
    public CredentialStateChangeResponse createCredentialStateChangeResponse() {
        return new CredentialStateChangeResponse();
    }

    /**
     * Create an instance of {@link CredentialStateChangeResponseBodyType }
     * 
     */
    public CredentialStateChangeResponseBodyType createCredentialStateChangeResponseBodyType() {
        return new CredentialStateChangeResponseBodyType();
    }

    /**
     * Create an instance of {@link AddCredentialResponse }
     * 
     */
    public AddCredentialResponse createAddCredentialResponse() {
        return new AddCredentialResponse();
    }

    /**
     * Create an instance of {@link AddCredentialResponseBodyType }
     * 
     */
    public AddCredentialResponseBodyType createAddCredentialResponseBodyType() {
        return new AddCredentialResponseBodyType();
    }

    /**
     * Create an instance of {@link ListPasswordCredentialsRequest }
     * 
     */
    public ListPasswordCredentialsRequest createListPasswordCredentialsRequest() {
        return new ListPasswordCredentialsRequest();
    }

    /**
     * Create an instance of {@link ListPasswordCredentialsRequestBodyType }
     * 
     */
    public ListPasswordCredentialsRequestBodyType createListPasswordCredentialsRequestBodyType() {
        return new ListPasswordCredentialsRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateCredentialResponse }
     * 
     */
    public UpdateCredentialResponse createUpdateCredentialResponse() {
        return new UpdateCredentialResponse();
    }

    /**
     * Create an instance of {@link UpdateCredentialResponseBodyType }
     * 
     */
    public UpdateCredentialResponseBodyType createUpdateCredentialResponseBodyType() {
        return new UpdateCredentialResponseBodyType();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByAliasRequest }
     * 
     */
    public UpdateCertificateCredentialByAliasRequest createUpdateCertificateCredentialByAliasRequest() {
        return new UpdateCertificateCredentialByAliasRequest();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByAliasRequestBodyType }
     * 
     */
    public UpdateCertificateCredentialByAliasRequestBodyType createUpdateCertificateCredentialByAliasRequestBodyType() {
        return new UpdateCertificateCredentialByAliasRequestBodyType();
    }

    /**
     * Create an instance of {@link AddCredentialRequest }
     * 
     */
    public AddCredentialRequest createAddCredentialRequest() {
        return new AddCredentialRequest();
    }

    /**
     * Create an instance of {@link AddCredentialRequestBodyType }
     * 
     */
    public AddCredentialRequestBodyType createAddCredentialRequestBodyType() {
        return new AddCredentialRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByIdResponse }
     * 
     */
    public UpdateCertificateCredentialByIdResponse createUpdateCertificateCredentialByIdResponse() {
        return new UpdateCertificateCredentialByIdResponse();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByIdResponseBodyType }
     * 
     */
    public UpdateCertificateCredentialByIdResponseBodyType createUpdateCertificateCredentialByIdResponseBodyType() {
        return new UpdateCertificateCredentialByIdResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteCredentialResponse }
     * 
     */
    public DeleteCredentialResponse createDeleteCredentialResponse() {
        return new DeleteCredentialResponse();
    }

    /**
     * Create an instance of {@link DeleteCredentialResponseBodyType }
     * 
     */
    public DeleteCredentialResponseBodyType createDeleteCredentialResponseBodyType() {
        return new DeleteCredentialResponseBodyType();
    }

    /**
     * Create an instance of {@link ResetPasswordResponse }
     * 
     */
    public ResetPasswordResponse createResetPasswordResponse() {
        return new ResetPasswordResponse();
    }

    /**
     * Create an instance of {@link ResetPasswordResponseBodyType }
     * 
     */
    public ResetPasswordResponseBodyType createResetPasswordResponseBodyType() {
        return new ResetPasswordResponseBodyType();
    }

    /**
     * Create an instance of {@link GetCrlInfoRequest }
     * 
     */
    public GetCrlInfoRequest createGetCrlInfoRequest() {
        return new GetCrlInfoRequest();
    }

    /**
     * Create an instance of {@link GetCrlInfoRequestBodyType }
     * 
     */
    public GetCrlInfoRequestBodyType createGetCrlInfoRequestBodyType() {
        return new GetCrlInfoRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByIdRequest }
     * 
     */
    public UpdateCertificateCredentialByIdRequest createUpdateCertificateCredentialByIdRequest() {
        return new UpdateCertificateCredentialByIdRequest();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByIdRequestBodyType }
     * 
     */
    public UpdateCertificateCredentialByIdRequestBodyType createUpdateCertificateCredentialByIdRequestBodyType() {
        return new UpdateCertificateCredentialByIdRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByAliasResponse }
     * 
     */
    public UpdateCertificateCredentialByAliasResponse createUpdateCertificateCredentialByAliasResponse() {
        return new UpdateCertificateCredentialByAliasResponse();
    }

    /**
     * Create an instance of {@link UpdateCertificateCredentialByAliasResponseBodyType }
     * 
     */
    public UpdateCertificateCredentialByAliasResponseBodyType createUpdateCertificateCredentialByAliasResponseBodyType() {
        return new UpdateCertificateCredentialByAliasResponseBodyType();
    }

    /**
     * Create an instance of {@link UpdateCrlParamsRequest }
     * 
     */
    public UpdateCrlParamsRequest createUpdateCrlParamsRequest() {
        return new UpdateCrlParamsRequest();
    }

    /**
     * Create an instance of {@link UpdateCrlParamsRequestBodyType }
     * 
     */
    public UpdateCrlParamsRequestBodyType createUpdateCrlParamsRequestBodyType() {
        return new UpdateCrlParamsRequestBodyType();
    }

    /**
     * Create an instance of {@link GetCrlInfoResponse }
     * 
     */
    public GetCrlInfoResponse createGetCrlInfoResponse() {
        return new GetCrlInfoResponse();
    }

    /**
     * Create an instance of {@link GetCrlInfoResponseBodyType }
     * 
     */
    public GetCrlInfoResponseBodyType createGetCrlInfoResponseBodyType() {
        return new GetCrlInfoResponseBodyType();
    }

    /**
     * Create an instance of {@link ResetPasswordRequest }
     * 
     */
    public ResetPasswordRequest createResetPasswordRequest() {
        return new ResetPasswordRequest();
    }

    /**
     * Create an instance of {@link ResetPasswordRequestBodyType }
     * 
     */
    public ResetPasswordRequestBodyType createResetPasswordRequestBodyType() {
        return new ResetPasswordRequestBodyType();
    }

    /**
     * Create an instance of {@link DeleteCredentialRequest }
     * 
     */
    public DeleteCredentialRequest createDeleteCredentialRequest() {
        return new DeleteCredentialRequest();
    }

    /**
     * Create an instance of {@link DeleteCredentialRequestBodyType }
     * 
     */
    public DeleteCredentialRequestBodyType createDeleteCredentialRequestBodyType() {
        return new DeleteCredentialRequestBodyType();
    }

    /**
     * Create an instance of {@link GetPasswordCredentialRequest }
     * 
     */
    public GetPasswordCredentialRequest createGetPasswordCredentialRequest() {
        return new GetPasswordCredentialRequest();
    }

    /**
     * Create an instance of {@link GetPasswordCredentialRequestBodyType }
     * 
     */
    public GetPasswordCredentialRequestBodyType createGetPasswordCredentialRequestBodyType() {
        return new GetPasswordCredentialRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdateCrlParamsResponse }
     * 
     */
    public UpdateCrlParamsResponse createUpdateCrlParamsResponse() {
        return new UpdateCrlParamsResponse();
    }

    /**
     * Create an instance of {@link UpdateCrlParamsResponseBodyType }
     * 
     */
    public UpdateCrlParamsResponseBodyType createUpdateCrlParamsResponseBodyType() {
        return new UpdateCrlParamsResponseBodyType();
    }

    /**
     * Create an instance of {@link CredentialInfoType }
     * 
     */
    public CredentialInfoType createCredentialInfoType() {
        // Nested value types are listed after the message pairs; each still needs its own factory
        // method for JAXB to see it through this registry.
        return new CredentialInfoType();
    }

    /**
     * Create an instance of {@link UserIDPasswordCredentialInfoType }
     * 
     */
    public UserIDPasswordCredentialInfoType createUserIDPasswordCredentialInfoType() {
        return new UserIDPasswordCredentialInfoType();
    }

    /**
     * Create an instance of {@link CredentialsList }
     * 
     */
    public CredentialsList createCredentialsList() {
        return new CredentialsList();
    }

    /**
     * Create an instance of {@link KeyWithCerts }
     * 
     */
    public KeyWithCerts createKeyWithCerts() {
        // Adding a new schema type to this package means adding a matching create method here too,
        // or a context built from the factory will not know it.
        return new KeyWithCerts();
    }

    /**
     * Create an instance of {@link PublicCertificate }
     * 
     */
    public PublicCertificate createPublicCertificate() {
        return new PublicCertificate();
    }

    /**
     * Create an instance of {@link Duration }
     * 
     */
    public Duration createDuration() {
        // This Duration is the package's own type, used by PublicCertificate for CRL intervals,
        // and not the javax.xml.datatype one.
        return new Duration();
    }

    /**
     * Create an instance of {@link CertificateCredentialInfoType }
     * 
     */
    public CertificateCredentialInfoType createCertificateCredentialInfoType() {
        return new CertificateCredentialInfoType();
    }

}
