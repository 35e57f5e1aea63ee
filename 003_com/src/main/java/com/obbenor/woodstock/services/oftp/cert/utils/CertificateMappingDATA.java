package com.obbenor.woodstock.services.oftp.cert.utils;

/**
 * One row of CERTIFICATE_MAPPING: the CLID data of a partner certificate (subject, issuer, host name,
 * IP address, key usages), the trusted and CA certificates it maps to, and its rollover state.
 */
public class CertificateMappingDATA {

    private String OBJECT_ID;
    private String CERT_ID;
    private String CA_CERT_ID;
    private String PREV_CERT_ID;
    private String SUBJECT;
    private String ISSUER;
    private String FQDHN;
    private String IP_ADDRESS;
    private int KEY_USAGE;
    private int EXTENDED_KEY_USAGE;
    private String CRL_URL;
    private String CERT_REPOSITORY_NAME;
    private String CERT_STATUS;

    public String getOBJECT_ID() {
        return OBJECT_ID;
    }

    public void setOBJECT_ID(String OBJECT_ID) {
        this.OBJECT_ID = OBJECT_ID;
    }

    public String getCERT_ID() {
        return CERT_ID;
    }

    public void setCERT_ID(String CERT_ID) {
        this.CERT_ID = CERT_ID;
    }

    public String getCA_CERT_ID() {
        return CA_CERT_ID;
    }

    public void setCA_CERT_ID(String CA_CERT_ID) {
        this.CA_CERT_ID = CA_CERT_ID;
    }

    public String getPREV_CERT_ID() {
        return PREV_CERT_ID;
    }

    public void setPREV_CERT_ID(String PREV_CERT_ID) {
        this.PREV_CERT_ID = PREV_CERT_ID;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public String getISSUER() {
        return ISSUER;
    }

    public void setISSUER(String ISSUER) {
        this.ISSUER = ISSUER;
    }

    public String getFQDHN() {
        return FQDHN;
    }

    public void setFQDHN(String FQDHN) {
        this.FQDHN = FQDHN;
    }

    public String getIP_ADDRESS() {
        return IP_ADDRESS;
    }

    public void setIP_ADDRESS(String IP_ADDRESS) {
        this.IP_ADDRESS = IP_ADDRESS;
    }

    public int getKEY_USAGE() {
        return KEY_USAGE;
    }

    public void setKEY_USAGE(int KEY_USAGE) {
        this.KEY_USAGE = KEY_USAGE;
    }

    public int getEXTENDED_KEY_USAGE() {
        return EXTENDED_KEY_USAGE;
    }

    public void setEXTENDED_KEY_USAGE(int EXTENDED_KEY_USAGE) {
        this.EXTENDED_KEY_USAGE = EXTENDED_KEY_USAGE;
    }

    public String getCRL_URL() {
        return CRL_URL;
    }

    public void setCRL_URL(String CRL_URL) {
        this.CRL_URL = CRL_URL;
    }

    public String getCERT_REPOSITORY_NAME() {
        return CERT_REPOSITORY_NAME;
    }

    public void setCERT_REPOSITORY_NAME(String CERT_REPOSITORY_NAME) {
        this.CERT_REPOSITORY_NAME = CERT_REPOSITORY_NAME;
    }

    public String getCERT_STATUS() {
        return CERT_STATUS;
    }

    public void setCERT_STATUS(String CERT_STATUS) {
        this.CERT_STATUS = CERT_STATUS;
    }
}
