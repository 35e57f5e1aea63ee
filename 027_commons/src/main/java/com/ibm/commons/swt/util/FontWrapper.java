package com.ibm.commons.swt.util;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A font derived from another one and disposed with the display.
 */
public class FontWrapper {

	private final Font font;

	private FontWrapper(Display display, FontData[] data) {
		font = new Font(display, data);
		display.disposeExec(new Runnable() {
			public void run() {
				font.dispose();
			}
		});
	}

	/**
	 * The font with the SWT style bits (SWT.BOLD, SWT.ITALIC) added to its own.
	 */
	public static FontWrapper addStyle(Display display, Font font, int style) {
		FontData[] data = font.getFontData();
		for (FontData d : data) {
			d.setStyle(d.getStyle() | style);
		}
		return new FontWrapper(display, data);
	}

	public Font getFont() {
		return font;
	}
}
