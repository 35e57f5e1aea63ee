package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "body"
})
@XmlRootElement(name = "GetEndPointListRequest")
public class GetEndPointListRequest
    extends ReqXMessage
{

    // Serialized as the required Body element, the only child the root type lists in its
    // propOrder. Marshalling reads this field directly because access is FIELD, so renaming the
    // getter or setter leaves the XML unchanged, but renaming the field does not.
    @XmlElement(name = "Body", required = true)
    protected GetEndPointListRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link GetEndPointListRequestBodyType }
     *     
     */
    public GetEndPointListRequestBodyType getBody() {
        // Returns whatever was set or unmarshalled, including null.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetEndPointListRequestBodyType }
     *     
     */
    public void setBody(GetEndPointListRequestBodyType value) {
        // No check is made here: a null body is accepted and only fails when the message is
        // validated against the schema.
        this.body = value;
    }

}
