package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}Body"/>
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
@XmlRootElement(name = "CredentialStateChangeResponse")
public class CredentialStateChangeResponse extends XMessage {

    // Body is mandatory in the schema. A null value marshals to a message with no Body element.
    @XmlElement(name = "Body", required = true)
    protected CredentialStateChangeResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return possible object is {@link CredentialStateChangeResponseBodyType }
     *
     */
    public CredentialStateChangeResponseBodyType getBody() {
        // Returns null if the response had no Body element.
        return this.body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *            allowed object is {@link CredentialStateChangeResponseBodyType }
     *
     */
    public void setBody(final CredentialStateChangeResponseBodyType value) {
        this.body = value;
    }

}
