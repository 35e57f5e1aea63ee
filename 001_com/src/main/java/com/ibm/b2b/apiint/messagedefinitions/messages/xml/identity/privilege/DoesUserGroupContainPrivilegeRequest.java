package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This message checks if an system has a particular privilege attached to it for an array of user groups
 * 
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="DoesUserGroupContainPrivilegeRequestBodyType"/>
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
@XmlRootElement(name = "DoesUserGroupContainPrivilegeRequest")
public class DoesUserGroupContainPrivilegeRequest
    extends XMessage
{

    // Required Body; null leaves the request without its only content element.
    @XmlElement(name = "Body", required = true)
    protected DoesUserGroupContainPrivilegeRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DoesUserGroupContainPrivilegeRequestBodyType }
     *     
     */
    public DoesUserGroupContainPrivilegeRequestBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DoesUserGroupContainPrivilegeRequestBodyType }
     *     
     */
    public void setBody(DoesUserGroupContainPrivilegeRequestBodyType value) {
        // Accepts null.
        this.body = value;
    }

}
