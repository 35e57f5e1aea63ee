package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MemoryThresholdRecededEvent complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MemoryThresholdRecededEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/memory/}MemoryThresholdEvent">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemoryThresholdRecededEvent")
@XmlSeeAlso({
             // Registers the cache subtype so it can be resolved through xsi:type when this class
             // seeds the context.
             CacheContainerMemoryThresholdRecededEvent.class
})
public class MemoryThresholdRecededEvent
                extends MemoryThresholdEvent {

}
