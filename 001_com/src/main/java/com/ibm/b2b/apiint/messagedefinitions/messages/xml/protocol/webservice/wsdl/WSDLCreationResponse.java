package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.webservice.wsdl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Web service creation response object.
 * 			
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="wsdl" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="wsdlRequestURL" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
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
    "wsdl",
    "wsdlRequestURL"
})
@XmlRootElement(name = "WSDLCreationResponse")
public class WSDLCreationResponse
    extends XMessage
{

    // Encoded as base64 in the XML; the array is held by reference.
    @XmlElement(required = true)
    protected byte[] wsdl;
    // Typed anyURI in the schema but kept as a String; no URI syntax check is done when setting
    // it.
    @XmlElement(required = true)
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
