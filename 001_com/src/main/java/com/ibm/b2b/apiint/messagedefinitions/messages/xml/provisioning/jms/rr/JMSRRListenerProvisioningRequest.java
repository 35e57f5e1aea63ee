package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.rr;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.JMSListenerProvisioningRequestType;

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
 *     &lt;extension base="JMSListenerProvisioningRequestType">
 *       &lt;sequence>
 *         &lt;element name="replyToDestinationName" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "replyToDestinationName"
})
@XmlRootElement(name = "JMSRRListenerProvisioningRequest")
public class JMSRRListenerProvisioningRequest
    extends JMSListenerProvisioningRequestType
{

    // The only field the request-reply variant adds; it is marshalled after all seven inherited
    // elements.
    @XmlElement(required = true)
    protected String replyToDestinationName;

    /**
     * Gets the value of the replyToDestinationName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReplyToDestinationName() {
        // Null until set; the base getters cover the inherited fields.
        return replyToDestinationName;
    }

    /**
     * Sets the value of the replyToDestinationName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReplyToDestinationName(String value) {
        // No check is made that this destination differs from the inherited destinationName.
        this.replyToDestinationName = value;
    }

}
