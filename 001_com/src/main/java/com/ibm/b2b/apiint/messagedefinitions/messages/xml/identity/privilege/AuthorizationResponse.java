package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This message acknowledges to the caller routine what the request status of their call is.
 * 
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="AuthorizationResponseBodyType"/>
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
@XmlRootElement(name = "AuthorizationResponse")
public class AuthorizationResponse
    extends XMessage
{

    // Required Body element; a null body marshals without it and the document no longer matches
    // the schema.
    @XmlElement(name = "Body", required = true)
    protected AuthorizationResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AuthorizationResponseBodyType }
     *     
     */
    public AuthorizationResponseBodyType getBody() {
        // Null if the response was built without a body or received without one.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthorizationResponseBodyType }
     *     
     */
    public void setBody(AuthorizationResponseBodyType value) {
        // Replaces the whole body; there is no merging of fields.
        this.body = value;
    }

}
