package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for purging entries from an eXtreme Scale grid in an aggregator grid
 * provider based model
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtremeScalePurgeAggregatorRequestData", propOrder = {
    "depth"
})
public class ExtremeScalePurgeAggregatorRequestData
    extends ExtremeScalePurgeRequestData
{

    // Depth is a primitive int, so when the element is missing it unmarshals as 0 and is still
    // written out as 0; absence and zero cannot be told apart.
    @XmlElement(name = "Depth")
    protected int depth;

    /**
     * Retrieves the value of the depth property.
     * 
     */
    public int getDepth() {
        // Returns 0 for a request that never set a depth.
        return depth;
    }

    /**
     * Sets the value of the depth property.
     * 
     */
    public void setDepth(int value) {
        this.depth = value;
    }

}
