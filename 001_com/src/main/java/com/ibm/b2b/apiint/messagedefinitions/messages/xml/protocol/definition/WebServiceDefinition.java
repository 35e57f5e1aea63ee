package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.definition;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ProtocolDefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Web service definition object.
 * 			
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}ProtocolDefinitionType">
 *       &lt;sequence>
 *         &lt;element name="wsdl" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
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
    "wsdl"
})
@XmlRootElement(name = "WebServiceDefinition")
public class WebServiceDefinition
    extends ProtocolDefinitionType {

    // Binds to base64Binary: the bytes are base64 encoded on output and decoded on input, and the
    // array is stored as given, not copied.
    @XmlElement(required = true)
    protected byte[] wsdl;

    /**
     * Gets the value of the wsdl property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getWsdl() {
        // Returns the stored array itself, so changes to it alter this object.
        return wsdl;
    }

    /**
     * Sets the value of the wsdl property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setWsdl(byte[] value) {
        this.wsdl = value;
    }

}
