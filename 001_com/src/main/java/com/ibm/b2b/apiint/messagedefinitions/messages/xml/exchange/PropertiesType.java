package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The class represents a list of properties. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertiesType", propOrder = { "property" })
public class PropertiesType {
	
	/**
	 * The collection of properties.
	 */
	@XmlElement(name = "Property", required = true)
	protected List<PropertyType> property;

	/**
	 * Gets the value of the property property.
	 * 
	 * @return the live list of properties, created on first access
	 */
	public List<PropertyType> getProperty() {
		// Lazily created so callers and the unmarshaller never see null.
		if (property == null) {
			// The schema requires at least one Property, but an empty list is not rejected here.
			property = new ArrayList<PropertyType>();
		}
		// Returns the field itself; changes to the list change this object.
		return this.property;
	}

}
