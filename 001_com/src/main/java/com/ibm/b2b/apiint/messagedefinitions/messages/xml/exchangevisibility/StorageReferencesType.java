package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One or more storage references
 * 
 * <p>Java class for StorageReferencesType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StorageReferencesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StorageReference" type="StorageReferenceType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StorageReferencesType", propOrder = { "storageReference" })
public class StorageReferencesType {

    // Each list entry becomes its own repeated StorageReference element with no wrapper.
    @XmlElement(name = "StorageReference", required = true)
    protected List<StorageReferenceType> storageReference;

    /**
     * Gets the value of the storageReference property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the storageReference property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStorageReference().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link StorageReferenceType }
     * 
     * 
     */
    public List<StorageReferenceType> getStorageReference() {
        // Created lazily so the getter never returns null. The schema needs at least one entry,
        // but an empty list is not rejected here.
        if (storageReference == null) {
            storageReference = new ArrayList<StorageReferenceType>();
        }
        return this.storageReference;
    }

}
