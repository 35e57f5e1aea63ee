package com.ibm.commons.swt.data.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.commons.xml.XMLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Job: the XPath box holds an expression and checks that it evaluates.
 */
class XPathEditorTest {

	@Test
	void holdsAndChecksExpressions() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			XPathEditor editor = new XPathEditor(shell, SWT.NONE);
			editor.setText("/order/item");
			editor.setCaretPosition(editor.getText().length());
			editor.insert("[@id='1']");
			assertEquals("/order/item[@id='1']", editor.getText());
			editor.eval(editor.getText());
			editor.eval("count(/order/item) + 1");
			assertThrows(XMLException.class, () -> editor.eval("/order/item["));
		} finally {
			shell.dispose();
		}
	}
}
