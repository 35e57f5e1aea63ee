package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p/>
 * <p/>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/provisioning}Body"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ProvisioningResponse")
public class ProvisioningResponse extends XMessage {

    // Body is mandatory in the response, unlike in the request. A null value omits the element and
    // breaks schema validity.
    @XmlElement(name = "Body", required = true)
    protected ProvisioningResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link ProvisioningResponseBodyType }
     * 
     */
    public ProvisioningResponseBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link ProvisioningResponseBodyType }
     * 
     */
    public void setBody(ProvisioningResponseBodyType value) {
        this.body = value;
    }

}
