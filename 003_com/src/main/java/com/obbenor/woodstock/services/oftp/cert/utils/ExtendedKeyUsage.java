package com.obbenor.woodstock.services.oftp.cert.utils;

/**
 * The extended key usages of a certificate (RFC 5280 4.2.1.12), bit i for the usage whose object
 * id ends in i (0 any, 1 server authentication, 2 client authentication, ...), stored as an int in
 * CERTIFICATE_MAPPING.EXTENDED_KEY_USAGE.
 */
public class ExtendedKeyUsage extends KeyUsage {

    private static final long serialVersionUID = 1L;

    public enum ExtendedUsage {
        AnyExtendedKeyUsage, ServerAuth, ClientAuth, CodeSigning, EmailProtection, IpsecEndSystem, IpsecTunnel, IpsecUser, TimeStamping, OCSPSigning
    }

    public ExtendedKeyUsage(int value) {
        super(value);
    }
}
