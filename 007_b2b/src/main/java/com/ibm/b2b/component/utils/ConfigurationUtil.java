package com.ibm.b2b.component.utils;

import java.util.Map;

/**
 * A utility class to assist in retrieving values from a map which represents application text properties.
 * This class supports required and optional String, Integer, and Boolean property type retrievals.
 */
public class ConfigurationUtil { 
	
	/**
	 * The map is held by reference, so later changes by the caller are visible to every lookup.
	 */
	private final Map<?, ?> properties;

	/**
	 * Constructs a new instance of this class 
	 * 
	 * @param properties A map which represents the logical properties of the application.
	 */
	public ConfigurationUtil(Map<?, ?> properties) {
		this.properties = properties;
	}
	
	/**
	 * Retrieves the value of a required {@link String} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @return The {@link String} value of the specified key.
	 */
	public String getRequiredStringProperty(final String key) {
		// A value that is not a String throws ClassCastException here rather than
		// IllegalArgumentException.
		final Object obj = getRequiredProperty(key);
		return (String)obj;
	}
	
	/**
	 * Retrieves the value of an optional {@link String} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @param defaultValue The default value to return if a property for the specified key has not been configured.
	 * 
	 * @return The {@link String} value of the specified key if one exists, otherwise the defaultValue specified as an argument
	 * is returned.
	 */
	public String getOptionalStringProperty(final String key, final String defaultValue) {
		// Only a missing or null value falls back to the default; an empty string is returned as
		// is.
		final Object obj = properties.get(key);
		final String retVal;
		if(obj == null) {
			retVal = defaultValue;
		}else {
			retVal = (String)obj;
		}
		return retVal;	
	}
	
	/**
	 * Retrieves the value of a required {@link Integer} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @return The {@link Integer} value of the specified key.
	 */
	public int getRequiredIntProperty(final String key) {
		final Object obj = getRequiredProperty(key);
		final Integer i;
		// Values may be stored already typed or as text, so both forms are accepted; any other
		// type throws ClassCastException.
		if(obj instanceof Integer) {
			i = (Integer)obj;
		}else {
			// Text that is not a decimal integer, such as " 5" or "5.0", throws
			// NumberFormatException.
			i = Integer.valueOf((String)obj);
		}
		return i;	
	}
	
	/**
	 * Retrieves the value of an optional {@link Integer} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @param defaultValue The default value to return if a property for the specified key has not been configured.
	 * 
	 * @return The {@link Integer} value of the specified key if one exists, otherwise the defaultValue specified as an argument
	 * is returned.
	 */
	public int getOptionalIntProperty(final String key, int defaultValue) {
		final int retVal;
		final Object obj = properties.get(key);
		// A present but unparsable value throws instead of falling back to the default.
		if(obj == null) {
			retVal = defaultValue;
		}else {
			final Integer i;
			if(obj instanceof Integer) {
				i = (Integer)obj;
			}else {
				i = Integer.valueOf((String)obj);
			}
			retVal = i;
		}		
		return retVal;	
	}
	
	/**
	 * Retrieves the value of a required {@link Boolean} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @return The {@link Boolean} value of the specified key.
	 */
	public boolean getRequiredBooleanProperty(final String key) {
		final Object obj = getRequiredProperty(key);
		final Boolean b;
		if(obj instanceof Boolean) {
			b = (Boolean)obj;
		}else {
			// Boolean.valueOf yields true only for "true" in any case; every other string,
			// including "yes", gives false.
			b = Boolean.valueOf((String)obj);
		}
		return b;	
	}
	
	/**
	 * Retrieves the value of an optional {@link Boolean} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @param defaultValue The default value to return if a property for the specified key has not been configured.
	 * 
	 * @return The {@link Boolean} value of the specified key if one exists, otherwise the defaultValue specified as an argument
	 * is returned.
	 */
	public boolean getOptionalBooleanProperty(final String key, final boolean defaultValue) {
		final boolean retVal;
		final Object obj = properties.get(key);
		if(obj == null) {
			retVal = defaultValue;
		}else {
			final Boolean b;
			if(obj instanceof Boolean) {
				b = (Boolean)obj;
			}else {
				// As with the required form, any string other than "true" in any case is read as
				// false, not as the default.
				b = Boolean.valueOf((String)obj);
			}
			retVal = b;
		}		
		return retVal;	
	}
	
	/**
	 * Retrieves the value of a required {@link Object} property from the underlying map which defines the properties of this instance.  
	 * 
	 * @param key The key of the property to retrieve.
	 * @return The {@link Object} value of the specified key.
	 * 
	 * @throws IllegalArgumentException If the property is missing.
	 */
	public Object getRequiredProperty(final String key) {
		final Object obj = properties.get(key);
		// A key mapped to null counts as missing.
		if(obj == null) {
			throw new IllegalArgumentException("Missing required property " + key);
		}
		return obj;	
	}
	
}
