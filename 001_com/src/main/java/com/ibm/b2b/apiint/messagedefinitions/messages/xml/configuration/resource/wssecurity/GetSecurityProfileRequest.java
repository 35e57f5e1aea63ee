package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceRequest;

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
 *     &lt;extension base="GetResourceRequest">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetSecurityProfileRequestBodyType"/>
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
@XmlRootElement(name = "GetSecurityProfileRequest")
public class GetSecurityProfileRequest
    extends GetResourceRequest
{

    // required=true is not enforced when unmarshalling, so body can be null after reading a
    // request that lacks the Body element.
    @XmlElement(name = "Body", required = true)
    protected GetSecurityProfileRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link GetSecurityProfileRequestBodyType }
     *
     */
    public GetSecurityProfileRequestBodyType getBody() {
        // May return null, so check before reading the key from the body.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link GetSecurityProfileRequestBodyType }
     *
     */
    public void setBody(GetSecurityProfileRequestBodyType value) {
        // No validation is done, and a null value just drops the Body element from the marshalled
        // output.
        this.body = value;
    }

}
