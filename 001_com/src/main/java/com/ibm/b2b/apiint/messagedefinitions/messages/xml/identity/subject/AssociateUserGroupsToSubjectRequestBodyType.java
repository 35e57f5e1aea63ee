package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Associate User Groups To Subject Request Body type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="AssociateUserGroupsToSubjectRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="UserGroupId" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociateUserGroupsToSubjectRequestBodyType", propOrder = {
    "subjectId",
    "userGroupId"
})
public class AssociateUserGroupsToSubjectRequestBodyType
    extends XIdentityMessageRequestBody
{

    // Holds the one subject that every listed user group is associated with.
    @XmlElement(name = "SubjectId", required = true)
    protected String subjectId;
    // The schema demands at least one UserGroupId (no minOccurs, unbounded max), but an empty list
    // is still accepted here and marshals no UserGroupId elements.
    @XmlElement(name = "UserGroupId", required = true)
    protected List<String> userGroupId;

    /**
     * Gets the value of the subjectId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectId() {
        return subjectId;
    }

    /**
     * Sets the value of the subjectId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectId(String value) {
        this.subjectId = value;
    }

    /**
     * Gets the value of the userGroupId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userGroupId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getUserGroupId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getUserGroupId() {
        // Created on first access so callers can add ids without a setter; the list returned is
        // the live one held by this object.
        if (userGroupId == null) {
            userGroupId = new ArrayList<String>();
        }
        return this.userGroupId;
    }

}
