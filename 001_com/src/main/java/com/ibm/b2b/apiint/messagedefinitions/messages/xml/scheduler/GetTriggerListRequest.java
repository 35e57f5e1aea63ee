package com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler;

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
 *     &lt;extension base="ReqXMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetTriggerListRequestBodyType"/>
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
@XmlRootElement(name = "GetTriggerListRequest")
public class GetTriggerListRequest
    extends ReqXMessage
{

    // Required; the body holds all paging and filter settings.
    @XmlElement(name = "Body", required = true)
    protected GetTriggerListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetTriggerListRequestBodyType }
     *     
     */
    public GetTriggerListRequestBodyType getBody() {
        // Null for a newly built request until setBody is called.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetTriggerListRequestBodyType }
     *     
     */
    public void setBody(GetTriggerListRequestBodyType value) {
        // Stores the given object by reference, without copying.
        this.body = value;
    }

}
