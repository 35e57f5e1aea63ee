package com.obbenor.woodstock.xml.dsig;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** An XML signature over the document it goes into and over detached payloads beside it. */
public class CombinationSignature extends XMLDSignature {
    public CombinationSignature(List<XMLDSigPayLoad> payloads, PrivateKey key, X509Certificate certificate, String digestMethod,
            String signatureMethod, String canonicalizationMethod) {
        super(payloads, key, certificate, digestMethod, signatureMethod, canonicalizationMethod);
    }
}
