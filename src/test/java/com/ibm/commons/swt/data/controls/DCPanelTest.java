package com.ibm.commons.swt.data.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.IPropertyEditor;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.validators.IValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A panel binds its controls to a data node: they show the current row's values, write the user's
 * edits back, and follow changes made through the node, such as a FormatBean over its style.
 */
class DCPanelTest {

	/** The program's model: rows are maps, each attribute a key. */
	static class MapClass implements IClassDef, ILoader {
		public ILoader getLoader() {
			return this;
		}

		public String getName() {
			return "row";
		}

		public IMember getMember(final String name) {
			return new IAttribute() {
				public String getName() {
					return name;
				}

				public int getType() {
					return 0;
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
			};
		}

		public IClassDef loadClass(String namespaceUri, String className) {
			return this;
		}

		@SuppressWarnings("unchecked")
		public String getValue(Object object, IAttribute attribute) {
			return ((Map<String, String>) object).get(attribute.getName());
		}

		@SuppressWarnings("unchecked")
		public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) {
			((Map<String, String>) object).put(attribute.getName(), value);
		}

		public Object getObject(Object object, IMember member) {
			return null;
		}
	}

	@Test
	void controlsFollowTheCurrentRow() throws Exception {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(new HashMap<String, String>(Map.of("name", "Order 42", "active", "yes", "style", "color:red")));
		Shell shell = new Shell(Display.getDefault());
		try {
			DCPanel panel = new DCPanel(shell, SWT.NONE);
			DCText name = new DCText(panel, SWT.BORDER);
			name.setAttributeName("name");
			DCCompositeCheckbox active = new DCCompositeCheckbox(panel, SWT.NONE);
			active.setCheckedValue("yes");
			active.setUncheckedValue("no");
			active.setAttributeName("active");
			panel.setObjectCollection(new IObjectCollection() {
				public int size() {
					return rows.size();
				}

				public Object getObject(int index) {
					return rows.get(index);
				}
			});
			panel.setClassDef(new MapClass());

			assertEquals("Order 42", name.getText());
			assertTrue(((org.eclipse.swt.widgets.Button) active.getEditorControl()).getSelection());

			name.setText("Order 43");
			assertEquals("Order 43", rows.get(0).get("name"));
			active.updateValue("no");
			assertEquals("no", rows.get(0).get("active"));

			DataNode node = panel.getDataNode();
			node.setValue((IAttribute) node.getMember("name"), "Order 44", null);
			assertEquals("Order 44", name.getText());

			FormatBean bean = new FormatBean(node);
			bean.setFontWeightBold(true);
			assertEquals("color:red;font-weight:bold", rows.get(0).get("style"));
			rows.get(0).put("style", "font-weight:normal");
			assertFalse(bean.getFontWeightBold());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void nestedPanelShowsTheObjectOfItsParentProperty() throws Exception {
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(new HashMap<String, Object>(Map.of("name", "Order 42", "address", new HashMap<String, String>(Map.of("city", "Lyon")))));
		MapClass rowClass = new MapClass() {
			@SuppressWarnings("unchecked")
			public Object getObject(Object object, IMember member) {
				return ((Map<String, Object>) object).get(member.getName());
			}
		};
		Shell shell = new Shell(Display.getDefault());
		try {
			DCPanel panel = new DCPanel(shell, SWT.NONE);
			panel.setObjectCollection(new IObjectCollection() {
				public int size() {
					return rows.size();
				}

				public Object getObject(int index) {
					return rows.get(index);
				}
			});
			panel.setClassDef(rowClass);
			DCPanel address = new DCPanel(panel, SWT.NONE);
			DCText city = new DCText(address, SWT.BORDER);
			city.setAttributeName("city");
			address.setClassDef(rowClass);
			address.setParentPropertyName("address");

			assertEquals("Lyon", city.getText());
		} finally {
			shell.dispose();
		}
	}
}
