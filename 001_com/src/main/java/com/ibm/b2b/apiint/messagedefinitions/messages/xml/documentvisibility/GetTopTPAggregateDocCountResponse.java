package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetTopTPAggregateDocCountResponseBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "GetTopTPAggregateDocCountResponse")
public class GetTopTPAggregateDocCountResponse
    extends XMessage
{

    // JAXB fills this field directly, since the class uses field access. The required flag only
    // shapes the generated schema and validation. It does not stop a null body being unmarshalled
    // when no schema is set. Keep the element name "Body", because both ends of the exchange match
    // on it.
    @XmlElement(name = "Body", required = true)
    protected GetTopTPAggregateDocCountResponseBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetTopTPAggregateDocCountResponseBodyType }
     *     
     */
    public GetTopTPAggregateDocCountResponseBodyType getBody() {
        // Returns the stored reference itself, not a copy, so callers that change it change this
        // message. It is null when the body was never set.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetTopTPAggregateDocCountResponseBodyType }
     *     
     */
    public void setBody(GetTopTPAggregateDocCountResponseBodyType value) {
        // Stores the value as given, with no check. Null is accepted here even though the schema
        // marks Body as required.
        this.body = value;
    }

}
