/*
 * Holds one certificate's subject, issuer, serial number, type and certificate id in final fields.
 * ProfileCertificate.closeCert builds it from the values collected while a certificate entry is
 * read, and the resulting set is later passed to Security.getCertificateList.
 */
package com.obbenor.woodstock.services.oftp.security;

import java.math.BigInteger;

/**
 * Does not override equals or hashCode, so a HashSet of these keeps two items with identical
 * values as separate elements.
 */
public class CertificateItem
{

    private final String subject;
    private final String issuer;
    private final BigInteger serial;
    private final OftpCertificateType type;
    private final String certID;

    /**
     * Stores each argument as given; none is checked for null.
     */
    public CertificateItem(String subj, String iss, BigInteger ser, OftpCertificateType type, String certID)
    {
        super();
        this.subject = subj;
        this.issuer = iss;
        this.serial = ser;
        this.type = type;
        this.certID = certID;
    }

    public String getIssuer()
    {
        return issuer;
    }

    public String getSubject()
    {
        return subject;
    }

    public BigInteger getSerial()
    {
        return serial;
    }

    public OftpCertificateType getType()
    {
        return type;
    }
    
    public String getCertificateId() 
    {
        return certID;
    }
}
