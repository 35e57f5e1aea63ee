package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/wssecurity}UpdateSecurityProfileResponseBodyType"/>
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
@XmlRootElement(name = "UpdateSecurityProfileResponse")
public class UpdateSecurityProfileResponse
    extends UpdateResourceResponse
{

    // Required by the schema, so a marshalled message always carries a Body element. JAXB does not
    // check this on its own, and a null body is only caught if schema validation is enabled.
    @XmlElement(name = "Body", required = true)
    protected UpdateSecurityProfileResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateSecurityProfileResponseBodyType }
     *     
     */
    public UpdateSecurityProfileResponseBodyType getBody() {
        // Returns null until setBody is called or an unmarshalled document supplies a Body.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateSecurityProfileResponseBodyType }
     *     
     */
    public void setBody(UpdateSecurityProfileResponseBodyType value) {
        // Stores the reference as given, so later changes to the body object show up in this
        // response.
        this.body = value;
    }

}
