package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentvisibility;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StopDataUpdateRequestBodyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StopDataUpdateRequestBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataKeyList" type="DataKeyListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopDataUpdateRequestBodyType", propOrder = {
    "dataKeyList"
})
public class StopDataUpdateRequestBodyType {

    // Required in the schema, but this field is null until setDataKeyList is called.
    @XmlElement(name = "DataKeyList", required = true)
    protected DataKeyListType dataKeyList;

    /**
     * Gets the value of the dataKeyList property.
     * 
     * @return possible object is {@link DataKeyListType }
     * 
     */
    public DataKeyListType getDataKeyList() {
        // Returns the same instance that was stored, not a copy.
        return dataKeyList;
    }

    /**
     * Sets the value of the dataKeyList property.
     * 
     * @param value allowed object is {@link DataKeyListType }
     * 
     */
    public void setDataKeyList(DataKeyListType value) {
        this.dataKeyList = value;
    }

}
