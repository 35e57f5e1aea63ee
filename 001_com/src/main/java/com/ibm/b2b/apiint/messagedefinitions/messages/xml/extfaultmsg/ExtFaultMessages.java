package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extfaultmsg;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * external fault message definition.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "extFaultMessage" })
@XmlRootElement(name = "ExtFaultMessages")
public class ExtFaultMessages extends DefinitionType {

    /**
     * faults
     */
    @XmlElement(name = "ExtFaultMessage", required = true)
    protected List<ExtFaultMessageType> extFaultMessage;

    /**
     * Gets the value of the extFaultMessage property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extFaultMessage property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtFaultMessage().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtFaultMessageType }
     */
    public List<ExtFaultMessageType> getExtFaultMessage() {
        // The list is created on first access, so a document with no ExtFaultMessage elements
        // still yields an empty list rather than null; callers add items through the returned live
        // list.
        if (extFaultMessage == null) {
            extFaultMessage = new ArrayList<ExtFaultMessageType>();
        }
        // The same list instance is returned on every call, so changes made by one caller are seen
        // by all callers and by marshalling.
        return this.extFaultMessage;
    }

}
