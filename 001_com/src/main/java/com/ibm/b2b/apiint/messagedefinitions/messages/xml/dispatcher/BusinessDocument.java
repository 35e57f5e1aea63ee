package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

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
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/dispatcher}BusinessDocumentBodyType"/>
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
@XmlRootElement(name = "BusinessDocument")
public class BusinessDocument
    extends XMessage
{

    // Body is the only element this root adds after the XMessage content. propOrder places it
    // after the inherited elements.
    @XmlElement(name = "Body", required = true)
    protected BusinessDocumentBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessDocumentBodyType }
     *     
     */
    public BusinessDocumentBodyType getBody() {
        // Null until it is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessDocumentBodyType }
     *     
     */
    public void setBody(BusinessDocumentBodyType value) {
        // Stores the caller's reference without copying it.
        this.body = value;
    }

}
