package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceResponse;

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
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}DeleteResourceResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}DeleteSecurityProfileResponseBodyType"/>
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
@XmlRootElement(name = "DeleteSecurityProfileResponse")
public class DeleteSecurityProfileResponse
    extends DeleteResourceResponse
{

    // The delete response wraps a body that echoes the deleted profile's key.
    @XmlElement(name = "Body", required = true)
    protected DeleteSecurityProfileResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link DeleteSecurityProfileResponseBodyType }
     *
     */
    public DeleteSecurityProfileResponseBodyType getBody() {
        // This returns null if the response carried no Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link DeleteSecurityProfileResponseBodyType }
     *
     */
    public void setBody(DeleteSecurityProfileResponseBodyType value) {
        // The setter stores the reference unchanged.
        this.body = value;
    }

}
