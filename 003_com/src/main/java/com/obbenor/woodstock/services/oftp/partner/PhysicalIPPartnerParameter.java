package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.services.oftp.security.GenericCertificate;

import java.util.Set;

/**
 * A physical partner reached over TCP/IP, with the certificates and private key of its TLS
 * connections besides those of its secure authentication.
 */
public class PhysicalIPPartnerParameter extends PhysicalPartner {

    private Set<GenericCertificate> fCertificatesOfSSL;
    private GenericCertificate fPrivateKeyOfSSL;

    public PhysicalIPPartnerParameter(String physicalPartnerName) {
        super(physicalPartnerName, "IP");
    }

    public Set<GenericCertificate> getCertificatesOfSSL() {
        return fCertificatesOfSSL;
    }

    public void setCertificatesOfSSL(Set<GenericCertificate> certificates) {
        fCertificatesOfSSL = certificates;
    }

    public GenericCertificate getPrivateKeyOfSSL() {
        return fPrivateKeyOfSSL;
    }

    public void setPrivateKeyOfSSL(GenericCertificate privateKey) {
        fPrivateKeyOfSSL = privateKey;
    }
}
