/*
 * JAXB bean for the AdditionalMetadata complex type: a value string, its data type, whether it is
 * required or optional, and a size. JAXB writes these as child elements in that order. Fields are
 * bound directly, so the getters and setters are plain accessors with no checks.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalMetadata", propOrder = {
    "value",
    "dataType",
    "dataNeeded",
    "dataSize"
})
public class AdditionalMetadata {

    @XmlElement(required = true)
    protected String value;
    @XmlElement(required = true)
    protected DataTypeEnum dataType;
    @XmlElement(required = true)
    protected DataNeededEnum dataNeeded;
    // This is a primitive int, so an unset size reads as 0 and can't be told apart from an
    // explicit zero; it is also not marked required.
    protected int dataSize;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(DataTypeEnum value) {
        this.dataType = value;
    }

    public DataNeededEnum getDataNeeded() {
        return dataNeeded;
    }

    public void setDataNeeded(DataNeededEnum value) {
        this.dataNeeded = value;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int value) {
        this.dataSize = value;
    }

}
