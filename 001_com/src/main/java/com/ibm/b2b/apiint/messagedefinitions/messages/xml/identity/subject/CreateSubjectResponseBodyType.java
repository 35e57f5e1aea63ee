package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Create Subject Response Body.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="CreateSubjectResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SubjectCreated" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="SubjectID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateSubjectResponseBodyType", propOrder = {
    "subjectCreated",
    "subjectID"
})
public class CreateSubjectResponseBodyType {

    // A primitive boolean, so a newly built body or a missing element reads as false; an absent
    // flag cannot be told apart from an explicit false.
    @XmlElement(name = "SubjectCreated")
    protected boolean subjectCreated;
    // Optional; it is expected alongside a true SubjectCreated, but that pairing is not enforced
    // here.
    @XmlElement(name = "SubjectID")
    protected String subjectID;

    /**
     * Gets the value of the subjectCreated property.
     * 
     */
    public boolean isSubjectCreated() {
        return subjectCreated;
    }

    /**
     * Sets the value of the subjectCreated property.
     * 
     */
    public void setSubjectCreated(boolean value) {
        this.subjectCreated = value;
    }

    /**
     * Gets the value of the subjectID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectID() {
        return subjectID;
    }

    /**
     * Sets the value of the subjectID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectID(String value) {
        this.subjectID = value;
    }

}
