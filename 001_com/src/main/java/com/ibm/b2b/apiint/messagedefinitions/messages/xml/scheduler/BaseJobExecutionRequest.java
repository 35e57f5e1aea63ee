package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BaseJobExecutionRequest complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BaseJobExecutionRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="JobExecutionParams" type="JobExecutionParam" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseJobExecutionRequest", propOrder = {
    "jobExecutionParams"
})
@XmlSeeAlso({
    // Lets JAXB map the concrete body type, since this abstract class cannot be instantiated
    // during unmarshal.
    ExecuteInteractionProfilesRequestBodyType.class
})
public abstract class BaseJobExecutionRequest {

    // Zero or more JobExecutionParams elements; there is deliberately no setter.
    @XmlElement(name = "JobExecutionParams")
    protected List<JobExecutionParam> jobExecutionParams;

    /**
     * Gets the value of the jobExecutionParams property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jobExecutionParams property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJobExecutionParams().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JobExecutionParam }
     * 
     * 
     * @return
     *     The value of the jobExecutionParams property.
     */
    public List<JobExecutionParam> getJobExecutionParams() {
        // Created on first access, so callers never get null and can add directly; an empty list
        // marshals as no elements.
        if (jobExecutionParams == null) {
            jobExecutionParams = new ArrayList<JobExecutionParam>();
        }
        // Returns the live list, not a copy; changes alter this object.
        return this.jobExecutionParams;
    }

}
