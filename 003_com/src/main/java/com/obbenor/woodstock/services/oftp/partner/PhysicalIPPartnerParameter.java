package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.partner.ipvn.IIpCIDR;
import com.obbenor.woodstock.services.oftp.partner.ipvn.IpCIDR;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;

import java.util.Set;
import java.util.Vector;

/**
 * A physical partner reached over TCP/IP: its host name and port, whether its connections use
 * TLS (SSL_MUST) or not (SSL_NONE) with which cipher strength, and the certificates and private
 * key of its TLS connections besides those of its secure authentication; the networks it may call
 * from (IP filter).
 */
public class PhysicalIPPartnerParameter extends PhysicalPartner {

    private Set<GenericCertificate> fCertificatesOfSSL;
    private GenericCertificate fPrivateKeyOfSSL;
    private String fHostname;
    private int fIPPort;
    private boolean fSSL;
    private String fCipherStrength;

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

    public String getHostname() {
        return fHostname;
    }

    public void setHostname(String hostname) {
        fHostname = hostname;
    }

    public int getIPPort() {
        return fIPPort;
    }

    /** @throws NumberFormatException if the port is not a number */
    public void setIPPort(String port) {
        fIPPort = Integer.parseInt(port.trim());
    }

    public boolean isSSL() {
        return fSSL;
    }

    /** SSL_MUST turns TLS on, anything else (SSL_NONE) off. */
    public void setSSL(String ssl) {
        fSSL = "SSL_MUST".equals(ssl);
    }

    /** STRONG, ALL or WEAK. */
    public String getCipherStrength() {
        return fCipherStrength;
    }

    public void setCipherStrength(String cipherStrength) {
        fCipherStrength = cipherStrength;
    }

    public PhysicalIPPartnerParameter(String physicalPartnerName, IAudit auditLogger, String groupID) {
        this(physicalPartnerName);
    }

    private Vector<IIpCIDR> fIpFilter;

    /** The networks the partner may call from; empty or null for any. */
    public Vector<IIpCIDR> getIpFilter() {
        return fIpFilter;
    }

    /** The networks as a comma separated list of address/prefix length. */
    public void setIPFilter(String networks) {
        fIpFilter = IpCIDR.parseList(networks);
    }
}
