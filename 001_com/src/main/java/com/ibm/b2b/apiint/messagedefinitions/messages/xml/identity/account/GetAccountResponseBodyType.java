package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status always comes before AccountInfo, as propOrder fixes the element sequence; reordering this
 * list changes the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAccountResponseBodyType", propOrder = {
        "status",
        "accountInfo"
})
public class GetAccountResponseBodyType {

    // Required, so every reply carries a status even when no account is returned.
    @XmlElement(name = "Status", required = true)
    protected RequestStatusEnum status;
    // Optional: it stays null when the element is absent, so callers must check status and null
    // before they read the account.
    @XmlElement(name = "AccountInfo")
    protected AccountInfoType accountInfo;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link RequestStatusEnum }
     *     
     */
    public RequestStatusEnum getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequestStatusEnum }
     *     
     */
    public void setStatus(RequestStatusEnum value) {
        this.status = value;
    }

    /**
     * Gets the value of the accountInfo property.
     * 
     * @return
     *     possible object is
     *     {@link AccountInfoType }
     *     
     */
    public AccountInfoType getAccountInfo() {
        return accountInfo;
    }

    /**
     * Sets the value of the accountInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccountInfoType }
     *     
     */
    public void setAccountInfo(AccountInfoType value) {
        this.accountInfo = value;
    }

}
