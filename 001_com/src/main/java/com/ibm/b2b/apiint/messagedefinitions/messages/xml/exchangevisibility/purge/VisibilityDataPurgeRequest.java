package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "VisibilityDataPurgeRequest")
public class VisibilityDataPurgeRequest extends XMessage {

    // The body is typed as the OlderThan subclass, so a plain base-parameters body cannot be set
    // on this request.
    @XmlElement(name = "Body", required = true)
    protected VisibilityDataPurgeOlderThanRequestParameters body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link VisibilityDataPurgeOlderThanRequestParameters }
     * 
     */
    public VisibilityDataPurgeOlderThanRequestParameters getBody() {
	return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link VisibilityDataPurgeOlderThanRequestParameters }
     * 
     */
    public void setBody(VisibilityDataPurgeOlderThanRequestParameters value) {
	this.body = value;
    }

}
