package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExecuteInteractionProfilesRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExecuteInteractionProfilesRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="BaseJobExecutionRequest">
 *       &lt;sequence>
 *         &lt;element name="ExecutionGroupIds" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteInteractionProfilesRequestBodyType", propOrder = {
    "executionGroupIds"
})
public class ExecuteInteractionProfilesRequestBodyType
    extends BaseJobExecutionRequest
{

    // Zero or more group ids; the element is marshalled after the inherited JobExecutionParams.
    @XmlElement(name = "ExecutionGroupIds")
    protected List<String> executionGroupIds;

    /**
     * Gets the value of the executionGroupIds property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the executionGroupIds property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExecutionGroupIds().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     The value of the executionGroupIds property.
     */
    public List<String> getExecutionGroupIds() {
        // Created on first access so the list can be added to directly; an empty list writes no
        // ExecutionGroupIds elements.
        if (executionGroupIds == null) {
            executionGroupIds = new ArrayList<String>();
        }
        // Live list; duplicates and nulls are not filtered.
        return this.executionGroupIds;
    }

}
