package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.subject;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/subject}DeleteSubjectResponseBodyType"/>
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
@XmlRootElement(name = "DeleteSubjectResponse")
public class DeleteSubjectResponse
    extends XMessage
{

    // The required body is not enforced here; null is accepted.
    @XmlElement(name = "Body", required = true)
    protected DeleteSubjectResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DeleteSubjectResponseBodyType }
     *     
     */
    public DeleteSubjectResponseBodyType getBody() {
        // May return null when the body is absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeleteSubjectResponseBodyType }
     *     
     */
    public void setBody(DeleteSubjectResponseBodyType value) {
        this.body = value;
    }

}
