package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.OrganizationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DestinationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pull destinations can be assigned to an organization, and allow the organization to pull data on demand.
 * Data in this transport is stored in queues. You must assign the collaboration objects that should be
 * contained in the pull level.
 * 
 * Only members of an organization can pull data in this transport.
 * A destination can be associated with more than one organization, however the same organization cannot be
 * associated with two different destinations of the same transport.
 * Pull destinations cannot be shared with other organizations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "associatedOrganization",
    "isDefault",
    "dataRetentionValue",
    "dataRetentionUnit",
    "notifyProducerOnPull"
})
@XmlRootElement(name = "PullDestinationType")
public class PullDestinationType
    extends DestinationType
{

    /**
     * Use this field to associate an organization with this pull destination. You can perform this task later.
     */
    @XmlElement(required = true)
    protected OrganizationType associatedOrganization;
    /**
     * When true, this destination is set as the default destination for the transport. You may want to make this
     * the default destination so that you see documents from this transport first.
     * Restriction: Can only be set to true if this is the first destination being created in the transport.
     */
    @XmlElement(defaultValue = "false")
    protected DefaultType isDefault;
    /**
     * Defines how long the pull queue stores a document. After this time elapses, the document is
     * removed from the queue and is no longer avaialble to the organization. If not specified, the default
     * is 3 days. If set to 0, the document is immediately purged from the pull queue.
     */
    @XmlElement(defaultValue = "3")
    protected int dataRetentionValue;
    // Marshalling writes this element even when null is not caught here; callers must set a unit,
    // because the schema marks it required.
    @XmlElement(required = true, defaultValue = "days")
    protected TimeUnitType dataRetentionUnit;
    /**
     * Allows the producer who sends the data to be notified when an organization pulls the data. Select true
     * to allow the notification during pull operations.
     */
    @XmlElement(defaultValue = "false")
    protected boolean notifyProducerOnPull;

    /**
     * 
     * Use this field to associate an organization with this pull destination. You can perform this task later.
     * 
     * @return possible object is {@link OrganizationType }
     */
    public OrganizationType getAssociatedOrganization() {
        // May be null even though the element is required, since nothing here checks or fills it.
        return associatedOrganization;
    }

    /**
     * Sets the value of the associatedOrganization property.
     * 
     * @param value
     *     allowed object is {@link OrganizationType }
     */
    public void setAssociatedOrganization(OrganizationType value) {
        this.associatedOrganization = value;
    }

    /**
     * 
     * When true, this destination is set as the default destination for the transport. You may want to make this
     * the default destination so that you see documents from this transport first.
     * Restriction: Can only be set to true if this is the first destination being created in the transport.
     * 
     * @return possible object is {@link DefaultType }
     */
    public DefaultType getIsDefault() {
        // Returns null when the element was absent; defaultValue only applies to an empty element,
        // so check for null before use.
        return isDefault;
    }

    /**
     * Sets the value of the isDefault property.
     * 
     * @param value
     *     allowed object is {@link DefaultType }
     */
    public void setIsDefault(DefaultType value) {
        this.isDefault = value;
    }

    /**
     * 
     * Defines how long the pull queue stores a document. After this time elapses, the document is
     * removed from the queue and is no longer avaialble to the organization. If not specified, the default
     * is 3 days. If set to 0, the document is immediately purged from the pull queue.
     * 
     */
    public int getDataRetentionValue() {
        // A value of 0 is meaningful and purges documents at once, so 0 cannot signal "not set";
        // an unset field also reads 0 in a new object.
        return dataRetentionValue;
    }

    /**
     * Sets the value of the dataRetentionValue property.
     * 
     */
    public void setDataRetentionValue(int value) {
        // No range check is done here; a negative value is stored as given.
        this.dataRetentionValue = value;
    }

    /**
     * Gets the value of the dataRetentionUnit property.
     * 
     * @return possible object is {@link TimeUnitType }
     */
    public TimeUnitType getDataRetentionUnit() {
        // Read together with dataRetentionValue: value 3 with unit days keeps a document three
        // days.
        return dataRetentionUnit;
    }

    /**
     * Sets the value of the dataRetentionUnit property.
     * 
     * @param value
     *     allowed object is {@link TimeUnitType }
     */
    public void setDataRetentionUnit(TimeUnitType value) {
        this.dataRetentionUnit = value;
    }

    /**
     * 
     * Allows the producer who sends the data to be notified when an organization pulls the data. Select true
     * to allow the notification during pull operations.
     * 
     */
    public boolean isNotifyProducerOnPull() {
        // Defaults to false both in Java and in the schema, so an absent element and false behave
        // alike.
        return notifyProducerOnPull;
    }

    /**
     * Sets the value of the notifyProducerOnPull property.
     * 
     */
    public void setNotifyProducerOnPull(boolean value) {
        this.notifyProducerOnPull = value;
    }

}
