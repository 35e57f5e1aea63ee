package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.NodeListType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body carrying the nodes in a single required NodeList element.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "GetNodeListResponseBodyType",
          propOrder = { "nodeList" } )
public class GetNodeListResponseBodyType
{
    // Required; null is not rejected here and leaves the element out.
    @XmlElement( name = "NodeList",
                 required = true )
    protected NodeListType nodeList;

    /**
     * Gets the value of the nodeList property.
     * 
     * @return
     *     possible object is
     *     {@link NodeListType }
     *     
     */
    public NodeListType getNodeList()
    {
        return nodeList;
    }

    /**
     * Sets the value of the nodeList property.
     * 
     * @param value
     *     allowed object is
     *     {@link NodeListType }
     *     
     */
    public void setNodeList( NodeListType value )
    {
        nodeList = value;
    }

}
