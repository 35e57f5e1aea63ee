package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity API Resource model
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="Message">
 *       &lt;sequence>
 *         &lt;element name="Body" type="ResetPasswordResponseBodyType"/>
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
@XmlRootElement(name = "ResetPasswordResponse")
public class ResetPasswordResponse
        extends XMessage {

    // Same rule as the request: the Body is required in the schema but may be null if validation
    // is off.
    @XmlElement(name = "Body", required = true)
    protected ResetPasswordResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ResetPasswordResponseBodyType }
     *     
     */
    public ResetPasswordResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResetPasswordResponseBodyType }
     *     
     */
    public void setBody(ResetPasswordResponseBodyType value) {
        this.body = value;
    }

}
