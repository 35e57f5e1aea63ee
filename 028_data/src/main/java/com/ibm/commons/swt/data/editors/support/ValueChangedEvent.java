/*
 * EventObject that carries a new string value from its source to ValueChangedListener; the value
 * is stored as given, null included.
 */
package com.ibm.commons.swt.data.editors.support;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

	private static final long serialVersionUID = -3335523613675601466L;
	
	private String value;
	
	public ValueChangedEvent(Object source, String newValue) {
		super(source);
		value = newValue;
	}

	public String getValue() {
		return value;
	}
	
}
