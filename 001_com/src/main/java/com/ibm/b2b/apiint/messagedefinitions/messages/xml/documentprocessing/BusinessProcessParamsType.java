package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields, not getters, are bound, so the list getter's lazy creation plays no part in
 * unmarshalling. The propOrder sets the element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessProcessParamsType", propOrder = {
    "businessProcessParam"
})
public class BusinessProcessParamsType {

    // Required in the schema, but JAXB does not enforce this without schema validation. An empty
    // list writes no elements at all.
    @XmlElement(name = "BusinessProcessParam", required = true)
    protected List<BusinessProcessParamType> businessProcessParam;

    /**
     * Gets the value of the businessProcessParam property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the businessProcessParam property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBusinessProcessParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BusinessProcessParamType }
     * 
     * 
     */
    public List<BusinessProcessParamType> getBusinessProcessParam() {
        // A missing or never-set list reads as empty rather than null. Callers can always add to
        // the result directly.
        if (businessProcessParam == null) {
            businessProcessParam = new ArrayList<BusinessProcessParamType>();
        }
        return this.businessProcessParam;
    }

}
