/*
 * Abstract JAXB-bound body for list requests that carries an optional SearchPattern element,
 * inherited by the security profile and perimeter server list request bodies.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.SearchPatternType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver.GetPerimeterServerListRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity.GetSecurityProfileListRequestBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes SearchPattern as the only element from this type; when a subclass is marshalled,
 * these base-class elements come before the subclass's own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetResourceListRequestBody", propOrder = {
    "searchPattern"
})
@XmlSeeAlso({ GetSecurityProfileListRequestBodyType.class, GetPerimeterServerListRequestBodyType.class })
public abstract class GetResourceListRequestBody {

    // The element is not marked required, so the field stays null when SearchPattern is absent,
    // and a null value leaves the element out on marshalling.
    @XmlElement(name = "SearchPattern")
    protected SearchPatternType searchPattern;

    /**
     * Gets the value of the searchPattern property.
     * 
     * @return possible object is {@link SearchPatternType }
     * 
     */
    public SearchPatternType getSearchPattern() {
        // Returns null when the request carried no search pattern, so callers must handle that
        // case.
        return searchPattern;
    }

    /**
     * Sets the value of the searchPattern property.
     * 
     * @param value
     *            allowed object is {@link SearchPatternType }
     * 
     */
    public void setSearchPattern(SearchPatternType value) {
        // Passing null removes the SearchPattern element from the next marshalled output.
        this.searchPattern = value;
    }

}
