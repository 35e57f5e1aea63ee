/*
 * Nested JAXB type with no root element of its own, naming the algorithm and key size for
 * encryption at rest; StorageServerConfig holds it as its EncryptionAtRest element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncryptionAtRestType", propOrder =
    {})
public class EncryptionAtRestType
{
    // On unmarshalling the adapter trims the text and collapses inner whitespace runs, so "  a   b
    // " becomes "a b".
    @XmlElement(name = "EncryptionAlgorithm", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String encryptionAlgorithm;
    // The positiveInteger schema type is not enforced by the setter, which accepts zero, negatives
    // or null.
    @XmlElement(name = "EncryptionKeySize", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger encryptionKeySize;

    public String getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String value)
    {
        this.encryptionAlgorithm = value;
    }

    public BigInteger getEncryptionKeySize()
    {
        return encryptionKeySize;
    }

    public void setEncryptionKeySize(BigInteger value)
    {
        this.encryptionKeySize = value;
    }
}
