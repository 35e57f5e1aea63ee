/*
 * Pairs one endpoint with a count of failed attempts against it, as an EndpointFailureType XML
 * element.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointFailureType", propOrder = {
    "endPoint",
    "failedCount"
})
public class EndpointFailureType {

    @XmlElement(name = "EndPoint", required = true)
    protected EndpointType endPoint;
    // Its schema type is nonNegativeInteger, held as a BigInteger so any size fits. setFailedCount
    // does no range check, so a negative value passed in is stored as it is.
    @XmlElement(name = "FailedCount", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger failedCount;

    
    public EndpointType getEndPoint() {
        return endPoint;
    }


    public void setEndPoint(EndpointType value) {
        this.endPoint = value;
    }


    public BigInteger getFailedCount() {
        return failedCount;
    }


    public void setFailedCount(BigInteger value) {
        this.failedCount = value;
    }

}
