package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.UpdateResourceResponseBody;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdatePerimeterServerResponseBodyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UpdatePerimeterServerResponseBodyType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configtypes/resource}UpdateResourceResponseBody">
 *       &lt;sequence>
 *         &lt;element name="PerimeterServerKey" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/configuration/resource/perimeterserver}PerimeterServerKeyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdatePerimeterServerResponseBodyType", propOrder = {
    "perimeterServerKey"
})
public class UpdatePerimeterServerResponseBodyType
    extends UpdateResourceResponseBody
{

    // The field's declared type is the key type. An unmarshalled value may still be a
    // PerimeterServerConfigurationType if the XML carries that xsi:type, so callers must not
    // assume the exact class.
    @XmlElement(name = "PerimeterServerKey", required = true)
    protected PerimeterServerKeyType perimeterServerKey;

    /**
     * Gets the value of the perimeterServerKey property.
     *
     * @return
     *     possible object is
     *     {@link PerimeterServerKeyType }
     *
     */
    public PerimeterServerKeyType getPerimeterServerKey() {
        // This returns null when absent. Otherwise it may return a subclass instance, depending on
        // xsi:type.
        return perimeterServerKey;
    }

    /**
     * Sets the value of the perimeterServerKey property.
     *
     * @param value
     *     allowed object is
     *     {@link PerimeterServerKeyType }
     *
     */
    public void setPerimeterServerKey(PerimeterServerKeyType value) {
        // The setter stores the reference unchanged. A configuration object passed here is written
        // as the key type's subclass.
        this.perimeterServerKey = value;
    }

}
