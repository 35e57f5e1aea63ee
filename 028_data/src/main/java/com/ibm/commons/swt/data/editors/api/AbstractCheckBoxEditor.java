package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Checkbox editor
 * in the underlying model, there is no boolean values, so we need to provide the value when the checkbox is checked 
 * and the value when the checkbox is unchecked
 * This ways it is possible to have boolean or some specific String (depending on the context)  
 */
public abstract class AbstractCheckBoxEditor extends PropertyEditor {

	private String checkedValue;
	private String uncheckedValue;
	private String text;
	private boolean defaultValue;
	private Button checkBox;

	/**
	 * This leaves the text and both values null until the setters supply them.
	 */
	public AbstractCheckBoxEditor() {
		super();
	}

	public AbstractCheckBoxEditor(String text, String checkedValue, String uncheckedValue) {
		this.text = text;
		this.checkedValue = checkedValue;
		this.uncheckedValue = uncheckedValue;
	}
	
	@Override
	public Control createControl(final CompositeEditor parent) {
		checkBox = new Button(parent, SWT.CHECK);
		if (text != null) {
			checkBox.setText(text);
		}
		// setId reads the button through getCheckbox, so this must run after checkBox is assigned.
		if (StringUtil.isNotEmpty(parent.getId())) {
			setId(parent.getId());
		}

		checkBox.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The model holds strings only, so each toggle writes either the checked or the
				// unchecked string, whichever the selection state picks.
				parent.updateValue(checkBox.getSelection() ? checkedValue : uncheckedValue);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Key handling is added only in cell-editor mode, where ENTER and ESC must close the
		// editor.
		if(parent.isCellEditor()) {
			
			// When used as a cell editor, ENTER/ESC terminate the cell editor
			// (ENTER keeps the value, ESC cancels).
			checkBox.addKeyListener(new KeyListener() {

				public void keyPressed(KeyEvent e) {
					if (e.keyCode==SWT.CR){
						// ENTER
						parent.postDisposeEditor(false);					
					}
					if (e.keyCode==SWT.ESC){
						// ESC
						parent.postDisposeEditor(true);
						// Clearing doit stops the default handling of ESC, so the key only cancels
						// the cell edit.
						e.doit=false;
					}
				}

				public void keyReleased(KeyEvent e) {
					//do nothing
				}
			});			
		}
		return checkBox;
	}
	
	@Override
	public void setId(String id) {
		Button checkBox = getCheckbox();
		if (checkBox!= null && ! checkBox.isDisposed()) {
			String prefix = id;
			String controlId = "AbstractCheckBoxEditor";
			if (StringUtil.isNotEmpty(prefix)) {
				controlId = prefix + "." + controlId;
			}
			SWTUtils.setControlId(checkBox, controlId);
		} 
	}

	@Override
	public void initControlValue(CompositeEditor editor, String value) {
		Button editorControl = (Button)editor.getEditorControl();
		// A value matching neither configured string shows defaultValue; for example, with
		// "true"/"false" configured, a value of "yes" shows the default state.
		if (StringUtil.equals(value, getCheckedValue())) {
			editorControl.setSelection(true);
		} else if (StringUtil.equals(value, getUncheckedValue())) {
			editorControl.setSelection(false);
		} else {
			editorControl.setSelection(defaultValue);
		}	
	}

	@Override
	public boolean stopEdit(CompositeEditor editor) {
		return true;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Button getCheckbox() {
		return checkBox;
	}

	public String getCheckedValue() {
		return checkedValue;
	}

	public void setCheckedValue(String checkedValue) {
		this.checkedValue = checkedValue;
	}

	public String getUncheckedValue() {
		return uncheckedValue;
	}

	public void setUncheckedValue(String uncheckedValue) {
		this.uncheckedValue = uncheckedValue;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}
	
	

}
