package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ProtocolSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.inbound.WebServiceInboundSettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice.outbound.WebServiceOutboundSettingsType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServiceSettingsType", propOrder = {
    "businessOperations",
    "uniqueURI",
    "enableMTOM",
    "handleBusinessProcessErrorsInSOAPFault",
    "portName"
})
@XmlSeeAlso({
    WebServiceOutboundSettingsType.class,
    WebServiceInboundSettingsType.class
})
public class WebServiceSettingsType
    extends ProtocolSettingsType
{

    // Required by the schema, but it is null until it is set or unmarshalled.
    @XmlElement(required = true)
    protected BusinessOperationsType businessOperations;
    @XmlElement(name = "UniqueURI", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice")
    protected String uniqueURI;
    @XmlElement(defaultValue = "false")
    protected boolean enableMTOM;
    // Boxed, so null means absent rather than false; callers must check for null before unboxing.
    @XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/webservice", defaultValue = "false")
    protected Boolean handleBusinessProcessErrorsInSOAPFault;
    // Has no namespace override, so it uses the package namespace.
    protected String portName;

    /**
     * Gets the value of the businessOperations property.
     * 
     * @return
     *     possible object is
     *     {@link BusinessOperationsType }
     *     
     */
    public BusinessOperationsType getBusinessOperations() {
        return businessOperations;
    }

    /**
     * Sets the value of the businessOperations property.
     * 
     * @param value
     *     allowed object is
     *     {@link BusinessOperationsType }
     *     
     */
    public void setBusinessOperations(BusinessOperationsType value) {
        this.businessOperations = value;
    }

    /**
     * Gets the value of the uniqueURI property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUniqueURI() {
        return uniqueURI;
    }

    /**
     * Sets the value of the uniqueURI property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUniqueURI(String value) {
        this.uniqueURI = value;
    }

    /**
     * Gets the value of the enableMTOM property.
     * 
     */
    public boolean isEnableMTOM() {
        return enableMTOM;
    }

    /**
     * Sets the value of the enableMTOM property.
     * 
     */
    public void setEnableMTOM(boolean value) {
        this.enableMTOM = value;
    }

    /**
     * Gets the value of the handleBusinessProcessErrorsInSOAPFault property.
     * 
     */
    public Boolean isHandleBusinessProcessErrorsInSOAPFault() {
        // Can return null, so unboxing it directly into a boolean throws a NullPointerException.
        return handleBusinessProcessErrorsInSOAPFault;
    }

    /**
     * Sets the value of the handleBusinessProcessErrorsInSOAPFault property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHandleBusinessProcessErrorsInSOAPFault(Boolean value) {
        this.handleBusinessProcessErrorsInSOAPFault = value;
    }

    /**
     * Gets the value of the portName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Sets the value of the portName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPortName(String value) {
        this.portName = value;
    }

}
