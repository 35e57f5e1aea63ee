package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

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
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/documentvisibility}StopDataUpdateResponseBodyType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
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
@XmlRootElement(name = "StopDataUpdateResponse")
public class StopDataUpdateResponse extends XMessage {

    // Marshalled as the element Body, which the schema requires. JAXB does not check required on
    // marshal, so a null body is written with no Body element and the output does not match the
    // schema.
    @XmlElement(name = "Body", required = true)
    protected StopDataUpdateResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *         possible object is
     *         {@link StopDataUpdateResponseBodyType }
     * 
     */
    public StopDataUpdateResponseBodyType getBody() {
        // Null until set by the caller or filled by unmarshalling a document that has a Body
        // element.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is
     *            {@link StopDataUpdateResponseBodyType }
     * 
     */
    public void setBody(StopDataUpdateResponseBodyType value) {
        // Replaces the reference held here; a null value makes the Body element be left out on the
        // next marshal.
        this.body = value;
    }

}
