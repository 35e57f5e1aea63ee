/*
 * JAXB root element, extending XMessage, that carries the identifier of a transaction to retry;
 * JAXB fills the field directly rather than through the accessors.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfsretrymessage;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
    { "transactionId" })
@XmlRootElement(name = "SFSRetryMessage")
public class SFSRetryMessage extends XMessage
{
    // Marked required in the schema, but nothing here checks it, so the value stays null until it
    // is set or unmarshalled.
    @XmlElement(name = "TransactionId", required = true)
    protected String transactionId;

    public String getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }
}
