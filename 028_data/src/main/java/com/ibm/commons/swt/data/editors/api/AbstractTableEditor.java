/*
 * Shows the rows of a table lookup as items in an SWT table and keeps them in step with the
 * editor's value. createControl builds the table, attaches a listener to the current lookup and
 * fills the table. fillTable rebuilds every item from the lookup and asks the populator which
 * items to check or select for a value string. The listener is stored on the table under a data
 * key, so setLookup can detach it from the old lookup before attaching to the new one, and it
 * detaches itself when the table is disposed. When the populator reports check events, ticking a
 * box pushes the populator's value back to the composite.
 */
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.lookups.TableLookup;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.commons.swt.data.editors.support.ITableEditorValuePopulator;
import com.ibm.commons.util.StringUtil;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public abstract class AbstractTableEditor extends PropertyEditor {
	private Table _table = null;
	private TableLookup _tableLookup = null;
	private int _style = 0;
	private ITableEditorValuePopulator _populator = null;

	private static final String TABLE_LISTENER_KEY = "com.ibm.commons.swt.editorlistener"; //$NON-NLS-N$

	/**
	 * Bound to one table. When the current lookup changes, it reads the value back from the table
	 * through the populator and refills, so checked and selected items survive the rebuild.
	 * Without a populator the refill uses an empty value, which leaves nothing checked.
	 */
	private class TableListener implements LookupListener, DisposeListener {
		private Table table;

		TableListener(Table table) {
			this.table = table;
		}

		public void lookupChanged(ILookup lookup) {
			// Events from a lookup that has since been replaced are ignored.
			if (lookup == _tableLookup) {
				String item = _populator != null ? _populator.getValueFromTable(this.table) : ""; //$NON-NLS-1$
				fillTable(this.table, item);
			}
		}

		public void widgetDisposed(DisposeEvent e) {
			if (_tableLookup != null) {
				_tableLookup.removeLookupListener(this);
			}
		}
	}

	/**
	 * AbstractTableEditor
	 * 
	 * @param style
	 * @param populator
	 */
	public AbstractTableEditor(int style, ITableEditorValuePopulator populator) {
		// This constructor sets no validator. The other constructor leaves style at 0 and the
		// populator null until setTableEditorValuePopulator is called.
		_style = style;
		_populator = populator;
	}

	public AbstractTableEditor(IValidator pvalidator) {
		super(pvalidator);
	}

	public final int getStyle() {
		return _style;
	}

	@Override
	public Control createControl(final CompositeEditor parent) {
		int style = getStyle();
		// Cell editors get no border. In that case an invisible label holding a resource string is
		// created before the table.
		if (!parent.isCellEditor()) {
			style |= SWT.BORDER;
		}
		if (parent.isCellEditor()) {
			Label l = new Label(parent, SWT.NONE);
			l.setText(ResourceHandler.getString("AbstractTableEditor.table")); //$NON-NLS-1$
			l.setVisible(false);
		}
		_table = new DCTable(parent, style);

		if (getLookup() != null) {
			installLookupListener(_table);
		}
		// Filled with a null value, so items appear but none are checked or selected.
		fillTable(_table, null);

		if (StringUtil.isNotEmpty(parent.getId())) {
			setId(parent.getId());
		}

		// Check toggles are reported only when the populator names SWT.CHECK as its selection
		// event. Plain row selections never update the value here.
		if (_populator != null && _populator.getValueSelectionEvent() == SWT.CHECK) {
			_table.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (e != null && e.detail == SWT.CHECK) {
						String item = _populator.getValueFromTable(_table);
						parent.updateValue(item);
					}
				}
			});
		}
		return _table;
	}

	@Override
	public void setId(String compositeEditorId) {
		if (_table != null && !_table.isDisposed()) {
			String compId = compositeEditorId;
			String id = "AbstractTableEditor"; //$NON-NLS-1$
			if (StringUtil.isNotEmpty(compId)) {
				// Example: composite id "props" gives "props.AbstractTableEditor", while an empty
				// id leaves just "AbstractTableEditor".
				id = compId + "." + id; //$NON-NLS-1$
			}
			SWTUtils.setControlId(_table, id);
		}
	}

	public void fillTable(Table table, String value) {
		// Items are cleared first even when there is no lookup, so a null lookup leaves the table
		// empty.
		table.removeAll();
		if (_tableLookup == null) {
			return;
		}
		if (_tableLookup.size() > 0) {
			ArrayList<Integer> selectedIdx = new ArrayList<Integer>();
			for (int i = 0; i < _tableLookup.size(); i++) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(_tableLookup.getLabel(i));
				// With an empty value or no populator, items are added unchecked and unselected.
				if (StringUtil.isNotEmpty(value) && _populator != null) {
					item.setChecked(_populator.isChecked(item, value));
					boolean sel = _populator.isSelected(item, value);
					if (sel) {
						selectedIdx.add(i);
					}
				}
			}
			// Indices are gathered in lookup order; for example, matches at rows 0 and 2 give the
			// selection {0, 2}. setSelection is called only if at least one row matched.
			if (!selectedIdx.isEmpty()) {
				Integer[] idx = selectedIdx.toArray(new Integer[0]);
				int[] intIdx = new int[idx.length];
				for (int i = 0; i < idx.length; i++) {
					intIdx[i] = idx[i];
				}
				table.setSelection(intIdx);
			}
		}
	}

	@Override
	public void initControlValue(CompositeEditor composite, String value) {
		Table t = (Table) composite.getEditorControl();
		fillTable(t, value);
	}

	@Override
	public boolean stopEdit(CompositeEditor composite) {
		// Reports false and pushes nothing. This editor updates the value only from the check
		// listener in createControl.
		return false;
	}

	public void setLookup(TableLookup lookup, Table table) {
		// Order matters: the old listener must be removed while _tableLookup still points at the
		// old lookup, because removeLookupListener reads that field. The table is not refilled
		// here.
		removeLookupListener(table);
		_tableLookup = lookup;
		installLookupListener(table);
	}

	public TableLookup getLookup() {
		return _tableLookup;
	}

	public void setTableEditorValuePopulator(ITableEditorValuePopulator populator) {
		_populator = populator;
	}

	/**
	 * Try to remove an already installed lookup listener
	 */
	private void removeLookupListener(Table table) {
		// Remove existing lookup listener if needed
		if (table != null && _tableLookup != null) {
			TableListener listener = (TableListener) table.getData(TABLE_LISTENER_KEY);
			if (listener != null) {
				_tableLookup.removeLookupListener(listener);
				table.removeDisposeListener(listener);
				table.setData(TABLE_LISTENER_KEY, null);
			}
		}
	}

	private void installLookupListener(Table table) {
		// Add a listener if there is a lookup
		if (table != null && _tableLookup != null) {
			// Each call makes a new listener. setLookup removes the previous one first so a table
			// is not registered twice.
			TableListener listener = new TableListener(table);
			_tableLookup.addLookupListener(listener);
			table.addDisposeListener(listener);
			table.setData(TABLE_LISTENER_KEY, listener);
		}
	}
}
