package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceResponse;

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
 *     &lt;extension base="GetResourceResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetSecurityProfileResponseBodyType"/>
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
@XmlRootElement(name = "GetSecurityProfileResponse")
public class GetSecurityProfileResponse
    extends GetResourceResponse
{

    // JAXB does not check required=true when unmarshalling, so body is null whenever the response
    // has no Body element.
    @XmlElement(name = "Body", required = true)
    protected GetSecurityProfileResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link GetSecurityProfileResponseBodyType }
     *
     */
    public GetSecurityProfileResponseBodyType getBody() {
        // May return null, so guard against it before reading the profile.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link GetSecurityProfileResponseBodyType }
     *
     */
    public void setBody(GetSecurityProfileResponseBodyType value) {
        // Stored as given; null leaves the Body element out of the output.
        this.body = value;
    }

}
