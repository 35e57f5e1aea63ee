package com.ibm.commons.swt.data.editors.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commons.swt.data.editors.BooleanCheckBoxEditor;
import com.ibm.commons.swt.data.editors.BooleanEditor;
import com.ibm.commons.swt.data.editors.DoubleEditor;
import com.ibm.commons.swt.data.editors.IntegerEditor;
import com.ibm.commons.swt.data.editors.MultilineTextEditor;
import com.ibm.commons.swt.data.editors.PasswordEditor;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Job: the registry creates each built-in editor by id, and the editors work in a composite editor.
 */
class EditorRegistryTest {

	@Test
	void createsBuiltInEditorsById() throws Exception {
		Map<String, Class<?>> builtIns = Map.of("com.ibm.std.Boolean", BooleanEditor.class,
				"com.ibm.std.BooleanCheckBox", BooleanCheckBoxEditor.class, "com.ibm.std.Double", DoubleEditor.class,
				"com.ibm.std.Integer", IntegerEditor.class, "com.ibm.std.String", StringEditor.class,
				"com.ibm.std.Password", PasswordEditor.class, "com.ibm.std.MultiLine", MultilineTextEditor.class);
		EditorRegistry registry = EditorRegistry.getInstance();
		for (Map.Entry<String, Class<?>> e : builtIns.entrySet()) {
			assertEquals(e.getValue(), registry.createEditor(e.getKey(), null).getClass(), e.getKey());
		}
		assertEquals(7, registry.getEditors().length);
		assertNull(registry.createEditor("com.ibm.std.Unknown", null));
	}

	@Test
	void builtInEditorsScreenAndMapValues() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			CompositeEditor integer = editor(shell, EditorRegistry.getInstance().createEditor("com.ibm.std.Integer", null));
			Text text = (Text) integer.getEditorControl();
			text.setText("12");
			text.insert("x");
			assertEquals("12", integer.getValue());

			// the boolean editor is a lookup combo: a blank line for no value, then true and false
			CompositeEditor bool = editor(shell, EditorRegistry.getInstance().createEditor("com.ibm.std.Boolean", null));
			bool.setValue("false");
			Combo combo = (Combo) bool.getEditorControl();
			assertEquals(2, combo.getSelectionIndex());
			combo.select(1);
			combo.notifyListeners(SWT.Selection, null);
			assertEquals("true", bool.getValue());
			combo.select(0);
			combo.notifyListeners(SWT.Selection, null);
			assertNull(bool.getValue());
			assertTrue(text.getEditable());
			assertFalse(combo.getText().length() > 0);
		} finally {
			shell.dispose();
		}
	}

	private static CompositeEditor editor(Shell shell, PropertyEditor propertyEditor) {
		CompositeEditor editor = new CompositeEditor(shell) {
			protected ICompositeEditorOptions getEditorOptions() {
				return null;
			}
		};
		editor.initPropertyEditor(propertyEditor, true);
		return editor;
	}
}
