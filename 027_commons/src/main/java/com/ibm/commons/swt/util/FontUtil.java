package com.ibm.commons.swt.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;

/**
 * Font helpers.
 */
public class FontUtil {

	/**
	 * The bold variant of the control's font.
	 */
	public static Font getBoldFont(Control control) {
		return FontWrapper.addStyle(control.getDisplay(), control.getFont(), SWT.BOLD).getFont();
	}
}
