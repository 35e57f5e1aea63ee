package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.DeploymentPatternType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper holding the repeated DeploymentPattern elements, in list order, with no setter for the
 * list.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "DeploymentPatternListType",
          propOrder = { "deploymentPattern" } )
public class DeploymentPatternListType
{
    // Required in the schema, yet the field stays null until the getter or the unmarshaller fills
    // it.
    @XmlElement( name = "DeploymentPattern",
                 required = true )
    protected List<DeploymentPatternType> deploymentPattern;

    /**
     * Gets the value of the deploymentPattern property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the deploymentPattern property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeploymentPattern().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeploymentPatternType }
     * 
     * 
     */
    public List<DeploymentPatternType> getDeploymentPattern()
    {
        // Created lazily so callers never get null and can add items straight to the live list; an
        // empty list marshals as no elements.
        if ( deploymentPattern == null )
        {
            // The list is owned by this object; replacing it is only possible by clearing and
            // refilling the returned reference.
            deploymentPattern = new ArrayList<DeploymentPatternType>();
        }
        return deploymentPattern;
    }

}
