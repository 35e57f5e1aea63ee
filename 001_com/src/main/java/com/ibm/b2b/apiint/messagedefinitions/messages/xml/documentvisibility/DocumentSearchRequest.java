package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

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
 *         &lt;element name="Body" type="DocumentSearchRequestBody"/>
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
@XmlRootElement(name = "DocumentSearchRequest")
public class DocumentSearchRequest
    extends ReqXMessage
{

    // Body is required and is marshalled after the elements inherited from ReqXMessage, following
    // the extension sequence. It stays null until it is set.
    @XmlElement(name = "Body", required = true)
    protected DocumentSearchRequestBody body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link DocumentSearchRequestBody }
     *     
     */
    public DocumentSearchRequestBody getBody() {
        // Returns null if no Body was set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link DocumentSearchRequestBody }
     *     
     */
    public void setBody(DocumentSearchRequestBody value) {
        this.body = value;
    }

}
