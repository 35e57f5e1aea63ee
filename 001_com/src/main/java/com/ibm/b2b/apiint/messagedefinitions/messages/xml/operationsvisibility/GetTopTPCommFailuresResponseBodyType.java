/*
 * Holds the body of GetTopTPCommFailuresResponse: an optional time window, a required count of
 * leading partners and a list of ProtocolFailureType entries. JAXB fills the fields directly
 * through field access. Code building a response sets the single-value fields and adds entries to
 * the list returned by getFailedProtocol.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.operationsvisibility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTopTPCommFailuresResponseBodyType", propOrder = {
    "startTime",
    "endTime",
    "numLeadingPartners",
    "failedProtocol"
})
public class GetTopTPCommFailuresResponseBodyType {

    // Unlike in the search request, StartTime and EndTime have no required flag here. Either may
    // be null, and a null time is left out of the XML.
    @XmlElement(name = "StartTime", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar startTime;
    @XmlElement(name = "EndTime", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar endTime;
    // Declared nonNegativeInteger in the schema, but the setter stores any BigInteger, including
    // negatives, unchecked.
    @XmlElement(name = "NumLeadingPartners", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger numLeadingPartners;
    @XmlElement(name = "FailedProtocol")
    protected List<ProtocolFailureType> failedProtocol;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar value) {
        this.startTime = value;
    }

   public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar value) {
        this.endTime = value;
    }

   

    public BigInteger getNumLeadingPartners() {
        return numLeadingPartners;
    }

    
    public void setNumLeadingPartners(BigInteger value) {
        this.numLeadingPartners = value;
    }


    // Creates the list lazily and always returns that same instance. There is no setter, so
    // entries are added through this list.
    public List<ProtocolFailureType> getFailedProtocol() {
        if (failedProtocol == null) {
            failedProtocol = new ArrayList<ProtocolFailureType>();
        }
        return this.failedProtocol;
    }

}
