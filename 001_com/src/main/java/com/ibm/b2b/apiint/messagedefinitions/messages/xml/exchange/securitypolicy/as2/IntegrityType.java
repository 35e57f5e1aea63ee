/*
 * Integrity settings of an AS2 policy: an optional DigestAlgorithm, an optional request-signature
 * block and optional MDNType settings. The nested EnableRequestSignature class, when present, must
 * carry a SigningOrder that chooses between compressing before signing and signing before
 * compressing.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.securitypolicy.as2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegrityType", propOrder = {
    "digestAlgorithm",
    "enableRequestSignature",
    "mdnType"
})
public class IntegrityType {

    // Element names differ from field names here, so the marshalled XML uses DigestAlgorithm and
    // MDNType, while enableRequestSignature keeps its field name as the element name.
    @XmlElement(name = "DigestAlgorithm")
    protected DigestAlgorithm digestAlgorithm;
    protected EnableRequestSignature enableRequestSignature;
    @XmlElement(name = "MDNType")
    protected MDNType mdnType;


    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }


    public void setDigestAlgorithm(DigestAlgorithm value) {
        this.digestAlgorithm = value;
    }


    public EnableRequestSignature getEnableRequestSignature() {
        return enableRequestSignature;
    }


    public void setEnableRequestSignature(EnableRequestSignature value) {
        this.enableRequestSignature = value;
    }


    public MDNType getMDNType() {
        return mdnType;
    }


    public void setMDNType(MDNType value) {
        this.mdnType = value;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "signingOrder"
    })
    public static class EnableRequestSignature {

        // Required in the schema, so an EnableRequestSignature element without a SigningOrder does
        // not match it, even though the setter accepts null.
        @XmlElement(name = "SigningOrder", required = true)
        protected SigningOrder signingOrder;


        public SigningOrder getSigningOrder() {
            return signingOrder;
        }


        public void setSigningOrder(SigningOrder value) {
            this.signingOrder = value;
        }

    }

}
