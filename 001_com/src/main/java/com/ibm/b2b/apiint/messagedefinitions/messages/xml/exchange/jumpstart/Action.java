package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Action complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Action", propOrder = { "mpcName", "protocolProfile", "destinationUrl", "destinationSslEnabled", "destinationClientAuthEnabled",
        "destinationSslProtocolCode", "destinationSecurityLevelCode" })
public class Action {

    // Required elements are not checked by JAXB on unmarshal. Any of the String and enum fields
    // here may be null.
    @XmlElement(required = true)
    protected String mpcName;
    @XmlElement(required = true)
    protected ProtocolProfile protocolProfile;
    @XmlElement(required = true)
    protected String destinationUrl;
    // Unannotated primitive fields still map to elements under FIELD access. A missing element
    // leaves them false.
    protected boolean destinationSslEnabled;
    protected boolean destinationClientAuthEnabled;
    // Unknown enum text in a document unmarshals to null rather than failing.
    @XmlElement(required = true)
    protected SSLProtocol destinationSslProtocolCode;
    @XmlElement(required = true)
    protected SecurityLevel destinationSecurityLevelCode;

    /**
     * Gets the value of the mpcName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMpcName() {
        return mpcName;
    }

    /**
     * Sets the value of the mpcName property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setMpcName(String value) {
        this.mpcName = value;
    }

    /**
     * Gets the value of the protocolProfile property.
     *
     * @return possible object is {@link ProtocolProfile }
     *
     */
    public ProtocolProfile getProtocolProfile() {
        return protocolProfile;
    }

    /**
     * Sets the value of the protocolProfile property.
     *
     * @param value
     *            allowed object is {@link ProtocolProfile }
     *
     */
    public void setProtocolProfile(ProtocolProfile value) {
        this.protocolProfile = value;
    }

    /**
     * Gets the value of the destinationUrl property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDestinationUrl() {
        return destinationUrl;
    }

    /**
     * Sets the value of the destinationUrl property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDestinationUrl(String value) {
        this.destinationUrl = value;
    }

    /**
     * Gets the value of the destinationSslEnabled property.
     *
     */
    public boolean isDestinationSslEnabled() {
        return destinationSslEnabled;
    }

    /**
     * Sets the value of the destinationSslEnabled property.
     *
     */
    public void setDestinationSslEnabled(boolean value) {
        this.destinationSslEnabled = value;
    }

    /**
     * Gets the value of the destinationClientAuthEnabled property.
     *
     */
    public boolean isDestinationClientAuthEnabled() {
        return destinationClientAuthEnabled;
    }

    /**
     * Sets the value of the destinationClientAuthEnabled property.
     *
     */
    public void setDestinationClientAuthEnabled(boolean value) {
        this.destinationClientAuthEnabled = value;
    }

    /**
     * Gets the value of the destinationSslProtocolCode property.
     *
     * @return possible object is {@link SSLProtocol }
     *
     */
    public SSLProtocol getDestinationSslProtocolCode() {
        return destinationSslProtocolCode;
    }

    /**
     * Sets the value of the destinationSslProtocolCode property.
     *
     * @param value
     *            allowed object is {@link SSLProtocol }
     *
     */
    public void setDestinationSslProtocolCode(SSLProtocol value) {
        this.destinationSslProtocolCode = value;
    }

    /**
     * Gets the value of the destinationSecurityLevelCode property.
     *
     * @return possible object is {@link SecurityLevel }
     *
     */
    public SecurityLevel getDestinationSecurityLevelCode() {
        return destinationSecurityLevelCode;
    }

    /**
     * Sets the value of the destinationSecurityLevelCode property.
     *
     * @param value
     *            allowed object is {@link SecurityLevel }
     *
     */
    public void setDestinationSecurityLevelCode(SecurityLevel value) {
        this.destinationSecurityLevelCode = value;
    }

}
