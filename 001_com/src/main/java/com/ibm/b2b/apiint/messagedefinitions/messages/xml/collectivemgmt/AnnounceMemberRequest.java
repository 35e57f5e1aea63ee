package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to announce a member into the collective manager. Includes
 * information so that a new registration entry can be created for the member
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
@XmlRootElement(name = "AnnounceMemberRequest")
public class AnnounceMemberRequest
    extends ReqXMessage
{

    // The body is the only element of this root and the schema requires it. With field access,
    // JAXB writes whatever this field holds, so a null body marshals with no Body element and
    // fails schema validation rather than in this class.
    @XmlElement(name = "Body", required = true)
    protected AnnounceMemberRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link AnnounceMemberRequestBodyType }
     *     
     */
    public AnnounceMemberRequestBodyType getBody() {
        // Returns null until a body is set or unmarshalled; nothing here creates one.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link AnnounceMemberRequestBodyType }
     *     
     */
    public void setBody(AnnounceMemberRequestBodyType value) {
        // Stores the reference as given, so later changes to the body object show up in this
        // message.
        this.body = value;
    }

}
