package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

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
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetX12ReceivedCountResponseBodyType"/>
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
@XmlRootElement(name = "GetX12ReceivedCountResponse")
public class GetX12ReceivedCountResponse
    extends XMessage
{

    @XmlElement(name = "Body", required = true)
    protected GetX12ReceivedCountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link GetX12ReceivedCountResponseBodyType }
     * 
     */
    public GetX12ReceivedCountResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link GetX12ReceivedCountResponseBodyType }
     * 
     */
    public void setBody(GetX12ReceivedCountResponseBodyType value) {
        this.body = value;
    }

}
