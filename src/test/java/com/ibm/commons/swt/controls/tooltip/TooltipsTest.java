package com.ibm.commons.swt.controls.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Job: a tooltip opens at a point of its control with the text given, and goes when the mouse
 * leaves the control; empty text gives no tooltip.
 */
class TooltipsTest {

	private static String texts(Composite c) {
		StringBuilder b = new StringBuilder();
		for (Control child : c.getChildren()) {
			if (child instanceof Label && (child.getStyle() & SWT.SEPARATOR) == 0) {
				b.append('[').append(((Label) child).getText()).append(']');
			} else if (child instanceof Composite) {
				b.append(texts((Composite) child));
			}
		}
		return b.toString();
	}

	@Test
	void opensWithItsTextAndClosesOnMouseExit() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Label source = new Label(shell, SWT.NONE);
			shell.open();
			assertNull(SimpleTooltip.create(source, new Point(0, 0), ""));
			assertNull(TitleTooltip.create(source, new Point(0, 0), null, ""));

			TitleTooltip.create(source, new Point(0, 10), "Name", "The name\nof the order");
			assertEquals(1, shell.getShells().length);
			Shell tip = shell.getShells()[0];
			assertTrue(tip.isVisible());
			assertEquals("[Name][The name of the order]", texts(tip));

			source.notifyListeners(SWT.MouseExit, null);
			assertTrue(tip.isDisposed());

			SimpleTooltip.create(source, new Point(0, 10), "Hello");
			assertEquals("[Hello]", texts(shell.getShells()[0]));
		} finally {
			shell.dispose();
		}
	}
}
