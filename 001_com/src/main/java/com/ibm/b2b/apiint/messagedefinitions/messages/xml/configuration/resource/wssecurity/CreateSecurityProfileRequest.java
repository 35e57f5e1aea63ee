package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceRequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}CreateResourceRequest">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}CreateSecurityProfileRequestBodyType"/>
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
@XmlRootElement(name = "CreateSecurityProfileRequest")
public class CreateSecurityProfileRequest
    extends CreateResourceRequest
{

    // Because the type is anonymous (name = ""), this class can only appear as the root element
    // "CreateSecurityProfileRequest". It cannot be referenced as a named type.
    @XmlElement(name = "Body", required = true)
    protected CreateSecurityProfileRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link CreateSecurityProfileRequestBodyType }
     *
     */
    public CreateSecurityProfileRequestBodyType getBody() {
        // This returns null if Body is absent. Callers should check before reading the profile.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link CreateSecurityProfileRequestBodyType }
     *
     */
    public void setBody(CreateSecurityProfileRequestBodyType value) {
        // The setter stores the reference directly, with no copy.
        this.body = value;
    }

}
