/*
 * MDN settings inside IntegrityType: an optional SignedMDN block that, when present, must name a
 * DigestAlgorithm; an absent SignedMDN element leaves the field null.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MDNType", propOrder = {
    "signedMDN"
})
public class MDNType {

    @XmlElement(name = "SignedMDN")
    protected SignedMDN signedMDN;


    public SignedMDN getSignedMDN() {
        return signedMDN;
    }


    public void setSignedMDN(SignedMDN value) {
        this.signedMDN = value;
    }


    // Anonymous nested type (empty name), so it exists in the schema only inside MDNType and has
    // no global type name of its own.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "digestAlgorithm"
    })
    public static class SignedMDN {

        @XmlElement(name = "DigestAlgorithm", required = true)
        protected DigestAlgorithm digestAlgorithm;


        public DigestAlgorithm getDigestAlgorithm() {
            return digestAlgorithm;
        }


        public void setDigestAlgorithm(DigestAlgorithm value) {
            this.digestAlgorithm = value;
        }

    }

}
