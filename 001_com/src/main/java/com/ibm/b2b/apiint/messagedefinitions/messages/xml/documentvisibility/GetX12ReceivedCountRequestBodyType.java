package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetX12ReceivedCountRequestBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetX12ReceivedCountRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Session" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetX12ReceivedCountRequestBodyType", propOrder = { "session" })
public class GetX12ReceivedCountRequestBodyType
{

    // Session is the only field in this body and is required by the schema, but it is not checked
    // when set.
    @XmlElement(name = "Session", required = true)
    protected String session;

    /**
     * Gets the value of the session property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSession() {
        // Returns null if the Session element was absent.
        return session;
    }

    /**
     * Sets the value of the session property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSession(String value) {
        this.session = value;
    }

}
