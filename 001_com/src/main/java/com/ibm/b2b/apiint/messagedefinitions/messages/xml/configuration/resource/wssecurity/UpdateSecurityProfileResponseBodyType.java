package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for UpdateSecurityProfileResponseBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateSecurityProfileResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceResponseBody">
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
@XmlType(name = "UpdateSecurityProfileResponseBodyType", propOrder = {
    "securityProfileKey"
})
public class UpdateSecurityProfileResponseBodyType
    extends UpdateResourceResponseBody
{

    // Required by the schema. A null key still marshals without error unless a schema is set on
    // the marshaller.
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
        // Null until it is set or unmarshalled from a SecurityProfileKey element.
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
        // Keeps the caller's instance rather than a copy.
        this.securityProfileKey = value;
    }

}
