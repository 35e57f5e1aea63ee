package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver}UpdatePerimeterServerResponseBodyType"/>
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
@XmlRootElement(name = "UpdatePerimeterServerResponse")
public class UpdatePerimeterServerResponse
    extends UpdateResourceResponse
{

    // The update response is a wrapper around a body holding only the key. The configuration
    // itself is not echoed back.
    @XmlElement(name = "Body", required = true)
    protected UpdatePerimeterServerResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link UpdatePerimeterServerResponseBodyType }
     *
     */
    public UpdatePerimeterServerResponseBodyType getBody() {
        // This returns null if the response carried no Body element.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link UpdatePerimeterServerResponseBodyType }
     *
     */
    public void setBody(UpdatePerimeterServerResponseBodyType value) {
        // The setter stores the reference as given. Passing null clears the body, and marshalling
        // will then omit the Body element.
        this.body = value;
    }

}
