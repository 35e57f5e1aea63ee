package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body holding the matching patterns inside a single DeploymentPatternList wrapper.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetDeploymentPatternListResponseBodyType",
          propOrder = { "deploymentPatternList" } )
public class GetDeploymentPatternListResponseBodyType
{
    // The wrapper is required, so an empty result is still sent as an empty list element.
    @XmlElement( name = "DeploymentPatternList",
                 required = true )
    protected DeploymentPatternListType deploymentPatternList;

    /**
     * Gets the value of the deploymentPatternList property.
     * 
     * @return
     *     possible object is
     *     {@link DeploymentPatternListType }
     *     
     */
    public DeploymentPatternListType getDeploymentPatternList()
    {
        return deploymentPatternList;
    }

    /**
     * Sets the value of the deploymentPatternList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeploymentPatternListType }
     *     
     */
    public void setDeploymentPatternList( DeploymentPatternListType value )
    {
        deploymentPatternList = value;
    }

}
