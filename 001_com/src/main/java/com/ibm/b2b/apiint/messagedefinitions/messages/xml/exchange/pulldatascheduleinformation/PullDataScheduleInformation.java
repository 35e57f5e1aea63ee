/*
 * Binds the PullDataScheduleInformation root element to a JAXB class that extends XMessage and
 * carries scheduling data: fragment details, a pull limit, an exchange profile, a scheduler job
 * name and a visibility events count. JAXB reads and writes the fields directly and emits them in
 * the fixed propOrder sequence. The getters and setters only copy values and perform no checks.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.pulldatascheduleinformation;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every bound field must appear in propOrder, or JAXB rejects the class when the context is built,
 * so a new field needs its name added here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fragmentMessage",
    "transactionId",
    "fragmentCount",
    "fragmentGroupId",
    "maxPulls",
    "exchangeProfileId",
    "schedulerJobName",
    "visibilityEventsCount"
})
@XmlRootElement(name = "PullDataScheduleInformation")
public class PullDataScheduleInformation
    extends XMessage
{

    // Primitive boolean, so a message without this element unmarshals to false, the same as the
    // declared default.
    @XmlElement(defaultValue = "false")
    protected boolean fragmentMessage;
    @XmlElement(required = true)
    protected String transactionId;
    // Primitive int, so an absent element leaves 0 and zero cannot be told apart from missing.
    protected int fragmentCount;
    @XmlElement(required = true)
    protected String fragmentGroupId;
    protected int maxPulls;
    @XmlElement(required = true)
    protected String exchangeProfileId;
    @XmlElement(required = true)
    protected String schedulerJobName;
    // Kept as a String, so any numeric meaning is left to the code that reads it.
    @XmlElement(required = true)
    protected String visibilityEventsCount;


    public boolean isFragmentMessage() {
        return fragmentMessage;
    }


    public void setFragmentMessage(boolean value) {
        this.fragmentMessage = value;
    }


    public String getTransactionId() {
        return transactionId;
    }


    public void setTransactionId(String value) {
        this.transactionId = value;
    }


    public int getFragmentCount() {
        return fragmentCount;
    }


    public void setFragmentCount(int value) {
        this.fragmentCount = value;
    }


    public String getFragmentGroupId() {
        return fragmentGroupId;
    }


    public void setFragmentGroupId(String value) {
        this.fragmentGroupId = value;
    }


    public int getMaxPulls() {
        return maxPulls;
    }


    public void setMaxPulls(int value) {
        this.maxPulls = value;
    }


    public String getExchangeProfileId() {
        return exchangeProfileId;
    }


    public void setExchangeProfileId(String value) {
        this.exchangeProfileId = value;
    }


    public String getSchedulerJobName() {
        return schedulerJobName;
    }


    public void setSchedulerJobName(String value) {
        this.schedulerJobName = value;
    }


    public String getVisibilityEventsCount() {
        return visibilityEventsCount;
    }


    public void setVisibilityEventsCount(String value) {
        this.visibilityEventsCount = value;
    }

}
