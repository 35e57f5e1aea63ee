package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CreateSecurityProfileResponseBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CreateSecurityProfileResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}CreateResourceResponseBody">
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
@XmlType(name = "CreateSecurityProfileResponseBodyType", propOrder = {
    "securityProfileKey"
})
public class CreateSecurityProfileResponseBodyType
    extends CreateResourceResponseBody
{

    // The key identifies the created profile. Null means the response does not match the schema.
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
        // This returns null if the key element was missing.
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
        // The setter stores the reference directly, with no copy.
        this.securityProfileKey = value;
    }

}
