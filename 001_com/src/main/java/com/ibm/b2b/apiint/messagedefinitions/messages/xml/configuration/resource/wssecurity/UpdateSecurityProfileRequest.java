package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="UpdateResourceRequest">
 *       &lt;sequence>
 *         &lt;element name="Body" type="UpdateSecurityProfileRequestBodyType"/>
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
@XmlRootElement(name = "UpdateSecurityProfileRequest")
public class UpdateSecurityProfileRequest
    extends UpdateResourceRequest
{

    // JAXB does not enforce required=true on unmarshal, so body can be null when the Body element
    // is missing.
    @XmlElement(name = "Body", required = true)
    protected UpdateSecurityProfileRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link UpdateSecurityProfileRequestBodyType }
     *
     */
    public UpdateSecurityProfileRequestBodyType getBody() {
        // May return null, so guard before reading the profile.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link UpdateSecurityProfileRequestBodyType }
     *
     */
    public void setBody(UpdateSecurityProfileRequestBodyType value) {
        // Stored without any check; null drops Body from the output.
        this.body = value;
    }

}
