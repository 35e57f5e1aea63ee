package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Create a Subject.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}CreateSubjectRequestBodyType"/>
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
@XmlRootElement(name = "CreateSubjectRequest")
public class CreateSubjectRequest
    extends XMessage
{

    // The required Body is not checked when it is set; null is accepted and omitted on output.
    @XmlElement(name = "Body", required = true)
    protected CreateSubjectRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link CreateSubjectRequestBodyType }
     *     
     */
    public CreateSubjectRequestBodyType getBody() {
        // Returns null until a body is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link CreateSubjectRequestBodyType }
     *     
     */
    public void setBody(CreateSubjectRequestBodyType value) {
        this.body = value;
    }

}
