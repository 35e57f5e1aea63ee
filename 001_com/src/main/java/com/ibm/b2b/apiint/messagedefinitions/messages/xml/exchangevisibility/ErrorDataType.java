package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *        	Its possible to have localized data in error items to be looked up in the DB
 *        	This can only be used as long as all members are identical.
 *        	Custom Message can alternatively be placed in the parameter list.
 *         
 * 
 * <p>Java class for ErrorDataType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ErrorDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="reasonCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="bundleName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parameter1" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter2" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter3" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter4" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter5" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter6" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parameter7" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorDataType", propOrder = { "reasonCode", "bundleName", "parameter1", "parameter2", "parameter3", "parameter4", "parameter5", "parameter6", "parameter7" })
public class ErrorDataType {

    // With no name given, the element tag is the field name itself, so renaming this field renames
    // the reasonCode element in the XML.
    @XmlElement(required = true)
    protected String reasonCode;
    // Optional in the schema (minOccurs 0). A null bundleName is left out of the output.
    protected String bundleName;
    // parameter1 to parameter5 are required by the schema, but Java does not enforce that; callers
    // have to set all five before marshalling for the output to validate.
    @XmlElement(required = true)
    protected String parameter1;
    @XmlElement(required = true)
    protected String parameter2;
    @XmlElement(required = true)
    protected String parameter3;
    @XmlElement(required = true)
    protected String parameter4;
    @XmlElement(required = true)
    protected String parameter5;
    // parameter6 and parameter7 are optional, so they may be null on both read and write.
    protected String parameter6;
    protected String parameter7;

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setReasonCode(String value) {
        this.reasonCode = value;
    }

    /**
     * Gets the value of the bundleName property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * Sets the value of the bundleName property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setBundleName(String value) {
        this.bundleName = value;
    }

    /**
     * Gets the value of the parameter1 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter1() {
        return parameter1;
    }

    /**
     * Sets the value of the parameter1 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter1(String value) {
        this.parameter1 = value;
    }

    /**
     * Gets the value of the parameter2 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter2() {
        return parameter2;
    }

    /**
     * Sets the value of the parameter2 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter2(String value) {
        this.parameter2 = value;
    }

    /**
     * Gets the value of the parameter3 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter3() {
        return parameter3;
    }

    /**
     * Sets the value of the parameter3 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter3(String value) {
        this.parameter3 = value;
    }

    /**
     * Gets the value of the parameter4 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter4() {
        return parameter4;
    }

    /**
     * Sets the value of the parameter4 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter4(String value) {
        this.parameter4 = value;
    }

    /**
     * Gets the value of the parameter5 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter5() {
        return parameter5;
    }

    /**
     * Sets the value of the parameter5 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter5(String value) {
        this.parameter5 = value;
    }

    /**
     * Gets the value of the parameter6 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter6() {
        return parameter6;
    }

    /**
     * Sets the value of the parameter6 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter6(String value) {
        this.parameter6 = value;
    }

    /**
     * Gets the value of the parameter7 property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getParameter7() {
        return parameter7;
    }

    /**
     * Sets the value of the parameter7 property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setParameter7(String value) {
        this.parameter7 = value;
    }

}
