package com.ibm.commons.iloader.node;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.views.DataNodeBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a data provider seen through a class definition, with a current row. Values are
 * strings read and written by the class's loader, or by computed fields added to the node.
 * Listeners are told of every change.
 */
public class DataNode implements DataChangeNotifier {

	/**
	 * An attribute whose value is computed from the object instead of being stored by the loader.
	 */
	public static abstract class ComputedField implements IAttribute {
		private final String name;
		private final int type;

		public ComputedField(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public IPropertyEditor getEditor() {
			return null;
		}

		public IValidator getScriptValidator(Object object) {
			return null;
		}

		public ILookup getLookup() {
			return null;
		}

		public boolean isReadOnly() {
			return true;
		}

		public abstract String getValue(Object object) throws NodeException;

		public void setValue(Object object, String value, DataChangeNotifier notifier) throws NodeException {
			throw new NodeException(null, "Computed field {0} is read only", name); //$NON-NLS-1$
		}

		/**
		 * True when a change of field makes this value change too, so its listeners must be told.
		 */
		public boolean shouldRecompute(Object object, Object previousModelRoot, int lastChange, IMember field, int leaveListenersTo) {
			return false;
		}
	}

	private IClassDef classDef;
	private IObjectCollection dataProvider;
	private int currentRow = -1;
	private DataNode parentNode;
	private String parentProperty;
	private final Map<String, ComputedField> computedFields = new LinkedHashMap<String, ComputedField>();
	private final List<DataNodeListener> listeners = new ArrayList<DataNodeListener>();

	private final DataNodeListener parentListener = new DataNodeAdapter() {
		public void onValueChanged(DataNode node, int row, Object oldValue, IAttribute attribute) {
			if (attribute == null || attribute.getName().equals(parentProperty)) {
				fireInvalidate();
			}
		}

		public void onCurrentChanged(DataNode node) {
			fireInvalidate();
		}

		public void onInvalidate(DataNode node) {
			fireInvalidate();
		}
	};

	public IClassDef getClassDef() {
		return classDef;
	}

	public void setClassDef(IClassDef classDef) {
		this.classDef = classDef;
		for (DataNodeListener l : listeners()) {
			l.onMetaDataChanged(this);
		}
	}

	/**
	 * The rows; the first one, if any, becomes current.
	 */
	public void setDataProvider(IObjectCollection dataProvider) {
		this.dataProvider = dataProvider;
		this.currentRow = dataProvider != null && dataProvider.size() > 0 ? 0 : -1;
		fireInvalidate();
	}

	/**
	 * Makes this node show the object held by property on the current object of the binding's node,
	 * following that node's changes.
	 */
	public void linkTo(DataNodeBinding binding, String property) {
		if (parentNode != null) {
			parentNode.removeDataNodeListener(parentListener);
		}
		parentNode = binding.getDataNode();
		parentProperty = property;
		parentNode.addDataNodeListener(parentListener);
		fireInvalidate();
	}

	public int getCurrentRow() {
		if (parentNode != null) {
			return getObject(0) != null ? 0 : -1;
		}
		return currentRow;
	}

	public Object getCurrentObject() {
		return getObject(getCurrentRow());
	}

	private Object getObject(int row) {
		if (parentNode != null) {
			Object parent = parentNode.getCurrentObject();
			IMember member = parentNode.getMember(parentProperty);
			if (row != 0 || parent == null || member == null) {
				return null;
			}
			try {
				return parentNode.getClassDef().getLoader().getObject(parent, member);
			} catch (NodeException e) {
				e.printStackTrace();
				return null;
			}
		}
		if (dataProvider == null || row < 0 || row >= dataProvider.size()) {
			return null;
		}
		return dataProvider.getObject(row);
	}

	/**
	 * A computed field of that name first, else the member of the class definition, else null.
	 */
	public IMember getMember(String name) {
		ComputedField field = computedFields.get(name);
		if (field != null) {
			return field;
		}
		return classDef != null ? classDef.getMember(name) : null;
	}

	public void addComputedField(ComputedField field) {
		computedFields.put(field.getName(), field);
	}

	public String getValue(IAttribute attribute) throws NodeException {
		return getValue(getCurrentRow(), attribute);
	}

	/**
	 * Null when the row has no object.
	 */
	public String getValue(int row, IAttribute attribute) throws NodeException {
		Object object = getObject(row);
		if (object == null || attribute == null) {
			return null;
		}
		if (attribute instanceof ComputedField) {
			return ((ComputedField) attribute).getValue(object);
		}
		return loader().getValue(object, attribute);
	}

	public void setValue(IAttribute attribute, String value, Object source) throws NodeException {
		setValue(getCurrentRow(), attribute, value, source);
	}

	/**
	 * Writes the value and tells the listeners. False when the row has no object or the attribute is
	 * read only.
	 */
	public boolean setValue(int row, IAttribute attribute, String value, Object source) throws NodeException {
		Object object = getObject(row);
		if (object == null || attribute == null) {
			return false;
		}
		String oldValue = getValue(row, attribute);
		if (attribute instanceof ComputedField) {
			ComputedField field = (ComputedField) attribute;
			if (field.isReadOnly()) {
				return false;
			}
			field.setValue(object, value, this);
		} else {
			loader().setValue(object, attribute, value, this);
		}
		fireValueChanged(row, oldValue, attribute);
		return true;
	}

	/**
	 * Opens an edit of the current object; false when there is none.
	 */
	public boolean edit(Object source) {
		return getCurrentObject() != null;
	}

	public void notifyValueChanged(Object object, IMember member, int row, Object oldValue) {
		if (row < 0) {
			row = getCurrentRow();
		}
		fireValueChanged(row, oldValue, member instanceof IAttribute ? (IAttribute) member : null);
	}

	private ILoader loader() throws NodeException {
		if (classDef == null || classDef.getLoader() == null) {
			throw new NodeException(null, "The data node has no class definition"); //$NON-NLS-1$
		}
		return classDef.getLoader();
	}

	private void fireValueChanged(int row, Object oldValue, IAttribute attribute) {
		for (DataNodeListener l : listeners()) {
			l.onValueChanged(this, row, oldValue, attribute);
		}
		Object object = getObject(row);
		for (ComputedField field : computedFields.values()) {
			if (field != attribute && field.shouldRecompute(object, null, 0, attribute, 0)) {
				for (DataNodeListener l : listeners()) {
					l.onValueChanged(this, row, null, field);
				}
			}
		}
	}

	private void fireInvalidate() {
		for (DataNodeListener l : listeners()) {
			l.onInvalidate(this);
		}
	}

	private DataNodeListener[] listeners() {
		return listeners.toArray(new DataNodeListener[listeners.size()]);
	}

	public void addDataNodeListener(DataNodeListener listener) {
		listeners.add(listener);
	}

	public void removeDataNodeListener(DataNodeListener listener) {
		listeners.remove(listener);
	}
}
