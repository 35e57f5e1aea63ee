package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteSecurityProfileRequestBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DeleteSecurityProfileRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}DeleteResourceRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SecurityProfileKey" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}SecurityProfileKeyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteSecurityProfileRequestBodyType", propOrder = {
    "securityProfileKey"
})
public class DeleteSecurityProfileRequestBodyType
    extends DeleteResourceRequestBody
{

    // The delete request identifies the profile by key alone. Leaving the key null yields a
    // document without a SecurityProfileKey element.
    @XmlElement(name = "SecurityProfileKey", required = true)
    protected SecurityProfileKeyType securityProfileKey;

    /**
     * Gets the value of the securityProfileKey property.
     *
     * @return
     *     possible object is
     *     {@link SecurityProfileKeyType }
     *
     */
    public SecurityProfileKeyType getSecurityProfileKey() {
        // This returns null if no key was supplied.
        return securityProfileKey;
    }

    /**
     * Sets the value of the securityProfileKey property.
     *
     * @param value
     *     allowed object is
     *     {@link SecurityProfileKeyType }
     *
     */
    public void setSecurityProfileKey(SecurityProfileKeyType value) {
        // The setter stores the reference. The same key object may be shared with other messages.
        this.securityProfileKey = value;
    }

}
