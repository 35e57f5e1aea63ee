package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NonRepudiationReceiptType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonRepudiationReceiptType", propOrder = {
    "signatureHashAlgo",
    "canonicalizationAlgo"
})
public class NonRepudiationReceiptType {

    // JAXB applies this default only when the element is present but empty. If the element is
    // absent, the field stays null, so readers must treat null as "not configured" rather than as
    // SHA256.
    @XmlElement(name = "SignatureHashAlgo", defaultValue = "SHA256")
    protected SignatureHashFunctionType signatureHashAlgo;
    // Same rule as the hash default: an absent element leaves null here, and only an empty element
    // yields the named canonicalization constant.
    @XmlElement(name = "CanonicalizationAlgo", defaultValue = "C14N_EXCL_OMIT_COMMENTS")
    protected CanonicalizationAlgorithmType canonicalizationAlgo;

    /**
     * Gets the value of the signatureHashAlgo property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureHashFunctionType }
     *     
     */
    public SignatureHashFunctionType getSignatureHashAlgo() {
        // May return null when the element was absent from the parsed document.
        return signatureHashAlgo;
    }

    /**
     * Sets the value of the signatureHashAlgo property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureHashFunctionType }
     *     
     */
    public void setSignatureHashAlgo(SignatureHashFunctionType value) {
        // Passing null removes the element from marshalled output.
        this.signatureHashAlgo = value;
    }

    /**
     * Gets the value of the canonicalizationAlgo property.
     * 
     * @return
     *     possible object is
     *     {@link CanonicalizationAlgorithmType }
     *     
     */
    public CanonicalizationAlgorithmType getCanonicalizationAlgo() {
        // May return null when the element was absent. Callers wanting the schema default must
        // substitute it themselves.
        return canonicalizationAlgo;
    }

    /**
     * Sets the value of the canonicalizationAlgo property.
     * 
     * @param value
     *     allowed object is
     *     {@link CanonicalizationAlgorithmType }
     *     
     */
    public void setCanonicalizationAlgo(CanonicalizationAlgorithmType value) {
        this.canonicalizationAlgo = value;
    }

}
