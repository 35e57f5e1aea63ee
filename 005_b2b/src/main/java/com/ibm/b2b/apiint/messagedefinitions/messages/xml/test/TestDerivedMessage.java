package com.ibm.b2b.apiint.messagedefinitions.messages.xml.test;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Demo class with custom body type
 * 
 * <p/>
 * <p/>
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/test}TestDerivedBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "body"
})
@XmlRootElement(name = "TestDerivedMessage")
public class TestDerivedMessage extends XMessage {

    // In the XML, Body comes after the content inherited from XMessage, because an extension's
    // sequence follows its base type's. propOrder lists only the fields declared here, and the
    // message headers live on XMessage.
    @XmlElement(name = "Body", required = true)
    protected TestDerivedBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link TestDerivedBodyType }
     * 
     */
    public TestDerivedBodyType getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value allowed object is {@link TestDerivedBodyType }
     * 
     */
    public void setBody(TestDerivedBodyType value) {
        this.body = value;
    }

}
