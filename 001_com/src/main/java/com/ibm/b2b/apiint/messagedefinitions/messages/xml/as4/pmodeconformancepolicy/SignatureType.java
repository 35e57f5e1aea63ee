package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SignatureType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", propOrder = {
    "signOutboundFlows",
    "signInboundMessages",
    "signatureHashFunction"
})
public class SignatureType {

    // Optional. When present, its certificate and key identifier are both schema-required.
    @XmlElement(name = "SignOutboundFlows")
    protected SignOutboundFlowsType signOutboundFlows;
    // Wrapper Boolean. Null means absent, and false is applied only for an empty element.
    @XmlElement(name = "SignInboundMessages", defaultValue = "false")
    protected Boolean signInboundMessages;
    // The SHA256 default is applied only to an empty element. A missing element leaves null.
    @XmlElement(name = "SignatureHashFunction", defaultValue = "SHA256")
    protected SignatureHashFunctionType signatureHashFunction;

    /**
     * Gets the value of the signOutboundFlows property.
     * 
     * @return
     *     possible object is
     *     {@link SignOutboundFlowsType }
     *     
     */
    public SignOutboundFlowsType getSignOutboundFlows() {
        return signOutboundFlows;
    }

    /**
     * Sets the value of the signOutboundFlows property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignOutboundFlowsType }
     *     
     */
    public void setSignOutboundFlows(SignOutboundFlowsType value) {
        this.signOutboundFlows = value;
    }

    /**
     * Gets the value of the signInboundMessages property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSignInboundMessages() {
        return signInboundMessages;
    }

    /**
     * Sets the value of the signInboundMessages property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSignInboundMessages(Boolean value) {
        this.signInboundMessages = value;
    }

    /**
     * Gets the value of the signatureHashFunction property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureHashFunctionType }
     *     
     */
    public SignatureHashFunctionType getSignatureHashFunction() {
        return signatureHashFunction;
    }

    /**
     * Sets the value of the signatureHashFunction property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureHashFunctionType }
     *     
     */
    public void setSignatureHashFunction(SignatureHashFunctionType value) {
        this.signatureHashFunction = value;
    }

}
