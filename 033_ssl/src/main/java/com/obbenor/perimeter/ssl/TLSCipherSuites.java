/*
 * Builds the list of TLS cipher suites a connection may offer, reading comma-separated security
 * properties and falling back to hard-coded arrays. One of the setters fills the instance's suites
 * array, and setTLSProtocol has to run before it for the TLS1.2-ONLY extras to be appended. Each
 * setter passes its result through the NIST filter, which keeps only names in the compliant list
 * loaded once by the static initializer, unless NIST mode is off. getCipherSuites then applies the
 * FIPS filter and the NIST filter again before returning.
 */
package com.obbenor.perimeter.ssl;

import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.security.nist.SCISecurityMode;

import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Class to Provide SSL encryption Algorithms supported
 * by this Partner.
 */
public class TLSCipherSuites {

    public final static String CLASS_NAME = "TLSCipherSuites";
    static Logger LOG = PlatformFactory.getLogger();

    /**
     * Compared case-insensitively with "TLS1.2-ONLY"; null or any other value means no TLS
     * 1.2-only suites are appended.
     */
    private String tlsProtocol = null;

    public void setCipherSuites(String theSuites[]) {
        suites = theSuites;
    }

    /**
     * Keeps names containing "_3DES_" or "_AES_" and also "_SHA", in input order. For example,
     * TLS_RSA_WITH_AES_128_CBC_SHA256 is kept because "_SHA" matches inside "_SHA256", while
     * TLS_RSA_EXPORT_WITH_RC4_40_MD5 is dropped. With FIPS on, null input gives an empty array;
     * with FIPS off, the input is returned unchanged.
     */
    private String [] filterCipherSuites(String []suites) {
        // if FIPS mode set, remove ciphersuites that are not FIPS compliant
        if (PlatformFactory.instance().getSecurityController().isFIPSMode()) {
            LinkedList<String> tempList = new LinkedList<String>();
            for (int i=0; suites!=null && i<suites.length; i++) {
                if ((suites[i].indexOf("_3DES_") >= 0 ||
                     suites[i].indexOf("_AES_")  >= 0) &&
                     suites[i].indexOf("_SHA")   >= 0) { // only FIPS compliant ones
                    tempList.add(suites[i]);
                }
            }
            String newSuite[] = new String[ tempList.size() ];
            for (int i=0; i<tempList.size(); i++) {
                newSuite[i] = tempList.get(i);
            }

            return newSuite;
        }

        return suites;
    }

    /**
     * When both FIPS mode and NIST mode are off, the stored array itself is returned rather than a
     * new one.
     */
    public String [] getCipherSuites() {
        String METHOD_NAME = ".getCipherSuites()";
        if (suites != null) {
            for (int i=0; i<suites.length; i++) {
                if (LOG.isDebugEnabled())
                    LOG.debug(CLASS_NAME + METHOD_NAME + " returns cipher suite:"  + suites[i]);
            }
        }

        String[] filteredSuites = filterCipherSuites(suites);

        return getNISTCompliantCipherSuites(filteredSuites);
    }

    public void setAllCipherSuites() {
        String [] ciphers = getAllCipherSuites();

        String [] tmpSuites;
        if( ciphers != null ) {
            tmpSuites = ciphers;
        }
        else {
            // The weak export defaults are added here but are removed again by the NIST filter
            // unless NIST mode is off.
            tmpSuites = concatenate (DefaultStrongCipherSuites, DefaultWeakCipherSuites);
        }

        // only add TLS 1.2-only cipher-suites if TLSProtocol is TLS1.2-ONLY
        String[] finalSuites = tmpSuites;
        // The configured suites stay first and the TLS 1.2-only suites are appended after them, so
        // preference order is kept.
        if ("TLS1.2-ONLY".equalsIgnoreCase(tlsProtocol)) {
            finalSuites = concatenate(tmpSuites, getStrongTLS12OnlyCipherSuites());
        }
        suites = getNISTCompliantCipherSuites(finalSuites);
    }

    /**
     * When one argument is null, the other array itself is returned without a copy, and two nulls
     * give null. For lengths 3 and 2 the result has length 5, with b[0] at t[3].
     */
    public static String[] concatenate(String[] a, String[] b) {
        if( a == null ) return b;
        if( b == null ) return a;

        String t[] = new String[a.length + b.length];
        int i;
        for(i = 0; i < a.length; i++) {
            t[i] = a[i];
        }
        for(i = a.length; i < a.length + b.length; i++) {
            t[i] = b[i - a.length];
        }

        return t;
    }


    public void setStrongCipherSuites() {
        String [] ciphers = getStrongCipherSuites();

        String [] tmpSuites;
        if( ciphers != null ) {
            tmpSuites = ciphers;
        }
        else {
            tmpSuites = DefaultStrongCipherSuites;
        }

        // only add TLS 1.2-only cipher-suites if TLSProtocol is TLS1.2-ONLY
        String[] finalSuites = tmpSuites;
        if ("TLS1.2-ONLY".equalsIgnoreCase(tlsProtocol)) {
            finalSuites = concatenate(tmpSuites, getStrongTLS12OnlyCipherSuites());
        }
        suites = getNISTCompliantCipherSuites(finalSuites);
    }
    /**
     * Unlike the other setters, this one never appends the TLS 1.2-only suites, whatever the
     * protocol.
     */
    public void setWeakCipherSuites() {
        String [] ciphers = getWeakCipherSuites();
        String [] tmpSuites;
        if( ciphers != null ) {
            tmpSuites = ciphers;
        }
        else {
            tmpSuites = DefaultWeakCipherSuites;
        }
        suites = getNISTCompliantCipherSuites(tmpSuites);
    }


    public String [] getWeakCipherSuites() {
        String key = "WeakCipherSuite";
        return getCipherSuites(key);
    }

    public String[] getStrongCipherSuites() {
        String key = "StrongCipherSuite";
        return getCipherSuites(key);
    }

    /**
     * Never returns null, because a missing or blank property falls back to the built-in defaults.
     */
    public String[] getStrongTLS12OnlyCipherSuites() {
        String key = "StrongTLS1.2OnlyCipherSuite";
        String[] suites = getCipherSuites(key);
        if (suites == null) {
            suites = defaultStrongTLS12OnlyCipherSuites;
        }
        return suites;
    }


    public String[] getAllCipherSuites() {
        String key = "AllCipherSuite";
        return getCipherSuites(key);
    }

    /**
     * Splits on commas and trims each token, so " a, b ,c" gives {"a","b","c"}. Returns null when
     * there are no properties, the key is absent or blank, or no tokens remain, as with ",,,".
     * Callers treat null as "use the defaults".
     */
    private static String[] getCipherSuites(String key) {
        Properties props = PlatformFactory.instance().getSecurityController().getSecurityProperties();

        if( props != null ) {
            String ssTemp = props.getProperty(key);
            if ((ssTemp != null) && (ssTemp.trim().length() > 0)) {
                StringTokenizer tok = new StringTokenizer(ssTemp,",");
                LinkedList<String> list = new LinkedList<String>();
                while (tok.hasMoreTokens()) {
                    list.add(tok.nextToken().trim());
                }
                if (list.size() > 0) {
                    String [] ciphers = new String[list.size()];
                    for (int i=0; i<list.size(); i++) {
                        ciphers[i] = list.get(i);
                    }
                    return ciphers;
                }
            }
        }// if( props != null )
        return null;
    }

    /**
     * A suite is kept once for every compliant entry it matches case-insensitively, and it keeps
     * the input's spelling and order. A compliant list holding the same name twice therefore
     * duplicates that suite.
     */
    private String[] getNISTCompliantCipherSuites(String suites[]) {
        if (SCISecurityMode.isNistOff()) return suites;

        LinkedList<String> cipherSuiteList = new LinkedList<String>();
        for (int i=0; i<suites.length; i++) {
            for (int j=0; j<nistCompliantCipherSuites.length; j++) {
                if (suites[i].equalsIgnoreCase(nistCompliantCipherSuites[j])) {
                    cipherSuiteList.add(suites[i]);
                }
            }
        }

        String newSuites[] = new String[cipherSuiteList.size()];
        for (int i=0; i<cipherSuiteList.size(); i++) {
            newSuites[i] = cipherSuiteList.get(i);
        }

        if (LOG.isDebugEnabled()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(CLASS_NAME + ".getNISTCompliantCipherSuites");
            for (int i=0; i<newSuites.length; i++) {
                buffer.append(" " + newSuites[i]);
            }

            LOG.debug(buffer.toString());
        }

        return newSuites;
    }

    public void setTLSProtocol(String protocol) {
        tlsProtocol = protocol;
        if (LOG.isDebugEnabled()) {
            LOG.debug(CLASS_NAME+".setTLSProtocol setting the protocol to "+protocol);
        }

    }

    /**
     * setCipherSuites stores its array here unfiltered; filtering happens only when
     * getCipherSuites reads it.
     */
    private String[] suites;

    private static final String [] defaultNistCompliantCipherSuites= {
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
            };

    /**
     * Loaded once at class initialisation, so later changes to the NISTCompliantCipherSuite
     * property are not seen.
     */
    private static String [] nistCompliantCipherSuites = null;

    static {
        // This block relies on LOG, which is declared earlier in the class and so is already
        // assigned when the block runs.
        nistCompliantCipherSuites = getCipherSuites("NISTCompliantCipherSuite");
        if ((nistCompliantCipherSuites == null) || (nistCompliantCipherSuites.length == 0)) {
            LOG.error("Null or empty nistCompliantCipherSuites");
            nistCompliantCipherSuites = defaultNistCompliantCipherSuites;
        }

        if (LOG.isDebugEnabled()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("NIST compliant cipher suites: ");
            for (int i=0; i<nistCompliantCipherSuites.length; i++) {
                buffer.append(" " + nistCompliantCipherSuites[i]);
            }

            LOG.debug(buffer.toString());
        }
    }

    /**
     * Identical to the default NIST list, so this fallback passes the NIST filter intact when that
     * default list is in use.
     */
    public static final String [] DefaultStrongCipherSuites = {
            "TLS_RSA_WITH_AES_128_CBC_SHA", // this is NIST compliant
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_3DES_EDE_CBC_SHA"
    };
    /**
     * Neither name appears in the default NIST list, so with NIST mode on and that list,
     * setWeakCipherSuites yields an empty array.
     */
    public static final String [] DefaultWeakCipherSuites = {
            "TLS_RSA_EXPORT_WITH_RC4_40_MD5",
            "TLS_RSA_EXPORT_WITH_DES40_CBC_SHA"
    };
    /**
     * These SHA256 suites are absent from the default NIST list, so in NIST mode they survive only
     * if the property lists them.
     */
    public static final String[] defaultStrongTLS12OnlyCipherSuites = {
            // only used when the TLS protocol is TLS1.2-ONLY
            "TLS_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA256"
    };
}
