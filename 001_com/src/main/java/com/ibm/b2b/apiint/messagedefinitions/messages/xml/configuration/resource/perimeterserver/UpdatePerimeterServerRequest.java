package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceRequest;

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
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceRequest">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver}UpdatePerimeterServerRequestBodyType"/>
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
@XmlRootElement(name = "UpdatePerimeterServerRequest")
public class UpdatePerimeterServerRequest
    extends UpdateResourceRequest
{

    // The element is named "Body" in the XML and "body" in Java. The propOrder entry uses the Java
    // field name, so renaming the field means changing propOrder as well.
    @XmlElement(name = "Body", required = true)
    protected UpdatePerimeterServerRequestBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link UpdatePerimeterServerRequestBodyType }
     *
     */
    public UpdatePerimeterServerRequestBodyType getBody() {
        // This returns null when the document had no Body or setBody was never called. Callers
        // must handle null despite the required flag.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link UpdatePerimeterServerRequestBodyType }
     *
     */
    public void setBody(UpdatePerimeterServerRequestBodyType value) {
        // The setter stores the reference and does not copy it. Later changes to the passed object
        // show up in this request.
        this.body = value;
    }

}
