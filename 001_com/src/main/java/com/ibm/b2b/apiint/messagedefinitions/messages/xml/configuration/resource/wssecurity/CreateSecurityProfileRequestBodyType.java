package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CreateSecurityProfileRequestBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CreateSecurityProfileRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}CreateResourceRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SecurityProfile" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}SecurityProfileType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateSecurityProfileRequestBodyType", propOrder = {
    "securityProfile"
})
public class CreateSecurityProfileRequestBodyType
    extends CreateResourceRequestBody
{

    // The schema marks the profile as required, but the field defaults to null. An unset profile
    // is left out of the output.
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
        // This returns null until the profile is set or unmarshalled.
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
        // The setter stores the reference as passed, so later changes to the profile show up in
        // this body.
        this.securityProfile = value;
    }

}
