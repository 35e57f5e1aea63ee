/*
 * Base for editors that show a string value as an SWT control inside a CompositeEditor, plus
 * static helpers that pick an editor for a model member. Subclasses supply createControl, setId,
 * initControlValue and stopEdit. The base keeps the context object and attribute, the workbench
 * part, the script mode and the validators. A validator given to the constructor or setValidator
 * is used alone until addValidator is called; after that, getTextValidator returns a list that
 * checks it first and then each added validator. Update listeners are created lazily and are
 * notified before and after a model update when subclasses call preModelUpdate and
 * postModelUpdate.
 */
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IPropertyEditor;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.data.editors.BooleanEditor;
import com.ibm.commons.swt.data.editors.ComboLookupEditor;
import com.ibm.commons.swt.data.editors.DoubleEditor;
import com.ibm.commons.swt.data.editors.IntegerEditor;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.support.PropertyEditorUpdateListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;

public abstract class PropertyEditor implements IPropertyEditor {

	Object element;
	Object contextAttribute;
	IWorkbenchPart workbenchPart;
	IValidator userValidator;
	ValidatorList multiValidator;
	String computedMode;

	/**
	 * Type codes 0 to 3 map to string, integer, double and boolean editors; any other code gives
	 * null.
	 */
	public static PropertyEditor getDefaultEditor(int iType) {
		switch (iType) {
		case 0:
			return new StringEditor();
		case 1:
			return new IntegerEditor();
		case 2:
			return new DoubleEditor();
		case 3:
			return new BooleanEditor();
		}
		return null;
	}

	/**
	 * The choice goes in this order: an editor the member already carries, if it is a
	 * PropertyEditor; then a combo over an attribute's lookup; then the default for the member
	 * type. A null member gives null, and so does an unknown type.
	 */
	public static PropertyEditor getEditor(IMember member) {
		if (member != null) {
			IPropertyEditor editor = member.getEditor();
			if (editor instanceof PropertyEditor) {
				return (PropertyEditor) editor;
			}
			if (member instanceof IAttribute) {
				// Look if there is a lookup
				IAttribute a = (IAttribute) member;
				if (a.getLookup() != null) {
					return new ComboLookupEditor(a.getLookup(), false);
				}
			}
			return getDefaultEditor(member.getType());
		}
		return null;
	}

	/**
	 * Sub class from MultiValidator so we have access to isBeingValid()
	 */
	private class ValidatorList extends MultiValidator {

		@Override
		public boolean isBeingValid(String text) {
			// userValidator is read on each call, so a validator set later through setValidator is
			// still consulted. Partial text fails as soon as one check fails.
			if (userValidator != null) {
				if (!userValidator.isBeingValid(text)) {
					return false;
				}
			}
			return super.isBeingValid(text);
		}

		@Override
		public boolean isValid(String text, Messages messages) {
			// Unlike isBeingValid, both checks always run, so all their messages land in the same
			// Messages object. The result is false if either check failed.
			boolean ok = true;
			if (userValidator != null) {
				if (!userValidator.isValid(text, messages)) {
					ok = false;
				}
			}
			if (!super.isValid(text, messages)) {
				ok = false;
			}
			return ok;
		}
	}

	public PropertyEditor() {
		super();
	}
	
	public PropertyEditor(IValidator pvalidator) {
		userValidator = pvalidator;
	}
	
	public void addValidator(IValidator pvalidator) {
		// Created on first use. From then on getTextValidator returns this list instead of the
		// bare user validator.
		if (multiValidator == null) {
			multiValidator = new ValidatorList();
		}
		multiValidator.add(pvalidator);
	}

	/**
	 * Returns null when no validator was given and addValidator was never called; text editors
	 * then skip validation.
	 */
	public IValidator getTextValidator() {
		if (multiValidator != null) {
			return multiValidator;
		}
		return userValidator;
	}
	
	public String callDialog(final CompositeEditor composite,final String current) {
		return null;
	}
	
	public abstract Control createControl(final CompositeEditor composite);
	public abstract void setId(String compositeEditorId);

	public Object getContextAttribute() {
		return contextAttribute;
	}

	public Object getContextObject() {
		return element;
	}
	
	public String getDialogButtonAltText(final CompositeEditor composite) {
		return null;
	}
	
	public String getDialogButtonText(final CompositeEditor composite) {
		return null;
	}
	
	public Image getDialogButtonImage(final CompositeEditor composite) {
		return null;
	}
	
	public String getRenderedValue(String value) {
		return value;
	}
	
	public IValidator getValidator() {
		return userValidator;
	}
	
	public IWorkbenchPart getWorkBenchPart() {
		return workbenchPart;
	}
	
	public boolean hasDialogButton(final CompositeEditor composite) {
		return false;
	}
	
	public abstract void initControlValue(final CompositeEditor composite,String value);

	public void setContextAttribute(Object contextAttribute) {
		this.contextAttribute = contextAttribute;
	}
	
	public void setContextObject(Object contextObject) {
		this.element = contextObject;
	}

	public void setValidator(IValidator validator) {
		this.userValidator = validator;
	}
	
	public void setWorkBenchPart(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
	}
	
	public abstract boolean stopEdit(final CompositeEditor composite);
	/**
	 * Returns true when a script mode has been set for this PropertyEditor
	 */
	public boolean isScriptModeFixed() {
		// True once any non-null mode has been set. Setting null makes it false again.
		if(computedMode!=null){
			return true;
		}
		return false;
	}

	public void setScriptMode(String value) {
		computedMode=value;
	}

	public String getScriptMode() {
		return computedMode;
	}
	
	
	private ListenerList propertyEditorUpdateListeners;

	public void addPropertyEditorUpdateListener(PropertyEditorUpdateListener listener) {
		// The list is created lazily, and null listeners are ignored.
		if (propertyEditorUpdateListeners == null && listener!=null) {
			propertyEditorUpdateListeners = new ListenerList();
		}
		if (listener!=null){
		propertyEditorUpdateListeners.add(listener);
		}
	}

	public void removePropertyEditorUpdateListener(PropertyEditorUpdateListener listener) {
		if (propertyEditorUpdateListeners != null) {
			propertyEditorUpdateListeners.remove(listener);
		}
	}
	protected void preModelUpdate(){
		if(propertyEditorUpdateListeners!=null){
			// Notifies each listener over the array returned before the loop, in the order the
			// list gives.
			Object[] list=propertyEditorUpdateListeners.getListeners();
			for(int i=0;i<list.length;i++){
				((PropertyEditorUpdateListener)list[i]).preModelUpdate();
			}
		}
	}
	/**
	 * If no listener was ever added, both hooks do nothing.
	 */
	protected void postModelUpdate(){
		if(propertyEditorUpdateListeners!=null){
			Object[] list=propertyEditorUpdateListeners.getListeners();
			for(int i=0;i<list.length;i++){
				((PropertyEditorUpdateListener)list[i]).postModelUpdate();
			}
		}
		
	}

	
}
