/*
 * Declares per-item checked and selected tests by platform name, the value-selection event type,
 * and reading a value from a table.
 */
package com.ibm.commons.swt.data.editors.support;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public interface ITableEditorValuePopulator {

	boolean isChecked(TableItem titem, String platformName);	
	boolean isSelected(TableItem titem, String platformName);	
	int getValueSelectionEvent();
	String getValueFromTable(Table table);
}
