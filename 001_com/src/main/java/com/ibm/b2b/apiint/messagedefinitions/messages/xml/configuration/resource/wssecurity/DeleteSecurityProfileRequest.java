package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.DeleteResourceRequest;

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
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}DeleteResourceRequest">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}DeleteSecurityProfileRequestBodyType"/>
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
@XmlRootElement(name = "DeleteSecurityProfileRequest")
public class DeleteSecurityProfileRequest
    extends DeleteResourceRequest
{

    // The delete request, like the create one, can only appear as its own root element, because
    // its type is anonymous.
    @XmlElement(name = "Body", required = true)
    protected DeleteSecurityProfileRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link DeleteSecurityProfileRequestBodyType }
     *
     */
    public DeleteSecurityProfileRequestBodyType getBody() {
        // This returns null when the Body element is absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link DeleteSecurityProfileRequestBodyType }
     *
     */
    public void setBody(DeleteSecurityProfileRequestBodyType value) {
        // The setter stores the reference as given, with no copy.
        this.body = value;
    }

}
