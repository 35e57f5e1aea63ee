package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CredentialStateChangeRequestBodyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="CredentialStateChangeRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element name="credentialId" type="{http://www.w3.org/2001/XMLSchema}NCName"/>
 *         &lt;element name="state" type="{http://www.w3.org/2001/XMLSchema}NCName"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialStateChangeRequestBodyType", propOrder = { "credentialId","state" })
public class CredentialStateChangeRequestBodyType extends XIdentityMessageRequestBody {

    // These elements are declared locally and are named after the Java field, so they are written
    // as lowercase credentialId and state. Renaming either field changes the XML element name.
    @XmlElement(required = true)
    protected String credentialId;

    // The schema types state as NCName, but it is held as a free String, so this class applies no
    // value check.
    @XmlElement(required = true)
    protected String state;

    /**
     * Gets the value of the credentialId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCredentialId() {
        return this.credentialId;
    }

    /**
     * Sets the value of the credentialId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCredentialId(final String value) {
        this.credentialId = value;
    }

    /**
     * Gets the value of the state property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getState() {
        // Returns the state exactly as received, with no normalisation.
        return this.state;
    }

    /**
     * Sets the value of the state property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setState(final String value) {
        this.state = value;
    }

}
