/*
 * Carries an optional ExecutionType that StatusListRequestMessage sends as its body, written as
 * the IMPORT or EXPORT constant name.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusListRequest", propOrder = {"type"})
public class StatusListRequest 
{
    // Optional, so it stays null when the Type element is absent.
    @XmlElement(name = "Type")
    protected ExecutionType type;

    public ExecutionType getType()
    {
        return this.type;
    }

    public void setType(ExecutionType value)
    {
        this.type = value;
    }
}
