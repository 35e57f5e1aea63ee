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
 *         &lt;element name="Body" type="ExecuteInteractionProfilesResponseBodyType"/>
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
@XmlRootElement(name = "ExecuteInteractionProfilesResponse")
public class ExecuteInteractionProfilesResponse
    extends XMessage
{

    // Required; JAXB writes nothing for it while it is null.
    @XmlElement(name = "Body", required = true)
    protected ExecuteInteractionProfilesResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ExecuteInteractionProfilesResponseBodyType }
     *     
     */
    public ExecuteInteractionProfilesResponseBodyType getBody() {
        // Null until set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExecuteInteractionProfilesResponseBodyType }
     *     
     */
    public void setBody(ExecuteInteractionProfilesResponseBodyType value) {
        // Stores the given object by reference, without copying.
        this.body = value;
    }

}
