package com.obbenor.perimeter.ssl;

import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Properties;

/**
 * This interface represents the minimal interface required for SSL libraries to
 * perform TLS operations.
 * 
 * 
 */
public interface ISecurityController {
    /**
     * Checks to see if FIPS mode is enabled.
     * 
     * @return <code>true</code> if FIPS mode is enabled.
     */
    public boolean isFIPSMode();

    /**
     * Retrieve protocol and cipher mappings.
     * 
     * @return the cipher property map
     */
    public Properties getSecurityProperties();

    /**
     * Retrieve the TLS provider policy.
     * 
     * @return the TLS provider policy
     */
    public String getTLSProviderPolicy();

    /**
     * Generate a secure random number.
     * 
     * @return SecureRandom
     */
    public SecureRandom getRandomNumberGenerator();

    /**
     * Given a certificate, look through keystore for a match and return alias name.
     * 
     * @param certificate certificate to compare in keystore
     * 
     * @return the alias name of the matching certificate
     */
    public String lookupCertificateNameFromStore(Certificate certificate);

}
