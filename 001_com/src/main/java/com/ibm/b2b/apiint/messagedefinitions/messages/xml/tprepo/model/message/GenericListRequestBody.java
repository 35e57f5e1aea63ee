package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GenericListRequestBody complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GenericListRequestBody"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="count" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GenericListRequestBody")
@XmlSeeAlso({
    // Every list request body must be listed here for JAXB to bind the start and count attributes
    // on the subclass.
    ListTradingPartnersRequestBody.class,
    ListInteractionProfilesRequestBody.class,
    ListEndpointsRequestBody.class
})
public abstract class GenericListRequestBody {

    // Boxed so that "attribute absent" can be told apart from an explicit 0. The int getter hides
    // that difference from callers.
    @XmlAttribute(name = "start")
    protected Integer start;
    @XmlAttribute(name = "count")
    protected Integer count;

    /**
     * Gets the value of the start property.
     * 
     */
    public int getStart() {
        // An absent start attribute reads as 0, the first item. For example, a request with no
        // attributes yields start 0 and count 0.
        if (start == null) {
            return  0;
        } else {
            return start;
        }
    }

    /**
     * Sets the value of the start property.
     * 
     */
    public void setStart(Integer value) {
        this.start = value;
    }

    /**
     * Gets the value of the count property.
     * 
     */
    public int getCount() {
        // An absent count also reads as 0, so callers cannot tell "no count sent" from "count=0"
        // through this getter. Read the field directly if that matters.
        if (count == null) {
            return  0;
        } else {
            return count;
        }
    }

    /**
     * Sets the value of the count property.
     * 
     */
    public void setCount(Integer value) {
        this.count = value;
    }

}
