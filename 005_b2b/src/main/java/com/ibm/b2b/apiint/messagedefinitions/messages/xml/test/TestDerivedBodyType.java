package com.ibm.b2b.apiint.messagedefinitions.messages.xml.test;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TestDerivedBodyType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="TestDerivedBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Test" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * <p/>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestDerivedBodyType", propOrder = {
        "test"
})
public class TestDerivedBodyType {

    // required = true is not enforced by this class, and setTest accepts null. A missing Test
    // element is reported only when the marshaller or unmarshaller has a Schema set.
    @XmlElement(name = "Test", required = true)
    protected String test;

    /**
     * Gets the value of the test property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTest() {
        return test;
    }

    /**
     * Sets the value of the test property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTest(String value) {
        this.test = value;
    }

}
