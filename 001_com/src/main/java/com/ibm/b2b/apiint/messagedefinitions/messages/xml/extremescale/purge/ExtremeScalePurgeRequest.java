package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for purging entries from an eXtreme Scale grid
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "ExtremeScalePurgeRequest")
public class ExtremeScalePurgeRequest extends XMessage {

    // Body is declared as the base request data type, so subclasses listed in XmlSeeAlso are
    // serialised with xsi:type to keep their concrete type.
    @XmlElement(name = "Body", required = true)
    protected ExtremeScalePurgeRequestData body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link ExtremeScalePurgeRequestData }
     *
     */
    public ExtremeScalePurgeRequestData getBody() {
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link ExtremeScalePurgeRequestData }
     *
     */
    public void setBody(ExtremeScalePurgeRequestData value) {
        this.body = value;
    }

}
