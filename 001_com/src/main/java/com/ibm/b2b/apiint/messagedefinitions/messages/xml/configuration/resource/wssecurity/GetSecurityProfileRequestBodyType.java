package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * The security profile key containing the locally unique identifier of the security profile you want to retrieve.
 *
 *
 * <p>Java class for GetSecurityProfileRequestBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="GetSecurityProfileRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="GetResourceRequestBody">
 *       &lt;sequence>
 *         &lt;element name="SecurityProfileKey" type="SecurityProfileKeyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetSecurityProfileRequestBodyType", propOrder = {
    "securityProfileKey"
})
public class GetSecurityProfileRequestBodyType
    extends GetResourceRequestBody
{

    // This key picks out the one profile to fetch. JAXB does not enforce required=true at runtime,
    // so a null here means the request carries no key.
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
        // Can be null, so callers should check it before reading any identifier fields it inherits
        // from ResourceKeyType.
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
        // A full SecurityProfileType may be passed here as well, since it extends this key type.
        // If so, every one of its fields is marshalled along with the key.
        this.securityProfileKey = value;
    }

}
