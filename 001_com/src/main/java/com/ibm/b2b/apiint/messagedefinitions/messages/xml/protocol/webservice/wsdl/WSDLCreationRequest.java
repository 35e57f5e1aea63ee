package com.ibm.b2b.apiint.messagedefinitions.messages.xml.protocol.webservice.wsdl;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Web service creation request object.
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
 *         &lt;element name="UniqueUri" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TradingPartnerId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="WebServiceId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ExchangeId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReceiverId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="hostName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="enableWSPolicy" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="true"/>
 *         &lt;element name="soapVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "uniqueUri",
    "tradingPartnerId",
    "webServiceId",
    "exchangeId",
    "receiverId",
    "hostName",
    "enableWSPolicy",
    "soapVersion"
})
@XmlRootElement(name = "WSDLCreationRequest")
public class WSDLCreationRequest
    extends XMessage
{

    // Every element of the request is optional, so any field may be null and is then left out of
    // the XML.
    @XmlElement(name = "UniqueUri")
    protected String uniqueUri;
    @XmlElement(name = "TradingPartnerId")
    protected String tradingPartnerId;
    @XmlElement(name = "WebServiceId")
    protected String webServiceId;
    @XmlElement(name = "ExchangeId")
    protected String exchangeId;
    @XmlElement(name = "ReceiverId")
    protected String receiverId;
    // No XmlElement name here, so the element name is taken from the field name, hostName, unlike
    // the capitalised fields above.
    protected String hostName;
    // The default of true only applies when the element is present but empty; if it is absent the
    // field stays null, so callers must treat null as unset rather than false.
    @XmlElement(defaultValue = "true")
    protected Boolean enableWSPolicy;
    // Kept as a free string; no set of allowed SOAP versions is enforced here.
    protected String soapVersion;

    /**
     * Gets the value of the uniqueUri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUniqueUri() {
        return uniqueUri;
    }

    /**
     * Sets the value of the uniqueUri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUniqueUri(String value) {
        this.uniqueUri = value;
    }

    /**
     * Gets the value of the tradingPartnerId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTradingPartnerId() {
        return tradingPartnerId;
    }

    /**
     * Sets the value of the tradingPartnerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTradingPartnerId(String value) {
        this.tradingPartnerId = value;
    }

    /**
     * Gets the value of the webServiceId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWebServiceId() {
        return webServiceId;
    }

    /**
     * Sets the value of the webServiceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWebServiceId(String value) {
        this.webServiceId = value;
    }

    /**
     * Gets the value of the exchangeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * Sets the value of the exchangeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExchangeId(String value) {
        this.exchangeId = value;
    }

    /**
     * Gets the value of the receiverId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReceiverId() {
        return receiverId;
    }

    /**
     * Sets the value of the receiverId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReceiverId(String value) {
        this.receiverId = value;
    }

    /**
     * Gets the value of the hostName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the value of the hostName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * Gets the value of the enableWSPolicy property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableWSPolicy() {
        // May return null when the element was absent, so unboxing it directly can throw a
        // NullPointerException.
        return enableWSPolicy;
    }

    /**
     * Sets the value of the enableWSPolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableWSPolicy(Boolean value) {
        this.enableWSPolicy = value;
    }

    /**
     * Gets the value of the soapVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoapVersion() {
        return soapVersion;
    }

    /**
     * Sets the value of the soapVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoapVersion(String value) {
        this.soapVersion = value;
    }

}
