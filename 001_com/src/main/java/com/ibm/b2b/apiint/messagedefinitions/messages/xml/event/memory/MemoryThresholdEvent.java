package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import com.ibm.b2b.event.annotation.Category;
import com.ibm.b2b.event.categories.All;
import com.ibm.b2b.event.categories.ResourceExhaustion;
import com.ibm.b2b.event.core.Event;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MemoryThresholdEvent complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MemoryThresholdEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/}Event">
 *       &lt;sequence>
 *         &lt;element name="threshold" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="currentUsage" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="max" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="watermark" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/memory/}WaterMarkType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemoryThresholdEvent", propOrder = {
                                                     "threshold",
                                                     "currentUsage",
                                                     "max",
                                                     "watermark"
})
@XmlSeeAlso({
             // XmlSeeAlso adds these subtypes to any context that is built from this class, so
             // they can be unmarshalled by their xsi:type.
             MemoryThresholdRecededEvent.class,
             MemoryThresholdExceededEvent.class
})
@Category(categories = {
                         All.class,
                         ResourceExhaustion.class
})
public class MemoryThresholdEvent
                extends Event {

    // The three longs are primitives. They default to 0 and are always marshalled, so an unset
    // value looks the same as a real 0.
    protected long threshold;
    protected long currentUsage;
    protected long max;
    // The only reference field. Although it is required, a null value is omitted without any
    // error.
    @XmlElement(required = true)
    protected WaterMarkType watermark;

    /**
     * Gets the value of the threshold property.
     * 
     */
    public long getThreshold() {
        return threshold;
    }

    /**
     * Sets the value of the threshold property.
     * 
     */
    public void setThreshold(long value) {
        this.threshold = value;
    }

    /**
     * Gets the value of the currentUsage property.
     * 
     */
    public long getCurrentUsage() {
        return currentUsage;
    }

    /**
     * Sets the value of the currentUsage property.
     * 
     */
    public void setCurrentUsage(long value) {
        this.currentUsage = value;
    }

    /**
     * Gets the value of the max property.
     * 
     */
    public long getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     */
    public void setMax(long value) {
        this.max = value;
    }

    /**
     * Gets the value of the watermark property.
     * 
     * @return
     *         possible object is
     *         {@link WaterMarkType }
     * 
     */
    public WaterMarkType getWatermark() {
        return watermark;
    }

    /**
     * Sets the value of the watermark property.
     * 
     * @param value
     *            allowed object is
     *            {@link WaterMarkType }
     * 
     */
    public void setWatermark(WaterMarkType value) {
        this.watermark = value;
    }

}
