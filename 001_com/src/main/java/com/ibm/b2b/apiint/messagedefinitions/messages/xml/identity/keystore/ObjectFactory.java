package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetCertificatesResponse }
     * 
     */
    public GetCertificatesResponse createGetCertificatesResponse() {
        // Returns a new, empty message each call; JAXB consults this registry when building its
        // context, so a type left out of these factory methods is unknown to the binding.
        return new GetCertificatesResponse();
    }

    /**
     * Create an instance of {@link GetCertificatesResponseBodyType }
     * 
     */
    public GetCertificatesResponseBodyType createGetCertificatesResponseBodyType() {
        // Body types are created separately from their envelope; the caller must attach the body
        // to the message before marshalling, since the envelope requires it.
        return new GetCertificatesResponseBodyType();
    }

    /**
     * Create an instance of {@link AddSecretKeyRequest }
     * 
     */
    public AddSecretKeyRequest createAddSecretKeyRequest() {
        // Each request and response pair below follows the same pattern: an envelope message type
        // and a matching body type, both constructed empty.
        return new AddSecretKeyRequest();
    }

    /**
     * Create an instance of {@link AddSecretKeyRequestBodyType }
     * 
     */
    public AddSecretKeyRequestBodyType createAddSecretKeyRequestBodyType() {
        // Fields of the new body start null or false; required elements must be set before
        // marshalling for the output to match the schema.
        return new AddSecretKeyRequestBodyType();
    }

    /**
     * Create an instance of {@link GetAliasForCertificateRequest }
     * 
     */
    public GetAliasForCertificateRequest createGetAliasForCertificateRequest() {
        // No shared state is kept, so one factory instance can be reused for any number of
        // creations.
        return new GetAliasForCertificateRequest();
    }

    /**
     * Create an instance of {@link GetAliasForCertificateRequestBodyType }
     * 
     */
    public GetAliasForCertificateRequestBodyType createGetAliasForCertificateRequestBodyType() {
        return new GetAliasForCertificateRequestBodyType();
    }

    /**
     * Create an instance of {@link GetCertificateInfoResponse }
     * 
     */
    public GetCertificateInfoResponse createGetCertificateInfoResponse() {
        return new GetCertificateInfoResponse();
    }

    /**
     * Create an instance of {@link GetCertificateInfoResponseBodyType }
     * 
     */
    public GetCertificateInfoResponseBodyType createGetCertificateInfoResponseBodyType() {
        return new GetCertificateInfoResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteKeyWithCertsRequest }
     * 
     */
    public DeleteKeyWithCertsRequest createDeleteKeyWithCertsRequest() {
        // Every call yields a distinct object; nothing here pools or caches instances.
        return new DeleteKeyWithCertsRequest();
    }

    /**
     * Create an instance of {@link DeleteKeyWithCertsRequestBodyType }
     * 
     */
    public DeleteKeyWithCertsRequestBodyType createDeleteKeyWithCertsRequestBodyType() {
        return new DeleteKeyWithCertsRequestBodyType();
    }

    /**
     * Create an instance of {@link GetKeyWithCertsRequest }
     * 
     */
    public GetKeyWithCertsRequest createGetKeyWithCertsRequest() {
        return new GetKeyWithCertsRequest();
    }

    /**
     * Create an instance of {@link GetKeyWithCertsRequestBodyType }
     * 
     */
    public GetKeyWithCertsRequestBodyType createGetKeyWithCertsRequestBodyType() {
        return new GetKeyWithCertsRequestBodyType();
    }

    /**
     * Create an instance of {@link GetAliasForCertificateResponse }
     * 
     */
    public GetAliasForCertificateResponse createGetAliasForCertificateResponse() {
        return new GetAliasForCertificateResponse();
    }

    /**
     * Create an instance of {@link GetAliasForCertificateResponseBodyType }
     * 
     */
    public GetAliasForCertificateResponseBodyType createGetAliasForCertificateResponseBodyType() {
        return new GetAliasForCertificateResponseBodyType();
    }

    /**
     * Create an instance of {@link ListCertificatesResponse }
     * 
     */
    public ListCertificatesResponse createListCertificatesResponse() {
        return new ListCertificatesResponse();
    }

    /**
     * Create an instance of {@link ListCertificatesResponseBodyType }
     * 
     */
    public ListCertificatesResponseBodyType createListCertificatesResponseBodyType() {
        return new ListCertificatesResponseBodyType();
    }

    /**
     * Create an instance of {@link GetCertificateRequest }
     * 
     */
    public GetCertificateRequest createGetCertificateRequest() {
        // Creation only; no validation runs here, and checks against the schema happen later, at
        // marshalling or unmarshalling.
        return new GetCertificateRequest();
    }

    /**
     * Create an instance of {@link GetCertificateRequestBodyType }
     * 
     */
    public GetCertificateRequestBodyType createGetCertificateRequestBodyType() {
        return new GetCertificateRequestBodyType();
    }

    /**
     * Create an instance of {@link AddKeyWithCertsRequest }
     * 
     */
    public AddKeyWithCertsRequest createAddKeyWithCertsRequest() {
        return new AddKeyWithCertsRequest();
    }

    /**
     * Create an instance of {@link AddKeyWithCertsRequestBodyType }
     * 
     */
    public AddKeyWithCertsRequestBodyType createAddKeyWithCertsRequestBodyType() {
        return new AddKeyWithCertsRequestBodyType();
    }

    /**
     * Create an instance of {@link ListCertificatesExpiryResponse }
     * 
     */
    public ListCertificatesExpiryResponse createListCertificatesExpiryResponse() {
        return new ListCertificatesExpiryResponse();
    }

    /**
     * Create an instance of {@link ListCertificatesExpiryResponseBodyType }
     * 
     */
    public ListCertificatesExpiryResponseBodyType createListCertificatesExpiryResponseBodyType() {
        return new ListCertificatesExpiryResponseBodyType();
    }

    /**
     * Create an instance of {@link VerifyCertsRevocationStatus }
     * 
     */
    public VerifyCertsRevocationStatus createVerifyCertsRevocationStatus() {
        // This message type has no Request or Response suffix, unlike its neighbours, and it is
        // registered under its own root element name.
        return new VerifyCertsRevocationStatus();
    }

    /**
     * Create an instance of {@link VerifyCertsRevocationStatusBodyType }
     * 
     */
    public VerifyCertsRevocationStatusBodyType createVerifyCertsRevocationStatusBodyType() {
        return new VerifyCertsRevocationStatusBodyType();
    }

    /**
     * Create an instance of {@link DeleteCertificateResponse }
     * 
     */
    public DeleteCertificateResponse createDeleteCertificateResponse() {
        return new DeleteCertificateResponse();
    }

    /**
     * Create an instance of {@link DeleteCertificateResponseBodyType }
     * 
     */
    public DeleteCertificateResponseBodyType createDeleteCertificateResponseBodyType() {
        return new DeleteCertificateResponseBodyType();
    }

    /**
     * Create an instance of {@link AddCertificateRequest }
     * 
     */
    public AddCertificateRequest createAddCertificateRequest() {
        return new AddCertificateRequest();
    }

    /**
     * Create an instance of {@link AddCertificateRequestBodyType }
     * 
     */
    public AddCertificateRequestBodyType createAddCertificateRequestBodyType() {
        return new AddCertificateRequestBodyType();
    }

    /**
     * Create an instance of {@link CheckKeyStoreContainsAliasesRequest }
     * 
     */
    public CheckKeyStoreContainsAliasesRequest createCheckKeyStoreContainsAliasesRequest() {
        // Lists inside the created bodies are built lazily by their getters, so they are never
        // null once read.
        return new CheckKeyStoreContainsAliasesRequest();
    }

    /**
     * Create an instance of {@link CheckKeyStoreContainsAliasesRequestBodyType }
     * 
     */
    public CheckKeyStoreContainsAliasesRequestBodyType createCheckKeyStoreContainsAliasesRequestBodyType() {
        return new CheckKeyStoreContainsAliasesRequestBodyType();
    }

    /**
     * Create an instance of {@link GetKeyStoreAliasesResponse }
     * 
     */
    public GetKeyStoreAliasesResponse createGetKeyStoreAliasesResponse() {
        return new GetKeyStoreAliasesResponse();
    }

    /**
     * Create an instance of {@link GetKeyStoreAliasesResponseBodyType }
     * 
     */
    public GetKeyStoreAliasesResponseBodyType createGetKeyStoreAliasesResponseBodyType() {
        return new GetKeyStoreAliasesResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteKeyEntryRequest }
     * 
     */
    public DeleteKeyEntryRequest createDeleteKeyEntryRequest() {
        return new DeleteKeyEntryRequest();
    }

    /**
     * Create an instance of {@link DeleteKeyEntryRequestBodyType }
     * 
     */
    public DeleteKeyEntryRequestBodyType createDeleteKeyEntryRequestBodyType() {
        return new DeleteKeyEntryRequestBodyType();
    }

    /**
     * Create an instance of {@link GetKeyStoreEntryRequest }
     * 
     */
    public GetKeyStoreEntryRequest createGetKeyStoreEntryRequest() {
        return new GetKeyStoreEntryRequest();
    }

    /**
     * Create an instance of {@link GetKeyStoreEntryRequestBodyType }
     * 
     */
    public GetKeyStoreEntryRequestBodyType createGetKeyStoreEntryRequestBodyType() {
        return new GetKeyStoreEntryRequestBodyType();
    }

    /**
     * Create an instance of {@link GetKeyWithCertsResponse }
     * 
     */
    public GetKeyWithCertsResponse createGetKeyWithCertsResponse() {
        return new GetKeyWithCertsResponse();
    }

    /**
     * Create an instance of {@link GetKeyWithCertsResponseBodyType }
     * 
     */
    public GetKeyWithCertsResponseBodyType createGetKeyWithCertsResponseBodyType() {
        return new GetKeyWithCertsResponseBodyType();
    }

    /**
     * Create an instance of {@link AddCertificateResponse }
     * 
     */
    public AddCertificateResponse createAddCertificateResponse() {
        return new AddCertificateResponse();
    }

    /**
     * Create an instance of {@link AddCertificateResponseBodyType }
     * 
     */
    public AddCertificateResponseBodyType createAddCertificateResponseBodyType() {
        return new AddCertificateResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteCertificateRequest }
     * 
     */
    public DeleteCertificateRequest createDeleteCertificateRequest() {
        return new DeleteCertificateRequest();
    }

    /**
     * Create an instance of {@link DeleteCertificateRequestBodyType }
     * 
     */
    public DeleteCertificateRequestBodyType createDeleteCertificateRequestBodyType() {
        return new DeleteCertificateRequestBodyType();
    }

    /**
     * Create an instance of {@link DeleteKeyEntryResponse }
     * 
     */
    public DeleteKeyEntryResponse createDeleteKeyEntryResponse() {
        return new DeleteKeyEntryResponse();
    }

    /**
     * Create an instance of {@link DeleteKeyEntryResponseBodyType }
     * 
     */
    public DeleteKeyEntryResponseBodyType createDeleteKeyEntryResponseBodyType() {
        return new DeleteKeyEntryResponseBodyType();
    }

    /**
     * Create an instance of {@link AddKeyWithCertsResponse }
     * 
     */
    public AddKeyWithCertsResponse createAddKeyWithCertsResponse() {
        return new AddKeyWithCertsResponse();
    }

    /**
     * Create an instance of {@link AddKeyWithCertsResponseBodyType }
     * 
     */
    public AddKeyWithCertsResponseBodyType createAddKeyWithCertsResponseBodyType() {
        return new AddKeyWithCertsResponseBodyType();
    }

    /**
     * Create an instance of {@link CheckKeyStoreContainsAliasesResponse }
     * 
     */
    public CheckKeyStoreContainsAliasesResponse createCheckKeyStoreContainsAliasesResponse() {
        return new CheckKeyStoreContainsAliasesResponse();
    }

    /**
     * Create an instance of {@link CheckKeyStoreContainsAliasesResponseBodyType }
     * 
     */
    public CheckKeyStoreContainsAliasesResponseBodyType createCheckKeyStoreContainsAliasesResponseBodyType() {
        return new CheckKeyStoreContainsAliasesResponseBodyType();
    }

    /**
     * Create an instance of {@link AddSecretKeyResponse }
     * 
     */
    public AddSecretKeyResponse createAddSecretKeyResponse() {
        return new AddSecretKeyResponse();
    }

    /**
     * Create an instance of {@link AddSecretKeyResponseBodyType }
     * 
     */
    public AddSecretKeyResponseBodyType createAddSecretKeyResponseBodyType() {
        return new AddSecretKeyResponseBodyType();
    }

    /**
     * Create an instance of {@link GetKeyStoreAliasesRequest }
     * 
     */
    public GetKeyStoreAliasesRequest createGetKeyStoreAliasesRequest() {
        return new GetKeyStoreAliasesRequest();
    }

    /**
     * Create an instance of {@link GetKeyStoreAliasesRequestBodyType }
     * 
     */
    public GetKeyStoreAliasesRequestBodyType createGetKeyStoreAliasesRequestBodyType() {
        return new GetKeyStoreAliasesRequestBodyType();
    }

    /**
     * Create an instance of {@link GetCertificatesRequest }
     * 
     */
    public GetCertificatesRequest createGetCertificatesRequest() {
        return new GetCertificatesRequest();
    }

    /**
     * Create an instance of {@link GetCertificatesRequestBodyType }
     * 
     */
    public GetCertificatesRequestBodyType createGetCertificatesRequestBodyType() {
        return new GetCertificatesRequestBodyType();
    }

    /**
     * Create an instance of {@link ListCertificatesRequest }
     * 
     */
    public ListCertificatesRequest createListCertificatesRequest() {
        return new ListCertificatesRequest();
    }

    /**
     * Create an instance of {@link ListCertificatesRequestBodyType }
     * 
     */
    public ListCertificatesRequestBodyType createListCertificatesRequestBodyType() {
        return new ListCertificatesRequestBodyType();
    }

    /**
     * Create an instance of {@link ListCertificatesExpiryRequest }
     * 
     */
    public ListCertificatesExpiryRequest createListCertificatesExpiryRequest() {
        return new ListCertificatesExpiryRequest();
    }

    /**
     * Create an instance of {@link ListCertificatesExpiryRequestBodyType }
     * 
     */
    public ListCertificatesExpiryRequestBodyType createListCertificatesExpiryRequestBodyType() {
        return new ListCertificatesExpiryRequestBodyType();
    }

    /**
     * Create an instance of {@link GetKeyStoreEntryResponse }
     * 
     */
    public GetKeyStoreEntryResponse createGetKeyStoreEntryResponse() {
        return new GetKeyStoreEntryResponse();
    }

    /**
     * Create an instance of {@link GetKeyStoreEntryResponseBodyType }
     * 
     */
    public GetKeyStoreEntryResponseBodyType createGetKeyStoreEntryResponseBodyType() {
        return new GetKeyStoreEntryResponseBodyType();
    }

    /**
     * Create an instance of {@link DeleteKeyWithCertsResponse }
     * 
     */
    public DeleteKeyWithCertsResponse createDeleteKeyWithCertsResponse() {
        return new DeleteKeyWithCertsResponse();
    }

    /**
     * Create an instance of {@link DeleteKeyWithCertsResponseBodyType }
     * 
     */
    public DeleteKeyWithCertsResponseBodyType createDeleteKeyWithCertsResponseBodyType() {
        return new DeleteKeyWithCertsResponseBodyType();
    }

    /**
     * Create an instance of {@link GetCertificateResponse }
     * 
     */
    public GetCertificateResponse createGetCertificateResponse() {
        return new GetCertificateResponse();
    }

    /**
     * Create an instance of {@link GetCertificateResponseBodyType }
     * 
     */
    public GetCertificateResponseBodyType createGetCertificateResponseBodyType() {
        return new GetCertificateResponseBodyType();
    }

    /**
     * Create an instance of {@link GetCertificateInfoRequest }
     * 
     */
    public GetCertificateInfoRequest createGetCertificateInfoRequest() {
        return new GetCertificateInfoRequest();
    }

    /**
     * Create an instance of {@link GetCertificateInfoRequestBodyType }
     * 
     */
    public GetCertificateInfoRequestBodyType createGetCertificateInfoRequestBodyType() {
        return new GetCertificateInfoRequestBodyType();
    }

    /**
     * Create an instance of {@link CertificateChainEntry }
     * 
     */
    public CertificateChainEntry createCertificateChainEntry() {
        // The entries from here on are shared building blocks used inside bodies, not root
        // messages.
        return new CertificateChainEntry();
    }

    /**
     * Create an instance of {@link KeyStoreEntry }
     * 
     */
    public KeyStoreEntry createKeyStoreEntry() {
        // KeyStoreEntry is the base that PrivateKeyEntry and SecretKeyEntry extend; creating it
        // directly gives an entry with neither key kind.
        return new KeyStoreEntry();
    }

    /**
     * Create an instance of {@link CertificateEntryType }
     * 
     */
    public CertificateEntryType createCertificateEntryType() {
        return new CertificateEntryType();
    }

    /**
     * Create an instance of {@link CertificateEntry }
     * 
     */
    public CertificateEntry createCertificateEntry() {
        return new CertificateEntry();
    }

    /**
     * Create an instance of {@link PKCS12Type }
     * 
     */
    public PKCS12Type createPKCS12Type() {
        // The created PKCS12Type has its password, key password and data all null, even though
        // each is a required element.
        return new PKCS12Type();
    }

    /**
     * Create an instance of {@link CertificateMeta }
     * 
     */
    public CertificateMeta createCertificateMeta() {
        return new CertificateMeta();
    }

    /**
     * Create an instance of {@link PrivateKeyEntry }
     * 
     */
    public PrivateKeyEntry createPrivateKeyEntry() {
        // Key, Algorithm and the inherited entry fields must all be filled in before this entry
        // can be marshalled.
        return new PrivateKeyEntry();
    }

    /**
     * Create an instance of {@link Certificate }
     * 
     */
    public Certificate createCertificate() {
        return new Certificate();
    }

    /**
     * Create an instance of {@link SecretKeyEntry }
     * 
     */
    public SecretKeyEntry createSecretKeyEntry() {
        // Algorithm takes a SecretKeyAlgorithm, not the private key enum; the two sets of values
        // are distinct.
        return new SecretKeyEntry();
    }

    /**
     * Create an instance of {@link KeyAndCertificateChainType }
     * 
     */
    public KeyAndCertificateChainType createKeyAndCertificateChainType() {
        // Adding a new schema type means adding a matching factory method here so the JAXB context
        // can resolve it.
        return new KeyAndCertificateChainType();
    }

}
