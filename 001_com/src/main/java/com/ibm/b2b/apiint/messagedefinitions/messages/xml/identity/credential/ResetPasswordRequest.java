package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identity API resource model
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
 *         &lt;element name="Body" type="ResetPasswordRequestBodyType"/>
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
@XmlRootElement(name = "ResetPasswordRequest")
public class ResetPasswordRequest
        extends XMessage {

    // Required in the schema, but unmarshalling does not check it unless a schema is set, so the
    // body can be null after reading a bad message.
    @XmlElement(name = "Body", required = true)
    protected ResetPasswordRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ResetPasswordRequestBodyType }
     *     
     */
    public ResetPasswordRequestBodyType getBody() {
        // Null until setBody is called or a Body element is read.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ResetPasswordRequestBodyType }
     *     
     */
    public void setBody(ResetPasswordRequestBodyType value) {
        this.body = value;
    }

}
