package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetTriggerListResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetTriggerListResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TriggerList" type="TriggerConfigurationType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTriggerListResponseBodyType", propOrder = {
    "triggerList"
})
public class GetTriggerListResponseBodyType {

    // Zero or more TriggerList elements, one per trigger configuration.
    @XmlElement(name = "TriggerList")
    protected List<TriggerConfigurationType> triggerList;

    /**
     * Gets the value of the triggerList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the triggerList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTriggerList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TriggerConfigurationType }
     * 
     * 
     * @return
     *     The value of the triggerList property.
     */
    public List<TriggerConfigurationType> getTriggerList() {
        // Created on first access; an empty response yields an empty list, never null.
        if (triggerList == null) {
            triggerList = new ArrayList<TriggerConfigurationType>();
        }
        // Live list; modifying it changes what is marshalled.
        return this.triggerList;
    }

}
