package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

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
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="ExecuteInteractionProfilesRequestBodyType"/>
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
@XmlRootElement(name = "ExecuteInteractionProfilesRequest")
public class ExecuteInteractionProfilesRequest
    extends XMessage
{

    // Required; a body that is still null is simply omitted on marshal.
    @XmlElement(name = "Body", required = true)
    protected ExecuteInteractionProfilesRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ExecuteInteractionProfilesRequestBodyType }
     *     
     */
    public ExecuteInteractionProfilesRequestBodyType getBody() {
        // Null for a newly built request until setBody is called.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExecuteInteractionProfilesRequestBodyType }
     *     
     */
    public void setBody(ExecuteInteractionProfilesRequestBodyType value) {
        // Stores the given object by reference, without copying.
        this.body = value;
    }

}
