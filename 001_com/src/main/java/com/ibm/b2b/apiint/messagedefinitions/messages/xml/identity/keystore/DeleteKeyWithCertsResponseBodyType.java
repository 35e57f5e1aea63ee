package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeleteKeyWithCertsResponseBodyType complex type.
 * 
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteKeyWithCertsResponseBodyType", propOrder = {
    "alias"
})
public class DeleteKeyWithCertsResponseBodyType {

    // The Alias element is required, but a field left null is not checked at marshal time unless
    // schema validation is enabled.
    @XmlElement(name = "Alias", required = true)
    protected String alias;

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        // May be null if the object was built in code and the alias was never set.
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        // The caller must set the alias before marshalling so that the required element is
        // present.
        this.alias = value;
    }

}
