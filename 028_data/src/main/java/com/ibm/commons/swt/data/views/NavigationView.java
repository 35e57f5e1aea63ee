package com.ibm.commons.swt.data.views;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.widgets.Control;

/**
 * The navigation view is responsible to synchronize the content of the control
 * with the corresponding node.
 */
public abstract class NavigationView extends ControlView {
	//	The name of the bound attribute
	private String attributeName;
	
	//	The bound attribute
	private IAttribute attribute;

	/**
	 * Creates the view for the given control.
	 * 
	 * @param control
	 */
	public NavigationView(Control control) {
		super(control);
	}

	/**
	 * Checks if value can be received and delivered.
	 * 
	 * If there's no attribute available, this method will be false, and the
	 * value getter will do nothing.
	 */
	public boolean isValid() {
		// Validity does not depend on a current row, because values are read per row.
		if (attribute == null)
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
		// No separate update is needed, because bind() always invalidates the view.
		bind();
	}

	/**
	 * Binds this viewer to the attribute.
	 * 
	 * If the attribute does not exist or is not found, the view simply stays
	 * unbound. The view is invalidated in any case.
	 */
	protected void bind() {
		// Unlike FieldView, there is no class-definition check and no warning; a failed lookup
		// silently leaves the view unbound.
		attribute = null;
		if (getDataNode() != null
				&& StringUtil.isNotEmpty(attributeName)) {
			IMember member = getDataNode().getMember(attributeName);

			if (member instanceof IAttribute) {
				attribute = (IAttribute) member;
			}
		}
		// Called even with a null node or no attribute, so subclasses must handle both cases.
		onInvalidate(getDataNode());
	}

	/**
	 * Clears the bound attribute.
	 */
	protected void unbind() {
		attribute = null;
	}

	/**
	 * @param row
	 *            The row to read the value from.
	 * @return the value for the viewer attribute. May be null if row is out
	 *         model or the attribute is null.
	 */
	public String getModelValue(int row) {
		try {
			if (!isValid())
				return null;
			// The row is not range-checked here; any exception is printed and null is returned.
			return getDataNode().getValue(row, attribute);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Called when the whole model content must be redisplayed.
	 */
	public abstract void onInvalidate(DataNode node);

	public abstract void onCurrentChanged(DataNode node);

	public abstract void onValueChanged(DataNode node, int row, Object oldValue,
			IAttribute attribute);

	public void onMetaDataChanged(DataNode node) {
		// Rebinding also invalidates, so the whole content is redisplayed.
		bind();
	}

	public void onModifiedChanged(DataNode node) {
	}

	public void onReadOnlyChanged(DataNode node) {
	}

	public abstract void onItemInserted(DataNode node, int row);

	public abstract void onItemRemoved(DataNode node, int row);

	public void onUserNotification(DataNode node, String message, Object data) {
	}
}
