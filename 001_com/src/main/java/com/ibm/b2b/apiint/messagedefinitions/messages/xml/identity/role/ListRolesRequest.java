package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.role;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request to List the Roles based on the Roles criteria.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element name="Body" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/identity/role}ListRolesRequestBodyType"/>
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
@XmlRootElement(name = "ListRolesRequest")
public class ListRolesRequest
    extends XMessage
{

    // The Body element is declared required, but nothing here enforces it: a null body passes
    // through the setter and is simply left out when marshalled unless schema validation is
    // switched on. The propOrder and the empty type name keep this an anonymous type bound only to
    // the ListRolesRequest root element.
    @XmlElement(name = "Body", required = true)
    protected ListRolesRequestBodyType body;

    /**
     * Gets the value of the body property.
     * 
     * @return
     *     possible object is
     *     {@link ListRolesRequestBodyType }
     *     
     */
    public ListRolesRequestBodyType getBody() {
        // Returns the held reference, which may be null until a body is set or unmarshalled.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListRolesRequestBodyType }
     *     
     */
    public void setBody(ListRolesRequestBodyType value) {
        this.body = value;
    }

}
