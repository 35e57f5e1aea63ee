package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *        User defined identifiers that link a message to external references and applications.
 *        <ul>
 *          <li>keys are application defined</li>
 *          <li>When a message has a reference Id
 *          it can be correlated to these external references</li>
 *          <li>Are used as search parameters for creating advanced searches within the dashboard.</li>
 *        </ul>
 *        <b>External references can be defined as secret</b> and not be displayed
 *        by marking them as non-authorable.
 *      
 * 
 * <p>Java class for ExternalReferenceType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExternalReferenceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="key" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="auditable" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="searchable" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalReferenceType", propOrder = { "key", "value", "auditable", "searchable" })
public class ExternalReferenceType {

    // key and value are required by the schema; both stay null until set.
    @XmlElement(required = true)
    protected String key;
    @XmlElement(required = true)
    protected String value;
    // A primitive, so a missing auditable element reads as false.
    protected boolean auditable;
    // A Boolean so that "absent" can be told apart from false. The schema default of true is
    // declared here, but the field itself stays null when the element is missing, so callers must
    // treat null as true.
    @XmlElement(defaultValue = "true")
    protected Boolean searchable;

    /**
     * Gets the value of the key property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is
     *         {@link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the auditable property.
     * 
     */
    public boolean isAuditable() {
        return auditable;
    }

    /**
     * Sets the value of the auditable property.
     * 
     */
    public void setAuditable(boolean value) {
        this.auditable = value;
    }

    /**
     * Gets the value of the searchable property.
     * 
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isSearchable() {
        // May return null even though the method name reads like a plain boolean test.
        return searchable;
    }

    /**
     * Sets the value of the searchable property.
     * 
     * @param value
     *            allowed object is
     *            {@link Boolean }
     */
    public void setSearchable(Boolean value) {
        this.searchable = value;
    }

}
