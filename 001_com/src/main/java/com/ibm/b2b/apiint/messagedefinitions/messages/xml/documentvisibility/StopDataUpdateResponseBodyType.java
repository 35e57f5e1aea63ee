package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StopDataUpdateResponseBodyType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StopDataUpdateResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataKey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RequestInProcess" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopDataUpdateResponseBodyType", propOrder = {
                                                               "dataKey",
                                                               "requestInProcess"
})
public class StopDataUpdateResponseBodyType {

    // DataKey is a required string, but the field starts as null and nothing here enforces it, so
    // callers must set it before marshalling.
    @XmlElement(name = "DataKey", required = true)
    protected String dataKey;
    // A primitive boolean, so an element missing on unmarshal leaves false, and marshalling always
    // writes the element, false included. Absent and false cannot be told apart.
    @XmlElement(name = "RequestInProcess")
    protected boolean requestInProcess;

    /**
     * Gets the value of the dataKey property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     * 
     */
    public String getDataKey() {
        return dataKey;
    }

    /**
     * Sets the value of the dataKey property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setDataKey(String value) {
        this.dataKey = value;
    }

    /**
     * Gets the value of the requestInProcess property.
     * 
     */
    public boolean isRequestInProcess() {
        // Returns false by default when the value was never set or unmarshalled.
        return requestInProcess;
    }

    /**
     * Sets the value of the requestInProcess property.
     * 
     */
    public void setRequestInProcess(boolean value) {
        this.requestInProcess = value;
    }

}
