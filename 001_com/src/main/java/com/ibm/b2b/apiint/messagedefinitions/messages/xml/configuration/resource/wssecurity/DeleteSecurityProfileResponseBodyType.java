package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteSecurityProfileResponseBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DeleteSecurityProfileResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}DeleteResourceResponseBody">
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
@XmlType(name = "DeleteSecurityProfileResponseBodyType", propOrder = {
    "securityProfileKey"
})
public class DeleteSecurityProfileResponseBodyType
    extends DeleteResourceResponseBody
{

    // This field is required by the schema but starts out null. Marshalling leaves it out until it
    // is set.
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
        // This returns null when the key is missing from the input.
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
        // The setter stores the reference directly.
        this.securityProfileKey = value;
    }

}
