package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.privilege;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This message acknowledges to the caller routine what the request status of their call is and carries the privileges found for the subject.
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
 *         &lt;element name="Body" type="GetPrivilegesResponseBodyType"/>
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
@XmlRootElement(name = "GetPrivilegesResponse")
public class GetPrivilegesResponse
    extends XMessage
{

    // Required Body holding status and the privilege list.
    @XmlElement(name = "Body", required = true)
    protected GetPrivilegesResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetPrivilegesResponseBodyType }
     *     
     */
    public GetPrivilegesResponseBodyType getBody() {
        // Null if unset or absent.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetPrivilegesResponseBodyType }
     *     
     */
    public void setBody(GetPrivilegesResponseBodyType value) {
        // Accepts null.
        this.body = value;
    }

}
