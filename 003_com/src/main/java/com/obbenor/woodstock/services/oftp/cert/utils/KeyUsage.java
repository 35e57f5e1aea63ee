package com.obbenor.woodstock.services.oftp.cert.utils;

import java.util.BitSet;

/**
 * The key usage bits of a certificate (RFC 5280 4.2.1.3), bit i for usage i, stored as an int in
 * CERTIFICATE_MAPPING.KEY_USAGE.
 */
public class KeyUsage extends BitSet {

    private static final long serialVersionUID = 1L;

    public enum Usage {
        DIGITAL_SIGNATURE, NON_REPUDIATION, KEY_ENCIPHERMENT, DATA_ENCIPHERMENT, KEY_AGREEMENT, KEY_CERT_SIGN, CRL_SIGN, ENCIPHER_ONLY, DECIPHER_ONLY
    }

    public KeyUsage(int value) {
        or(BitSet.valueOf(new long[] {value}));
    }

    /** Sets the bit of the usage. */
    public void set(Enum<?> usage) {
        set(usage.ordinal());
    }

    public int getIntValue() {
        long[] words = toLongArray();
        return words.length == 0 ? 0 : (int) words[0];
    }
}
