/*
 * Holds one fragment entry of a join request as a JAXB-bound bean: a fragment message identifier,
 * its sequence number and a storage data identifier, written in that element order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FragmentType", propOrder = {
    "fragmentMessageID",
    "fragmentSequenceNumber",
    "storageDataID"
})
public class FragmentType {

    // Required only in schema terms, so unmarshalling without a schema leaves this field null when
    // the element is missing.
    @XmlElement(name = "FragmentMessageID", required = true)
    protected String fragmentMessageID;
    // Because this is a primitive int, a missing FragmentSequenceNumber element reads as 0, so an
    // absent number looks the same as an explicit 0.
    @XmlElement(name = "FragmentSequenceNumber")
    protected int fragmentSequenceNumber;
    @XmlElement(name = "StorageDataID", required = true)
    protected String storageDataID;

    public String getFragmentMessageID() {
        return fragmentMessageID;
    }

    public void setFragmentMessageID(String value) {
        this.fragmentMessageID = value;
    }

    public int getFragmentSequenceNumber() {
        return fragmentSequenceNumber;
    }

    public void setFragmentSequenceNumber(int value) {
        this.fragmentSequenceNumber = value;
    }

    public String getStorageDataID() {
        return storageDataID;
    }

    public void setStorageDataID(String value) {
        this.storageDataID = value;
    }

}
