package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Combo showing the labels of a lookup; its value is the code of the chosen entry (or, when it is
 * editable, the text typed). It may start with a blank line that stands for no value. Bound to one
 * attribute once setAttributeName is called.
 */
public class DCComboBox extends Combo implements IDataFieldControl {

	private ILookup lookup;
	private boolean firstBlankLine;
	private String firstLineTitle = ""; //$NON-NLS-1$
	private final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			setValue(value);
		}
	};

	public DCComboBox(Composite parent, int style) {
		super(parent, style);
		view.init();
		addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				view.controlChanged(getValue());
			}
		});
	}

	public Control getControl() {
		return this;
	}

	public ILookup getLookup() {
		return lookup;
	}

	/**
	 * Refills the items and keeps the current value.
	 */
	public void setLookup(ILookup lookup) {
		String value = getValue();
		this.lookup = lookup;
		fill();
		setValue(value);
	}

	public void setFirstBlankLine(boolean firstBlankLine) {
		String value = getValue();
		this.firstBlankLine = firstBlankLine;
		fill();
		setValue(value);
	}

	/**
	 * The text of the blank first line.
	 */
	public void setFirstLineTitle(String title) {
		String value = getValue();
		this.firstLineTitle = title != null ? title : ""; //$NON-NLS-1$
		fill();
		setValue(value);
	}

	private int offset() {
		return firstBlankLine ? 1 : 0;
	}

	private void fill() {
		view.setSetting(true);
		try {
			removeAll();
			if (firstBlankLine) {
				add(firstLineTitle);
			}
			for (int i = 0; lookup != null && i < lookup.size(); i++) {
				add(lookup.getLabel(i));
			}
		} finally {
			view.setSetting(false);
		}
	}

	/**
	 * The code of the selected entry; null for the blank line or no selection. An editable combo
	 * gives the code whose label was typed, or the typed text.
	 */
	public String getValue() {
		int index = getSelectionIndex();
		if (index < 0 && (getStyle() & SWT.READ_ONLY) == 0) {
			index = indexOf(getText());
			if (index < 0) {
				return StringUtil.isNotEmpty(getText()) ? getText() : null;
			}
		}
		if (index < offset() || lookup == null) {
			return null;
		}
		return lookup.getCode(index - offset());
	}

	/**
	 * Selects the entry of that code; an unknown code selects nothing, or is shown as text when the
	 * combo is editable.
	 */
	public void setValue(String code) {
		view.setSetting(true);
		try {
			for (int i = 0; lookup != null && i < lookup.size(); i++) {
				if (StringUtil.equals(lookup.getCode(i), code)) {
					select(i + offset());
					return;
				}
			}
			if (StringUtil.isEmpty(code) && firstBlankLine) {
				select(0);
			} else if ((getStyle() & SWT.READ_ONLY) == 0) {
				setText(code != null ? code : ""); //$NON-NLS-1$
			} else {
				deselectAll();
			}
		} finally {
			view.setSetting(false);
		}
	}

	public String getAttributeName() {
		return view.getAttributeName();
	}

	public void setAttributeName(String attribute) {
		view.bindAttribute(attribute);
	}

	protected void checkSubclass() {
	}
}
