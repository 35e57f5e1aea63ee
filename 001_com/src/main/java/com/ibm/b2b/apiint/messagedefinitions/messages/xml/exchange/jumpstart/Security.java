package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access, in the fixed element order of propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Security", propOrder = { "signOutboundMessages", "requireSignedInboundMessages",
    "basicAuthMode", "signatureHashFunction" })
public class Security {

    /**
     * Will outbound messages be signed?
     *
     */
    protected boolean signOutboundMessages;

    /**
     * Will inbound messages be required to be signed?
     *
     */
    protected boolean requireSignedInboundMessages;

    /**
     * Basic auth mode
     *
     */
    @XmlElement(required = true)
    protected BasicAuthMode basicAuthMode;

    /**
     * Signature hash function
     *
     */
    @XmlElement(required = true)
    protected SignatureHashFunction signatureHashFunction;

    /**
     * @return the signOutboundMessages
     *
     */
    public boolean isSignOutboundMessages() {
        return signOutboundMessages;
    }

    /**
     * @param value
     *            the signOutboundMessages to set
     *
     */
    public void setSignOutboundMessages(boolean value) {
        this.signOutboundMessages = value;
    }

    /**
     * @return the requireSignedInboundMessages
     *
     */
    public boolean isRequireSignedInboundMessages() {
        return requireSignedInboundMessages;
    }

    /**
     * @param value
     *            the requireSignedInboundMessages to set
     *
     */
    public void setRequireSignedInboundMessages(boolean value) {
        this.requireSignedInboundMessages = value;
    }

    /**
     * @return the basicAuthMode
     *
     */
    public BasicAuthMode getBasicAuthMode() {
        return basicAuthMode;
    }

    /**
     * @param value
     *            the basicAuthMode to set
     *
     */
    public void setBasicAuthMode(BasicAuthMode value) {
        this.basicAuthMode = value;
    }

    /**
     * @return the signatureHashFunction
     *
     */
    public SignatureHashFunction getSignatureHashFunction() {
        return signatureHashFunction;
    }

    /**
     * @param value
     *            the signatureHashFunction to set
     *
     */
    public void setSignatureHashFunction(SignatureHashFunction value) {
        this.signatureHashFunction = value;
    }

}
