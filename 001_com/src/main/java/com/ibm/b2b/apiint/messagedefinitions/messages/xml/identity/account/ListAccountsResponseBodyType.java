package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.account;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status is written first, then zero or more AccountInfo elements, in the order given by
 * propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListAccountsResponseBodyType", propOrder = {
        "status",
        "accountInfo"
})
public class ListAccountsResponseBodyType {

    // Required even when the list is empty, so a reply with no accounts still reports a status.
    @XmlElement(name = "Status", required = true)
    protected RequestStatusEnum status;
    // Repeated element with no setter; JAXB fills it through the getter's live list when
    // unmarshalling.
    @XmlElement(name = "AccountInfo")
    protected List<AccountInfoType> accountInfo;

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
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accountInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAccountInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AccountInfoType }
     * 
     * 
     */
    public List<AccountInfoType> getAccountInfo() {
        // The list is created on first access, so this getter never returns null. An empty list
        // marshals as no AccountInfo elements at all.
        if (accountInfo == null) {
            accountInfo = new ArrayList<AccountInfoType>();
        }
        return this.accountInfo;
    }

}
