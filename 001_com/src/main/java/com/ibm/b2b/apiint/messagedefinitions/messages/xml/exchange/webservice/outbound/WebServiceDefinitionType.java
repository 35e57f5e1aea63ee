package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ProtocolDefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebServiceDefinitionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="WebServiceDefinitionType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}ProtocolDefinitionType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="wsdl" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/&gt;
 *         &lt;element name="wsdlRequestURL" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceDefinitionType", propOrder = {
    "wsdl",
    "wsdlRequestURL"
})
public class WebServiceDefinitionType
    extends ProtocolDefinitionType
{

    // The WSDL bytes are serialised as base64Binary. The element is required, so a null array can
    // lead to a document that fails schema validation.
    @XmlElement(required = true)
    protected byte[] wsdl;
    // The URL is stored as a plain String. The anyURI schema type is only a hint for schema
    // generation, so nothing checks the format on set.
    @XmlSchemaType(name = "anyURI")
    protected String wsdlRequestURL;

    /**
     * Gets the value of the wsdl property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getWsdl() {
        // This returns the stored array itself and does not copy it. Changes the caller makes to
        // the array also change this object's content.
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
        // The array is stored as passed in, without a copy, so later writes by the caller show up
        // here.
        this.wsdl = value;
    }

    /**
     * Gets the value of the wsdlRequestURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWsdlRequestURL() {
        return wsdlRequestURL;
    }

    /**
     * Sets the value of the wsdlRequestURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWsdlRequestURL(String value) {
        this.wsdlRequestURL = value;
    }

}
