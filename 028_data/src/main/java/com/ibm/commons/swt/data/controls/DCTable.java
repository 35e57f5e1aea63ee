package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * The table of the data controls family; table editors fill its rows.
 */
public class DCTable extends Table implements IDataControl {

	public DCTable(Composite parent, int style) {
		super(parent, style);
	}

	public Control getControl() {
		return this;
	}

	protected void checkSubclass() {
	}
}
