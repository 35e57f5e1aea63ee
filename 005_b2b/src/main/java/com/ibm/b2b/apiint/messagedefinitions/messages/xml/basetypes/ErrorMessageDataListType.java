package com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Holds a list of arguments representing the variables relevant at the time the error was raised. For example, in the file system scenario, with the errorText "Failed to write file to <fileName>",
 *         with the fileName attribute as the additional argument of type SystemReferenceType.
 *       
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErrorMessageDataListType", propOrder = {
    "data"
})
public class ErrorMessageDataListType {

    /**
     * JAXB annotation correspond to object {@link ErrorMessageDataType} containing the element <i>Data</i>
     */
    @XmlElement(name="Data")
    protected List<ErrorMessageDataType> data;

    /**
     * Default Constructor 
     *
     */
    public ErrorMessageDataListType() {
    }

    /**
     * Gets the value of the data property.
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ErrorMessageDataType }
     *
     * @return
     *     possible object is
     *     {@link List<ErrorMessageDataType> }
     *     
     */
    public List<ErrorMessageDataType> getData() {
        // The list is created on first access, so this getter never returns null. Callers add
        // entries to the returned live list, and no setter exists.
        if (data == null) {
            data = new ArrayList<ErrorMessageDataType>();
        }
        // Returns the same list instance on every call. An empty list and a missing element look
        // the same to callers.
        return this.data;
    }
}
