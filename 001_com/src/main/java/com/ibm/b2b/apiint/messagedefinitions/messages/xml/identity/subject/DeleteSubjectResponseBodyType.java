package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Delete Subject Response Body Type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="DeleteSubjectResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SubjectDeleted" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteSubjectResponseBodyType", propOrder = {
    "subjectDeleted"
})
public class DeleteSubjectResponseBodyType {

    // A primitive boolean, so an unset or missing value reads as false, the same as a failed
    // delete.
    @XmlElement(name = "SubjectDeleted")
    protected boolean subjectDeleted;

    /**
     * Gets the value of the subjectDeleted property.
     * 
     */
    public boolean isSubjectDeleted() {
        return subjectDeleted;
    }

    /**
     * Sets the value of the subjectDeleted property.
     * 
     */
    public void setSubjectDeleted(boolean value) {
        this.subjectDeleted = value;
    }

}
