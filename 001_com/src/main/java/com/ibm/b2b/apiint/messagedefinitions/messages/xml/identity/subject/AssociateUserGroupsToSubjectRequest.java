package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to associate a Subject to User Groups.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}AssociateUserGroupsToSubjectRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "AssociateUserGroupsToSubjectRequest")
public class AssociateUserGroupsToSubjectRequest
    extends XMessage
{

    // Required by the schema yet left unchecked; a null body is dropped on marshalling unless
    // validation is enabled.
    @XmlElement(name = "Body", required = true)
    protected AssociateUserGroupsToSubjectRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AssociateUserGroupsToSubjectRequestBodyType }
     *     
     */
    public AssociateUserGroupsToSubjectRequestBodyType getBody() {
        // Returns null if no body was set or read.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssociateUserGroupsToSubjectRequestBodyType }
     *     
     */
    public void setBody(AssociateUserGroupsToSubjectRequestBodyType value) {
        this.body = value;
    }

}
