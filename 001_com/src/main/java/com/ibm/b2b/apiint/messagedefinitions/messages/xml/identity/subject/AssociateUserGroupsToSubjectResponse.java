package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}AssociateUserGroupsToSubjectResponseBodyType"/>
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
@XmlRootElement(name = "AssociateUserGroupsToSubjectResponse")
public class AssociateUserGroupsToSubjectResponse
    extends XMessage
{

    // Required in the schema but not enforced here, so a null body is possible.
    @XmlElement(name = "Body", required = true)
    protected AssociateUserGroupsToSubjectResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AssociateUserGroupsToSubjectResponseBodyType }
     *     
     */
    public AssociateUserGroupsToSubjectResponseBodyType getBody() {
        // May return null when the body is absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssociateUserGroupsToSubjectResponseBodyType }
     *     
     */
    public void setBody(AssociateUserGroupsToSubjectResponseBodyType value) {
        this.body = value;
    }

}
