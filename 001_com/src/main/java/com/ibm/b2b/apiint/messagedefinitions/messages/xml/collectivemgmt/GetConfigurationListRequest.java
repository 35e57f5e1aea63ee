package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Request to the CM to retrieve the list of configurations defined in the system.
 * 
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Body"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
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
@XmlRootElement(name = "GetConfigurationListRequest")
public class GetConfigurationListRequest
    extends XMessage {

    // The Body element is required even for a list request, so a body object must be set before
    // marshalling.
    @XmlElement(name = "Body", required = true)
    protected GetConfigurationListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetConfigurationListRequestBodyType }
     *     
     */
    public GetConfigurationListRequestBodyType getBody() {
        // Returns null until a body is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetConfigurationListRequestBodyType }
     *     
     */
    public void setBody(GetConfigurationListRequestBodyType value) {
        // Stores the reference as given; no copy is made.
        this.body = value;
    }

}
