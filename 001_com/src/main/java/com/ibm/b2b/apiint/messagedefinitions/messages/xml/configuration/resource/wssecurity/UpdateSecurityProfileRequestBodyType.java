package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Contains the security profile to be modified.
 *
 *
 * <p>Java class for UpdateSecurityProfileRequestBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UpdateSecurityProfileRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="UpdateResourceRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SecurityProfile" type="SecurityProfileType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateSecurityProfileRequestBodyType", propOrder = {
    "securityProfile"
})
public class UpdateSecurityProfileRequestBodyType
    extends UpdateResourceRequestBody
{

    // The profile to modify. It holds both the key fields inherited from SecurityProfileKeyType
    // and the new settings, and it can be null after unmarshal because required=true is not
    // enforced.
    @XmlElement(name = "SecurityProfile", required = true)
    protected SecurityProfileType securityProfile;

    /**
     * Gets the value of the securityProfile property.
     *
     * @return
     *     possible object is
     *     {@link SecurityProfileType }
     *
     */
    public SecurityProfileType getSecurityProfile() {
        // Can be null, so check before use.
        return securityProfile;
    }

    /**
     * Sets the value of the securityProfile property.
     *
     * @param value
     *     allowed object is
     *     {@link SecurityProfileType }
     *
     */
    public void setSecurityProfile(SecurityProfileType value) {
        // Every boolean flag on the profile is always marshalled, so leaving one unset sends
        // false, not "unchanged".
        this.securityProfile = value;
    }

}
