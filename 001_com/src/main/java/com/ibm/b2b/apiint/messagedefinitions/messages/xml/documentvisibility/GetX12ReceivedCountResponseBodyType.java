package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetX12ReceivedCountResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetX12ReceivedCountResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Documents" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetX12ReceivedCountResponseBodyType", propOrder = { "documents" })
public class GetX12ReceivedCountResponseBodyType
{

    // Documents is a nonNegativeInteger in the schema, but a BigInteger can be negative and
    // nothing here checks it. It is null if the element is absent.
    @XmlElement(name = "Documents", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger documents;

    /**
     * Gets the value of the documents property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getDocuments() {
        // Returns null when Documents was absent. Check for null before doing arithmetic with the
        // result.
        return documents;
    }

    /**
     * Sets the value of the documents property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setDocuments(BigInteger value) {
        this.documents = value;
    }

}
