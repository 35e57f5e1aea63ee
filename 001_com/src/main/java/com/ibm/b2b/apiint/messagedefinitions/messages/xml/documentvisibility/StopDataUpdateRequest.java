package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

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
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="StopDataUpdateRequestBodyType"/>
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
@XmlRootElement(name = "StopDataUpdateRequest")
public class StopDataUpdateRequest extends ReqXMessage {

    // Required in the schema; a request built through the factory has no body until one is set
    // here.
    @XmlElement(name = "Body", required = true)
    protected StopDataUpdateRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link StopDataUpdateRequestBodyType }
     * 
     */
    public StopDataUpdateRequestBodyType getBody() {
        // Returns null until a body is set or read in from XML.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link StopDataUpdateRequestBodyType }
     * 
     */
    public void setBody(StopDataUpdateRequestBodyType value) {
        this.body = value;
    }

}
