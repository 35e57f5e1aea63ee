package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.inbound.base;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for authzType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authzType", propOrder = {
    "allowedCredentialList",
    "useUserExit"
})
public class AuthzType {

    // The field is optional, so null means the element was absent. It is distinct from an empty
    // list.
    @XmlElement(name = "AllowedCredentialList")
    protected CredList allowedCredentialList;
    // A boxed Boolean, so a missing element stays null rather than false; callers must handle all
    // three states.
    @XmlElement(name = "UseUserExit")
    protected Boolean useUserExit;

    /**
     * Gets the value of the allowedCredentialList property.
     * 
     * @return possible object is {@link CredList }
     * 
     */
    public CredList getAllowedCredentialList() {
        return allowedCredentialList;
    }

    /**
     * Sets the value of the allowedCredentialList property.
     * 
     * @param value allowed object is {@link CredList }
     * 
     */
    public void setAllowedCredentialList(CredList value) {
        this.allowedCredentialList = value;
    }

    /**
     * Gets the value of the useUserExit property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isUseUserExit() {
        // This may return null when UseUserExit was not present; unboxing it without a check
        // throws NullPointerException.
        return useUserExit;
    }

    /**
     * Sets the value of the useUserExit property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setUseUserExit(Boolean value) {
        this.useUserExit = value;
    }

}
