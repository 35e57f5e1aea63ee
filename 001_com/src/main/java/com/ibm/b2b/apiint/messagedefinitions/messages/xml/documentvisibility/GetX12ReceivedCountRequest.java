package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="ReqXMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetX12ReceivedCountRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetX12ReceivedCountRequest")
public class GetX12ReceivedCountRequest
    extends ReqXMessage
{

    // The required Body element, bound directly to this field.
    @XmlElement(name = "Body", required = true)
    protected GetX12ReceivedCountRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetX12ReceivedCountRequestBodyType }
     * 
     */
    public GetX12ReceivedCountRequestBodyType getBody() {
        // Returns null when no body was set.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetX12ReceivedCountRequestBodyType }
     * 
     */
    public void setBody(GetX12ReceivedCountRequestBodyType value) {
        this.body = value;
    }

}
