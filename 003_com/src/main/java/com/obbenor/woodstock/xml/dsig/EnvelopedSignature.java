package com.obbenor.woodstock.xml.dsig;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** An XML signature over the document it goes into, alone. */
public class EnvelopedSignature extends XMLDSignature {
    public EnvelopedSignature(List<XMLDSigPayLoad> payloads, PrivateKey key, X509Certificate certificate, String digestMethod,
            String signatureMethod, String canonicalizationMethod) {
        super(payloads, key, certificate, digestMethod, signatureMethod, canonicalizationMethod);
        for (XMLDSigPayLoad payload : payloads) {
            if (!"enveloped".equals(payload.getSignatureType()))
                throw new IllegalArgumentException("An enveloped signature covers no detached payload");
        }
    }
}
