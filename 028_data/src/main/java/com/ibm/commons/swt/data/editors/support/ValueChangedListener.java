/*
 * Listener with one callback receiving a ValueChangedEvent and its new value.
 */
package com.ibm.commons.swt.data.editors.support;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {
	void valueChanged(ValueChangedEvent event);
}
