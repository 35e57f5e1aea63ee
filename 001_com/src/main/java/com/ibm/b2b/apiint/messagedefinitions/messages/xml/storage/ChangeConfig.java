/*
 * JAXB root element holding two optional flags for a configuration change; the empty property
 * order lets the child elements appear in any order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
    {})
@XmlRootElement(name = "ChangeConfig")
public class ChangeConfig
{
    // Wrapper Booleans stay null when the element is absent, so callers can tell "not sent" apart
    // from false, and the is-getters may return null.
    @XmlElement(name = "Retired")
    protected Boolean retired;
    @XmlElement(name = "SuppressCreateMarkerFile")
    protected Boolean suppressCreateMarkerFile;

    public Boolean isRetired()
    {
        return retired;
    }

    public void setRetired(Boolean retired)
    {
        this.retired = retired;
    }

    public Boolean isSuppressCreateMarkerFile()
    {
        return suppressCreateMarkerFile;
    }

    public void setSuppressCreateMarkerFile(Boolean suppressCreateMarkerFile)
    {
        this.suppressCreateMarkerFile = suppressCreateMarkerFile;
    }
}
