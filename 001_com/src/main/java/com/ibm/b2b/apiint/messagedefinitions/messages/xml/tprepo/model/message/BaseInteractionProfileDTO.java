/*
 * Abstract JAXB base for an interaction profile. Name, description, transfer mode and execution
 * group are ordered child elements, and id is carried as an XML attribute. InteractionProfileDTO
 * is the concrete form, listed in XmlSeeAlso so JAXB binds it wherever this base is known.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseInteractionProfileDTO", propOrder = {
    "profileName",
    "profileDescription",
    "transferMode",
    "executionGroup"
})
@XmlSeeAlso({
    InteractionProfileDTO.class
})
public abstract class BaseInteractionProfileDTO {

    @XmlElement(required = true)
    protected String profileName;
    @XmlElement(required = true)
    protected String profileDescription;
    @XmlElement(required = true)
    protected TransferModeEnum transferMode;
    @XmlElement(required = true)
    protected String executionGroup;
    // Written as an id attribute on the element rather than as a child element; it is optional, so
    // a null id is simply left off.
    @XmlAttribute(name = "id")
    protected String id;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String value) {
        this.profileName = value;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String value) {
        this.profileDescription = value;
    }

    public TransferModeEnum getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(TransferModeEnum value) {
        this.transferMode = value;
    }

    public String getExecutionGroup() {
        return executionGroup;
    }

    public void setExecutionGroup(String value) {
        this.executionGroup = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
