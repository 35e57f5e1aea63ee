package com.ibm.commons.swt.data.editors.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job: a property editor shows the value it is given, and an edit in its control reaches the
 * value-changed listeners; the check-box editor maps on and off to its two strings.
 */
class CompositeEditorTest {

	private Shell shell;
	private final List<String> seen = new ArrayList<String>();

	@BeforeEach
	void open() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	private CompositeEditor editor(PropertyEditor propertyEditor, String value) {
		CompositeEditor editor = new CompositeEditor(shell) {
			protected ICompositeEditorOptions getEditorOptions() {
				return null;
			}
		};
		editor.initPropertyEditor(propertyEditor, true);
		editor.setValue(value);
		editor.addValueChangedListener(e -> seen.add(e.getValue()));
		return editor;
	}

	@Test
	void textEditorShowsValueAndReportsEdits() {
		CompositeEditor editor = editor(new StringEditor(), "a &lt; b");
		Text text = (Text) editor.getEditorControl();
		assertEquals("a < b", text.getText());

		text.setText("new name");
		assertEquals("new name", editor.getValue());
		assertEquals(List.of("new name"), seen);
	}

	@Test
	void checkBoxMapsOnAndOffToItsStrings() {
		CompositeEditor editor = editor(new AbstractCheckBoxEditor("Active", "yes", "no") {
		}, "yes");
		Button box = (Button) editor.getEditorControl();
		assertTrue(box.getSelection());

		box.setSelection(false);
		box.notifyListeners(SWT.Selection, null);
		assertEquals("no", editor.getValue());
		box.setSelection(true);
		box.notifyListeners(SWT.Selection, null);
		assertEquals(List.of("no", "yes"), seen);

		editor.setValue("maybe");
		assertFalse(box.getSelection());
	}
}
