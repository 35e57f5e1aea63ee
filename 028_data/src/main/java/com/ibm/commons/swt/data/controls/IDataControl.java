package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Control;

/**
 * A control of the data controls family.
 */
public interface IDataControl {

	public Control getControl();
}
