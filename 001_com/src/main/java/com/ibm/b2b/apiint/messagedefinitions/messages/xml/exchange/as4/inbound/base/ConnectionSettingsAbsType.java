package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypull.PullRequestConnSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaypushpull.ConnectionSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.twowaysync.ConnSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for connectionSettingsAbsType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionSettingsAbsType", propOrder = {
    "enableAuthorization",
    "signatureVerifyCert",
    "overrideBusinessIds"
})
@XmlSeeAlso({
    // JAXB cannot create this abstract class, so the concrete settings type must come from
    // xsi:type or a subclass element; that is why these four subclasses are listed.
    ConnSettingsType.class,
    ConnectionSettingsType.class,
    PullRequestConnSettingsType.class,
    com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.onewaypush.ConnectionSettingsType.class
})
public abstract class ConnectionSettingsAbsType {

    // All three fields are optional; any of them is null when its element is absent from the XML.
    @XmlElement(name = "EnableAuthorization")
    protected AuthzType enableAuthorization;
    @XmlElement(name = "SignatureVerifyCert")
    protected VerifyType signatureVerifyCert;
    // A boxed Boolean, so an absent OverrideBusinessIds gives null, not false.
    @XmlElement(name = "OverrideBusinessIds")
    protected Boolean overrideBusinessIds;

    /**
     * Gets the value of the enableAuthorization property.
     * 
     * @return possible object is {@link AuthzType }
     * 
     */
    public AuthzType getEnableAuthorization() {
        return enableAuthorization;
    }

    /**
     * Sets the value of the enableAuthorization property.
     * 
     * @param value allowed object is {@link AuthzType }
     * 
     */
    public void setEnableAuthorization(AuthzType value) {
        this.enableAuthorization = value;
    }

    /**
     * Gets the value of the signatureVerifyCert property.
     * 
     * @return possible object is {@link VerifyType }
     * 
     */
    public VerifyType getSignatureVerifyCert() {
        return signatureVerifyCert;
    }

    /**
     * Sets the value of the signatureVerifyCert property.
     * 
     * @param value allowed object is {@link VerifyType }
     * 
     */
    public void setSignatureVerifyCert(VerifyType value) {
        this.signatureVerifyCert = value;
    }

    /**
     * Gets the value of the overrideBusinessIds property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isOverrideBusinessIds() {
        // This may return null; callers must not unbox it without a check.
        return overrideBusinessIds;
    }

    /**
     * Sets the value of the overrideBusinessIds property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setOverrideBusinessIds(Boolean value) {
        this.overrideBusinessIds = value;
    }

}
