// Stand-in for the Trustpoint CMS toolkit (com.trustpoint.cms), which no registry serves: a certificate named by its
// issuer and serial number.
package com.trustpoint.cms;

import java.math.BigInteger;

public class IssuerAndSerialNumber {

    private final String issuer;
    private final BigInteger serialNum;

    IssuerAndSerialNumber(String issuer, BigInteger serialNum) {
        this.issuer = issuer;
        this.serialNum = serialNum;
    }

    public String getIssuer() {
        return issuer;
    }

    public BigInteger getSerialNum() {
        return serialNum;
    }

    public String toString() {
        return issuer + " / " + serialNum;
    }
}
