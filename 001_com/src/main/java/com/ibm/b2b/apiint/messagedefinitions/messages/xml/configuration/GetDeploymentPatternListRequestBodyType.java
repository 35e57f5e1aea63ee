package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.SearchPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body with one optional search pattern that narrows the deployment patterns returned.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDeploymentPatternListRequestBodyType",
          propOrder = { "searchPattern" } )
public class GetDeploymentPatternListRequestBodyType
{
    // Optional; null omits SearchPattern from the document.
    @XmlElement( name = "SearchPattern" )
    protected SearchPatternType searchPattern;

    /**
     * Gets the value of the searchPattern property.
     * 
     * @return
     *     possible object is
     *     {@link SearchPatternType }
     *     
     */
    public SearchPatternType getSearchPattern()
    {
        return searchPattern;
    }

    /**
     * Sets the value of the searchPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchPatternType }
     *     
     */
    public void setSearchPattern( SearchPatternType value )
    {
        searchPattern = value;
    }

}
