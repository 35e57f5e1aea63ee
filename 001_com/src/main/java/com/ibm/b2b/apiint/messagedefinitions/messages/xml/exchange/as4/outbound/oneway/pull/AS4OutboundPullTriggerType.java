package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.oneway.pull;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as4.outbound.common.AS4OutboundTriggerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AS4OutboundPullTriggerType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="AS4OutboundPullTriggerType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/common}AS4OutboundTriggerType">
 *       &lt;sequence>
 *         &lt;element name="SchedulingPolicy" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="intervalValue" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="intervalUnit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull}TimeIntervalUnit"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="SelectivePulling" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AS4OutboundPullTriggerType", propOrder = {"schedulingPolicy", "selectivePulling"})
public class AS4OutboundPullTriggerType
    extends AS4OutboundTriggerType {

    // Optional in the schema; null here means no SchedulingPolicy element is present, and none is
    // written on marshal.
    @XmlElement(name = "SchedulingPolicy")
    protected AS4OutboundPullTriggerType.SchedulingPolicy schedulingPolicy;
    // The defaultValue only applies when the element is present but empty. A primitive boolean can
    // never be null, so a missing element and an explicit false read the same, and marshalling
    // always writes this element.
    @XmlElement(name = "SelectivePulling", defaultValue = "false")
    protected boolean selectivePulling;

    /**
     * Gets the value of the schedulingPolicy property.
     * 
     * @return
     *     possible object is
     *     {@link AS4OutboundPullTriggerType.SchedulingPolicy }
     *     
     */
    public AS4OutboundPullTriggerType.SchedulingPolicy getSchedulingPolicy() {
        return schedulingPolicy;
    }

    /**
     * Sets the value of the schedulingPolicy property.
     * 
     * @param value
     *     allowed object is
     *     {@link AS4OutboundPullTriggerType.SchedulingPolicy }
     *     
     */
    public void setSchedulingPolicy(AS4OutboundPullTriggerType.SchedulingPolicy value) {
        // Setting null drops the SchedulingPolicy element from the marshalled output.
        this.schedulingPolicy = value;
    }

    /**
     * Gets the value of the selectivePulling property.
     * 
     */
    public boolean isSelectivePulling() {
        // False both when the element was absent and when it was false; the two cases cannot be
        // told apart.
        return selectivePulling;
    }

    /**
     * Sets the value of the selectivePulling property.
     * 
     */
    public void setSelectivePulling(boolean value) {
        this.selectivePulling = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="intervalValue" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *         &lt;element name="intervalUnit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/as4/outbound/oneway/pull}TimeIntervalUnit"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"intervalValue", "intervalUnit"})
    public static class SchedulingPolicy {

        // A primitive with no range check, so a missing element reads as 0, and zero or negative
        // values pass through unchanged. The value is read together with intervalUnit; for
        // example, 15 with MINS means fifteen minutes.
        protected int intervalValue;
        // Required by the schema, but it stays null if the element is absent and validation is
        // off. Any code that combines it with intervalValue must handle that case.
        @XmlElement(required = true)
        protected TimeIntervalUnit intervalUnit;

        /**
         * Gets the value of the intervalValue property.
         * 
         */
        public int getIntervalValue() {
            return intervalValue;
        }

        /**
         * Sets the value of the intervalValue property.
         * 
         */
        public void setIntervalValue(int value) {
            this.intervalValue = value;
        }

        /**
         * Gets the value of the intervalUnit property.
         * 
         * @return
         *     possible object is
         *     {@link TimeIntervalUnit }
         *     
         */
        public TimeIntervalUnit getIntervalUnit() {
            return intervalUnit;
        }

        /**
         * Sets the value of the intervalUnit property.
         * 
         * @param value
         *     allowed object is
         *     {@link TimeIntervalUnit }
         *     
         */
        public void setIntervalUnit(TimeIntervalUnit value) {
            this.intervalUnit = value;
        }

    }

}
