package com.ibm.b2b.event.core;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Event complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="Event">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="node" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="time" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         <element name="level" type="Level"/>
 *         <element name="component" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="subcomponent" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="scope" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", propOrder = { "node", "time", "level", "component",
		"subcomponent", "scope", "message" })
public class Event {

	// Field access with a fixed propOrder makes the XML element order node, time, level,
	// component, subcomponent, scope, message, whatever the field or accessor order.
	@XmlElement(required = true)
	protected String node;
	@XmlElement(required = true)
	protected Calendar time;
	@XmlElement(required = true)
	protected Level level;
	@XmlElement(required = true)
	protected String component;
	// Subcomponent, scope and message are optional (minOccurs 0); a null value leaves the element
	// out.
	protected String subcomponent;
	protected String scope;
	protected String message;

	/**
	 * Gets the value of the node property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNode() {
		return node;
	}

	/**
	 * Sets the value of the node property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNode(String value) {
		this.node = value;
	}

	/**
	 * Gets the value of the time property.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getTime() {
		// Returns the stored Calendar itself, so changing the returned object changes this event's
		// time.
		return time;
	}

	/**
	 * Sets the value of the time property.
	 * 
	 * @param value
	 *            allowed object is {@link Calendar }
	 * 
	 */
	public void setTime(Calendar value) {
		// Keeps the given Calendar object, so later changes by the caller show up in this event.
		this.time = value;
	}

	/**
	 * Gets the value of the level property.
	 * 
	 * @return possible object is {@link Level }
	 * 
	 */
	public Level getLevel() {
		return level;
	}

	/**
	 * Sets the value of the level property.
	 * 
	 * @param value
	 *            allowed object is {@link Level }
	 * 
	 */
	public void setLevel(Level value) {
		this.level = value;
	}

	/**
	 * Gets the value of the component property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getComponent() {
		return component;
	}

	/**
	 * Sets the value of the component property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setComponent(String value) {
		this.component = value;
	}

	/**
	 * Gets the value of the subcomponent property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubcomponent() {
		return subcomponent;
	}

	/**
	 * Sets the value of the subcomponent property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubcomponent(String value) {
		this.subcomponent = value;
	}

	/**
	 * Gets the value of the scope property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Sets the value of the scope property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setScope(String value) {
		this.scope = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

}
