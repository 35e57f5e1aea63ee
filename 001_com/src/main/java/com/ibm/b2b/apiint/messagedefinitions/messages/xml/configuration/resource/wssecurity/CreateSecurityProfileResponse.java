package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.CreateResourceResponse;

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
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}CreateResourceResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}CreateSecurityProfileResponseBodyType"/>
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
@XmlRootElement(name = "CreateSecurityProfileResponse")
public class CreateSecurityProfileResponse
    extends CreateResourceResponse
{

    // A create response wraps a body that holds only the new profile's key.
    @XmlElement(name = "Body", required = true)
    protected CreateSecurityProfileResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link CreateSecurityProfileResponseBodyType }
     *
     */
    public CreateSecurityProfileResponseBodyType getBody() {
        // This returns null when the response had no Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link CreateSecurityProfileResponseBodyType }
     *
     */
    public void setBody(CreateSecurityProfileResponseBodyType value) {
        // The setter stores the reference unchanged. Passing null removes Body from the output.
        this.body = value;
    }

}
