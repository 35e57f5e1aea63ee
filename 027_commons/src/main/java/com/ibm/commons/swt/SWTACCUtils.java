package com.ibm.commons.swt;

import com.ibm.commons.swt.util.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Accessibility helpers: high-contrast mode, accessible names, keyboard scrolling.
 */
public class SWTACCUtils {

	public static boolean isHighContrast() {
		Display display = Display.getCurrent();
		return display != null && display.getHighContrast();
	}

	/**
	 * In high-contrast mode a grey copy of the image, which the caller then owns; the original is
	 * disposed when disposeOriginal is set. Otherwise the image itself.
	 */
	public static Image getImage(Image image, boolean disposeOriginal) {
		if (image == null || !isHighContrast()) {
			return image;
		}
		Image copy = new Image(image.getDevice(), image, SWT.IMAGE_GRAY);
		if (disposeOriginal) {
			image.dispose();
		}
		return copy;
	}

	/**
	 * Makes the controls of a ScrolledComposite scroll into view when they are activated.
	 */
	public static void reinstallScrolledCompositeActivateListeners(Composite container) {
		UIUtils.checkForScrolledComposite(container);
	}

	/**
	 * The text is both the tooltip and the name that screen readers announce.
	 */
	public static void setToolTipAndAccessibleName(Control control, final String text) {
		control.setToolTipText(text);
		control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = text;
			}
		});
	}
}
