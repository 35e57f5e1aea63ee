package com.ibm.commons.swt.data.viewers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.viewers.DeferredDataObject;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Job: a combo viewer shows "working" while its content loads, then the loaded lookup; the combo's
 * value is the code behind the label shown.
 */
class DCComboBoxDeferredViewerTest {

	@Test
	void showsWorkingThenTheLoadedLookup() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			DCComboBox combo = new DCComboBox(shell, SWT.DROP_DOWN | SWT.READ_ONLY);
			combo.setFirstBlankLine(true);
			DCComboBoxDeferredViewer viewer = new DCComboBoxDeferredViewer(combo, "valueHolder");
			viewer.setContentProvider((IStructuredContentProvider) input -> new Object[] {new DeferredDataObject()});
			viewer.setInput("countries");
			assertEquals(DeferredDataObject.WORKING, combo.getItem(1));

			viewer.updateControl(new String[] {"b", "A", "c"});
			while (display.readAndDispatch()) {
				// let the loaded value arrive
			}
			assertArrayEquals(new String[] {"", "A", "b", "c"}, combo.getItems());

			viewer.updateControl(new StringLookup(new String[] {"fr", "de"}, new String[] {"France", "Germany"}));
			while (display.readAndDispatch()) {
				// let the loaded value arrive
			}
			combo.setValue("de");
			assertEquals("Germany", combo.getText());
			combo.select(1);
			assertEquals("fr", combo.getValue());
			combo.select(0);
			assertNull(combo.getValue());
		} finally {
			shell.dispose();
		}
	}
}
