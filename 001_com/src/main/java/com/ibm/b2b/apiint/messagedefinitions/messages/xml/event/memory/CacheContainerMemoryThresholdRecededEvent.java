package com.ibm.b2b.apiint.messagedefinitions.messages.xml.event.memory;

import com.ibm.b2b.event.annotation.Event;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CacheContainerMemoryThresholdRecededEvent complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CacheContainerMemoryThresholdRecededEvent">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/event/memory/}MemoryThresholdRecededEvent">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CacheContainerMemoryThresholdRecededEvent")
@Event(component = "cache")
public class CacheContainerMemoryThresholdRecededEvent
                extends MemoryThresholdRecededEvent {

}
