/*
 * JAXB root element that extends DefinitionType with a single flag for enabling SFS, which JAXB
 * reads and writes directly through the field.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfs;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
    { "enableSFS" })
@XmlRootElement(name = "SFSConfigurationType")
public class SFSConfigurationType extends DefinitionType
{
    // Being a primitive, the flag starts false on an object built in code; the schema default of
    // true does not set it there.
    @XmlElement(defaultValue = "true")
    protected boolean enableSFS;

    public boolean isEnableSFS()
    {
        return enableSFS;
    }

    public void setEnableSFS(boolean value)
    {
        this.enableSFS = value;
    }
}
