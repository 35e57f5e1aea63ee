package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         List of AS2 Business Ids
 *       
 * 
 * <p>Java class for BusinessIDsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BusinessIDsType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="BusinessId" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessIDsType", propOrder = 
{"businessId"})
public class BusinessIDsType
{
    // The schema asks for at least one BusinessId, but an empty list is not rejected here.
    @XmlElement(name = "BusinessId", required = true)
    protected List<String> businessId;

    /**
     * Gets the value of the businessId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is no {@code set} method for the businessId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getBusinessId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getBusinessId()
    {
        // Assigns and returns in one expression, so the first call stores the new list and later
        // calls return that same live list.
        return businessId == null ? businessId = new ArrayList<>() : businessId;
    }
}
