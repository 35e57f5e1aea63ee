package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility.purge;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for VisibilityDataPurgeEventData complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisibilityDataPurgeEventData", propOrder = { "requestStartTime", "requestEndTime", "requestStatus", "purgeStartTime", "purgeEndTime", "status" })
public class VisibilityDataPurgeEventData {

    // The field is a Calendar, but it is declared as String so that Adapter1 converts to and from
    // the dateTime lexical form.
    @XmlElement(name = "RequestStartTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar requestStartTime;
    @XmlElement(name = "RequestEndTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar requestEndTime;
    // RequestStatus is free text, unlike the nested Status element, which is bound to an enum.
    @XmlElement(name = "RequestStatus", required = true)
    protected String requestStatus;
    // The purge times are kept apart from the request times, and each one goes through the same
    // Adapter1 conversion.
    @XmlElement(name = "PurgeStartTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar purgeStartTime;
    @XmlElement(name = "PurgeEndTime", required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar purgeEndTime;
    // The element order in the XML follows propOrder, not the order of the fields, so a new field
    // must be added there too.
    @XmlElement(name = "Status", required = true)
    protected VisibilityDataPurgeEventStatus status;

    /**
     * Gets the value of the requestStartTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getRequestStartTime() {
	return requestStartTime;
    }

    /**
     * Sets the value of the requestStartTime property.
     * 
     * @param value
     *            allowed object is {@link Calendar }
     * 
     */
    public void setRequestStartTime(Calendar value) {
	this.requestStartTime = value;
    }

    /**
     * Gets the value of the requestEndTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getRequestEndTime() {
	return requestEndTime;
    }

    /**
     * Sets the value of the requestEndTime property.
     * 
     * @param value
     *            allowed object is {@link Calendar }
     * 
     */
    public void setRequestEndTime(Calendar value) {
	this.requestEndTime = value;
    }

    /**
     * Gets the value of the requestStatus property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRequestStatus() {
	return requestStatus;
    }

    /**
     * Sets the value of the requestStatus property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRequestStatus(String value) {
	this.requestStatus = value;
    }

    /**
     * Gets the value of the purgeStartTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getPurgeStartTime() {
	return purgeStartTime;
    }

    /**
     * Sets the value of the purgeStartTime property.
     * 
     * @param value
     *            allowed object is {@link Calendar }
     * 
     */
    public void setPurgeStartTime(Calendar value) {
	this.purgeStartTime = value;
    }

    /**
     * Gets the value of the purgeEndTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    public Calendar getPurgeEndTime() {
	return purgeEndTime;
    }

    /**
     * Sets the value of the purgeEndTime property.
     * 
     * @param value
     *            allowed object is {@link Calendar }
     * 
     */
    public void setPurgeEndTime(Calendar value) {
	this.purgeEndTime = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link VisibilityDataPurgeEventStatus }
     * 
     */
    public VisibilityDataPurgeEventStatus getStatus() {
	return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link VisibilityDataPurgeEventStatus }
     * 
     */
    public void setStatus(VisibilityDataPurgeEventStatus value) {
	this.status = value;
    }
}
