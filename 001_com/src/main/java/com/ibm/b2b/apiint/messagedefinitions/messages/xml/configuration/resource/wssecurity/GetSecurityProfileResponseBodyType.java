package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetSecurityProfileResponseBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetSecurityProfileResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="GetResourceResponseBody">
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
@XmlType(name = "GetSecurityProfileResponseBodyType", propOrder = {
    "securityProfile"
})
public class GetSecurityProfileResponseBodyType
    extends GetResourceResponseBody
{

    // Holds exactly one profile. The schema requires it, but JAXB does not enforce that on
    // unmarshal, so the field can still be null.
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
        // Can be null when the element was missing from the input, so check before use.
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
        // Any value is accepted as is, including null, with no checks.
        this.securityProfile = value;
    }

}
