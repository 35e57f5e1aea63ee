package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *           All the data that can be used for grouping
 *         
 * 
 * <p>Java class for ApplicationContextType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ApplicationContextType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Member" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Component" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ServiceInstanceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationContextType", propOrder = { "member", "component", "serviceInstanceName" })
public class ApplicationContextType {

    // JAXB writes these three elements in the propOrder sequence, so renaming a field means
    // editing propOrder as well. Marshalling does not check required = true; a null field is
    // simply left out of the output.
    @XmlElement(name = "Member", required = true)
    protected String member;
    // The element name is set explicitly because the XML tag is capitalised while the Java field
    // is not.
    @XmlElement(name = "Component", required = true)
    protected String component;
    // Like the other two fields, this stays null until it is set or unmarshalled.
    @XmlElement(name = "ServiceInstanceName", required = true)
    protected String serviceInstanceName;

    /**
     * Gets the value of the member property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getMember() {
        return member;
    }

    /**
     * Sets the value of the member property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setMember(String value) {
        this.member = value;
    }

    /**
     * Gets the value of the component property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getComponent() {
        return component;
    }

    /**
     * Sets the value of the component property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setComponent(String value) {
        this.component = value;
    }

    /**
     * Gets the value of the serviceInstanceName property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getServiceInstanceName() {
        return serviceInstanceName;
    }

    /**
     * Sets the value of the serviceInstanceName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setServiceInstanceName(String value) {
        this.serviceInstanceName = value;
    }

}
