package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Time duration object used to specify various time durations within Identity
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="duration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="weeks" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="days" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="hours" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "duration", propOrder =  { "weeks", "days", "hours" })
public class Duration {

	// No XmlElement annotation, so the element name is the field name, "weeks". Renaming a field
	// changes the wire name and must match propOrder. Each unit is optional and stored as Integer,
	// so null means the element was omitted, not zero.
	protected Integer weeks;
	protected Integer days;
	// The three units are kept as sent; nothing here combines them into one span or checks for
	// negative values.
	protected Integer hours;

	/**
	 * Gets the value of the weeks property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getWeeks() {
		// Null when weeks was omitted; unboxing it directly throws NullPointerException.
		return weeks;
	}

	/**
	 * Sets the value of the weeks property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setWeeks(Integer value) {
		this.weeks = value;
	}

	/**
	 * Gets the value of the days property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getDays() {
		return days;
	}

	/**
	 * Sets the value of the days property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setDays(Integer value) {
		this.days = value;
	}

	/**
	 * Gets the value of the hours property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getHours() {
		return hours;
	}

	/**
	 * Sets the value of the hours property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setHours(Integer value) {
		this.hours = value;
	}

}
