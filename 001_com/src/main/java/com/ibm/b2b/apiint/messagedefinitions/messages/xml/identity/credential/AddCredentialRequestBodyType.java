package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AddCredentialRequestBodyType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="AddCredentialRequestBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity}XIdentityMessageRequestBody">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}SubjectId"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/credential}Credential"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCredentialRequestBodyType", propOrder = { "subjectId","credential" })
public class AddCredentialRequestBodyType extends XIdentityMessageRequestBody {

    // SubjectId and Credential follow any elements inherited from XIdentityMessageRequestBody, in
    // propOrder order.
    @XmlElement(name = "SubjectId", required = true)
    protected String subjectId;

    // The declared type is the base CredentialInfoType. Through its @XmlSeeAlso list, JAXB can
    // also bind the certificate and user-id/password subclasses, which are marked with xsi:type.
    @XmlElement(name = "Credential", required = true)
    protected CredentialInfoType credential;

    /**
     * Gets the value of the subjectId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSubjectId() {
        return this.subjectId;
    }

    /**
     * Sets the value of the subjectId property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSubjectId(final String value) {
        this.subjectId = value;
    }

    /**
     * Gets the value of the credential property.
     *
     * @return possible object is {@link CredentialInfoType }
     *
     */
    public CredentialInfoType getCredential() {
        // The caller may need to check the runtime subclass to read fields specific to the
        // credential type.
        return this.credential;
    }

    /**
     * Sets the value of the credential property.
     *
     * @param value
     *            allowed object is {@link CredentialInfoType }
     *
     */
    public void setCredential(final CredentialInfoType value) {
        this.credential = value;
    }

}
