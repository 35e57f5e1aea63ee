package com.ibm.commons.swt.data.views;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.swt.data.ResourceHandler;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.widgets.Control;

/**
 * Handles the updates for Data controls supporting a
 * value of the same type of the bound attribute (a string for now).
 * 
 */
public abstract class FieldView extends ControlView {
	/**
	 * Flag used to know when the value are being updated programmatically
	 * instead as a consequence of edit.
	 */
	private boolean setting;

	// The name of the bound attribute
	private String attributeName;
	// The bound attribute
	private IAttribute attribute;
	
	public FieldView(Control control) {
		super(control);
	}

	/**
	 * Checks if value can be received and delivered.
	 * 
	 * If there's no attribute available or no current row, this method will
	 * be false, and the value getter and setter will do nothing.
	 */
	public boolean isValid() {
		// A negative current row means there is no row, so values are neither read nor written.
		if (attribute == null || getCurrentRow() < 0)
			return false;
		else
			return true;
	}
	

	/**
	 * @return the currently bound attribute
	 */
	public IAttribute getAttribute() {
		return attribute;
	}
	
	/**
	 * Gets the attribute name 
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}
	
	/**
	 * Sets the attribute name. 
	 * @param attributeName the attribute name
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
		// Rebinding comes first, so the control shows the new attribute's value, or is cleared
		// when the name does not resolve.
		bind();
		updateControl();
	}

	/**
	 * Binds this viewer to the attribute.
	 * 
	 * If the attribute does not exist or is not found an error message is
	 * displayed into the system console, but no error is raised.
	 */
	protected void bind() {
		// Reset first, so a failed lookup leaves the view unbound instead of bound to the old
		// attribute. No warning is printed when the node, its class definition or the name is
		// missing.
		attribute = null;
		if (getDataNode() != null && getDataNode().getClassDef() != null
				&& StringUtil.isNotEmpty(attributeName)) {
			IMember member = getDataNode().getMember(attributeName);
	
			if (member instanceof IAttribute) {
				attribute = (IAttribute) member;
			} else {
				// The warning goes only to standard output; the view stays unbound.
				System.out.println(StringUtil.format(
						ResourceHandler.getString("FieldView.WARNunknownattribute0"), //$NON-NLS-1$
						new Object[] {getAttributeName(), getDataNode().getClassDef().getName()}));
			}
		}
	}

	/**
	 * Clears the bound attribute.
	 */
	public void unbind() {
		attribute = null;
	}

	/**
	 * Called from onValueChanged() when the value changes, from
	 * onCurrentChanged() when the current row changes, and whenever the
	 * binding or the model is invalidated.
	 */
	public void updateControl() {
		// Guards against re-entry. While this runs, setModelValue() does nothing, and a value
		// change triggered from here does not update the control again.
		if (!setting) {
			setting = true;
			try {
				// we have our values in the model. 
				// So let's read them.
				if (isValid()) {
					updateControl(getDataNode().getValue(getCurrentRow(), attribute));
				} else {
					// No valid binding: clear the control
					updateControl(null);
				}
			} catch (Exception e) {
				// Exceptions are printed and swallowed; the finally block still clears the flag.
				e.printStackTrace();
			} finally {
				setting = false;
			}
		}
	}

	/**
	 * @return true while attribute get set programmatically
	 */
	public boolean isSetting() {
		return setting;
	}
	/**
	 * Setting true suppresses both updateControl() and setModelValue() until it is reset.
	 */
	public void setSetting(boolean setting) {
		this.setting = setting;
	}
	
	/**
	 * 
	 * @return the value for the viewer attribute. May be null if row is out
	 *         model or the attribute is null.
	 */
	public String getModelValue() {
		try {
			if (!isValid())
				return null;
			return getDataNode().getValue(getCurrentRow(), attribute);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets the value into the model. The model must already be bound to the
	 * underlying node.
	 * 
	 * @param value
	 *            to be bound.
	 * @return true when the object has changed or added. this allow further
	 *         process to know if the value was well allocated (ie the attribute
	 *         mut exist and the edit session must be properly initialized)
	 */
	public boolean setModelValue(String value) {
		// While an update is in progress, returns false without writing.
		if (!setting) {
			setting = true;
			try {
				if (attribute != null) {
					// The edit session must open first; if edit() refuses, nothing is written.
					// Unlike isValid(), the current row is not checked here.
					if (!getDataNode().edit(null))
						return false;
					return getDataNode().setValue(getCurrentRow(),
							attribute, value, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				setting = false;
			}
		}
		// Also reached when there is no attribute or an exception was thrown.
		return false;
	}

	/**
	 * Displays the given model value in the control.
	 * 
	 */
	protected abstract void updateControl(String value);
	
	/**
	 * When meta data is changed, we correct the attribute if required.
	 * 
	 */
	public void onMetaDataChanged(DataNode node) {
		bind();
		updateControl();
	}

	/**
	 * We need to update the control also at first refresh.
	 */
	public void onInvalidate(DataNode node) {
		updateControl();
	}

	public void onModifiedChanged(DataNode node) {
	}

	public void onReadOnlyChanged(DataNode node) {
	}

	public void onCurrentChanged(DataNode node) {
		// always call update control.
		updateControl();
	}

	/**
	 * The parameter hides the field. A null attribute matches any change; otherwise it must be the
	 * bound instance or have the same name. When nothing is bound, only null passes.
	 */
	public void onValueChanged(DataNode node, int row, Object oldValue,
			IAttribute attribute) {
		// Only refresh for the bound attribute (or any attribute when null)
		// on the current row.
		if (attribute != null
				&& this.attribute != attribute
				&& !(this.attribute != null && attribute.getName().equals(this.attribute.getName())))
			return;
		// Changes on other rows are ignored.
		if (!isCurrentRow(row))
			return;
		updateControl();
	}
	public void onItemInserted(DataNode node, int row) {
	}

	public void onItemRemoved(DataNode node, int row) {
	}

	public void onUserNotification(DataNode node, String message, Object data) {
	}

}
