package com.obbenor.woodstock.services.oftp.cert.utils;

/**
 * The extended key usages of a certificate (RFC 5280 4.2.1.12), bit i for the usage whose object
 * id ends in i (0 any, 1 server authentication, 2 client authentication, ...), stored as an int in
 * CERTIFICATE_MAPPING.EXTENDED_KEY_USAGE.
 */
public class ExtendedKeyUsage extends KeyUsage {

    private static final long serialVersionUID = 1L;

    public enum ExtendedUsage {
        ANY, SERVER_AUTH, CLIENT_AUTH, CODE_SIGNING, EMAIL_PROTECTION, IPSEC_END_SYSTEM, IPSEC_TUNNEL, IPSEC_USER, TIME_STAMPING, OCSP_SIGNING
    }

    public ExtendedKeyUsage(int value) {
        super(value);
    }
}
