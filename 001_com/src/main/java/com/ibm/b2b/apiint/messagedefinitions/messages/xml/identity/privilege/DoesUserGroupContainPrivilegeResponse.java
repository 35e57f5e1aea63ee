package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This message tells the caller whether the privilege exists for the requested user groups.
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
 *         &lt;element name="Body" type="DoesUserGroupContainPrivilegeResponseBodyType"/>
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
@XmlRootElement(name = "DoesUserGroupContainPrivilegeResponse")
public class DoesUserGroupContainPrivilegeResponse
    extends XMessage
{

    // Required Body; without it the response carries no answer.
    @XmlElement(name = "Body", required = true)
    protected DoesUserGroupContainPrivilegeResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DoesUserGroupContainPrivilegeResponseBodyType }
     *     
     */
    public DoesUserGroupContainPrivilegeResponseBodyType getBody() {
        // Null if unset or absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DoesUserGroupContainPrivilegeResponseBodyType }
     *     
     */
    public void setBody(DoesUserGroupContainPrivilegeResponseBodyType value) {
        // Accepts null.
        this.body = value;
    }

}
