package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.PerimeterServerKeyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.SecurityProfileKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceKeyType", propOrder = {
    "name",
    "version"
})
@XmlSeeAlso({ SecurityProfileKeyType.class, PerimeterServerKeyType.class })
public class ResourceKeyType {

    // Declared required in the schema, but the JAXB unmarshaller does not enforce this by default,
    // so the field can still be null after unmarshalling.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // The defaultValue of -1 applies only when the Version element is present but empty. If the
    // element is absent, version stays null, so callers must handle both null and -1.
    @XmlElement(name = "Version", defaultValue = "-1")
    protected Long version;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setVersion(Long value) {
        this.version = value;
    }

}
