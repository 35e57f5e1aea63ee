package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry for the authentication package; JAXB uses it to learn every token, principal and
 * certificate type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AuthenticationRequest }
     * 
     */
    public AuthenticationRequest createAuthenticationRequest() {
        // Factory methods return empty instances; required fields such as the body or token start
        // null.
        return new AuthenticationRequest();
    }

    /**
     * Create an instance of {@link AuthenticationResponse }
     * 
     */
    public AuthenticationResponse createAuthenticationResponse() {
        return new AuthenticationResponse();
    }

    /**
     * Create an instance of {@link UserNamePasswordTokenType }
     * 
     */
    public UserNamePasswordTokenType createUserNamePasswordTokenType() {
        // Token subtypes created here still need to be listed in @XmlSeeAlso on
        // AuthenticationTokenType to marshal with their xsi:type.
        return new UserNamePasswordTokenType();
    }

    /**
     * Create an instance of {@link CertIssuerSerialType }
     * 
     */
    public CertIssuerSerialType createCertIssuerSerialType() {
        return new CertIssuerSerialType();
    }

    /**
     * Create an instance of {@link SubjectCertificateAuthenticationInfoType }
     * 
     */
    public SubjectCertificateAuthenticationInfoType createSubjectCertificateAuthenticationInfoType() {
        return new SubjectCertificateAuthenticationInfoType();
    }

    /**
     * Create an instance of {@link UserListType }
     * 
     */
    public UserListType createUserListType() {
        return new UserListType();
    }

    /**
     * Create an instance of {@link CertificatePrincipalType }
     * 
     */
    public CertificatePrincipalType createCertificatePrincipalType() {
        // The principal returned has its boolean flag set to false and every optional element
        // null.
        return new CertificatePrincipalType();
    }

    /**
     * Create an instance of {@link PasswordCredentialType }
     * 
     */
    public PasswordCredentialType createPasswordCredentialType() {
        return new PasswordCredentialType();
    }

    /**
     * Create an instance of {@link CertificateAuthTokenType }
     * 
     */
    public CertificateAuthTokenType createCertificateAuthTokenType() {
        // Creates a certificate-token marker; the principal and credential still have to be set by
        // the caller.
        return new CertificateAuthTokenType();
    }

    /**
     * Create an instance of {@link AuthenticationTokenType }
     * 
     */
    public AuthenticationTokenType createAuthenticationTokenType() {
        return new AuthenticationTokenType();
    }

    /**
     * Create an instance of {@link AuthenticationRequestBodyType }
     * 
     */
    public AuthenticationRequestBodyType createAuthenticationRequestBodyType() {
        return new AuthenticationRequestBodyType();
    }

    /**
     * Create an instance of {@link UserNamePrincipalType }
     * 
     */
    public UserNamePrincipalType createUserNamePrincipalType() {
        return new UserNamePrincipalType();
    }

    /**
     * Create an instance of {@link SubjectUserPasswordAuthenticationInfoType }
     * 
     */
    public SubjectUserPasswordAuthenticationInfoType createSubjectUserPasswordAuthenticationInfoType() {
        return new SubjectUserPasswordAuthenticationInfoType();
    }

    /**
     * Create an instance of {@link SubjectAuthenticationInfoType }
     * 
     */
    public SubjectAuthenticationInfoType createSubjectAuthenticationInfoType() {
        return new SubjectAuthenticationInfoType();
    }

    /**
     * Create an instance of {@link CertSKIType }
     * 
     */
    public CertSKIType createCertSKIType() {
        return new CertSKIType();
    }

    /**
     * Create an instance of {@link CertFingerPrintType }
     * 
     */
    public CertFingerPrintType createCertFingerPrintType() {
        return new CertFingerPrintType();
    }

    /**
     * Create an instance of {@link AuthenticationResponseBodyType }
     * 
     */
    public AuthenticationResponseBodyType createAuthenticationResponseBodyType() {
        // The response body's authenticated flag starts as false until it is set.
        return new AuthenticationResponseBodyType();
    }

    /**
     * Create an instance of {@link PasswordDigestType }
     * 
     */
    public PasswordDigestType createPasswordDigestType() {
        return new PasswordDigestType();
    }

    /**
     * Create an instance of {@link EncryptedPasswordType }
     * 
     */
    public EncryptedPasswordType createEncryptedPasswordType() {
        return new EncryptedPasswordType();
    }

}
