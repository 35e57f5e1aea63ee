package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.GetResourceListResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="GetResourceListResponse">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetSecurityProfileListResponseBodyType"/>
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
@XmlRootElement(name = "GetSecurityProfileListResponse")
public class GetSecurityProfileListResponse
    extends GetResourceListResponse
{

    // JAXB only checks required=true when writing a schema, not when unmarshalling, so a document
    // with no Body element still yields an instance whose body is null. Callers must check getBody
    // for null before reading the list.
    @XmlElement(name = "Body", required = true)
    protected GetSecurityProfileListResponseBodyType body;

    /**
     * Gets the value of the body property.
     *
     * @return
     *     possible object is
     *     {@link GetSecurityProfileListResponseBodyType }
     *
     */
    public GetSecurityProfileListResponseBodyType getBody() {
        // Returns the field itself with no copy or default, so null is possible here even though
        // the schema marks Body as required.
        return body;
    }

    /**
     * Sets the value of the body property.
     *
     * @param value
     *     allowed object is
     *     {@link GetSecurityProfileListResponseBodyType }
     *
     */
    public void setBody(GetSecurityProfileListResponseBodyType value) {
        // Accepts null, and nothing here validates the value; a null body is simply omitted when
        // this response is marshalled.
        this.body = value;
    }

}
