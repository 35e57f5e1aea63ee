package com.ibm.commons.swt.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;

/**
 * Font helpers.
 */
public class FontUtil {

	/** The bold fonts made so far, by the font data they were made from; each lives until its display is disposed. */
	private static final Map<List<FontData>, Font> boldFonts = new HashMap<List<FontData>, Font>();

	/**
	 * The bold variant of the control's font, made once for each font.
	 */
	public static Font getBoldFont(Control control) {
		List<FontData> key = Arrays.asList(control.getFont().getFontData());
		Font bold = boldFonts.get(key);
		if (bold == null || bold.isDisposed()) {
			bold = FontWrapper.addStyle(control.getDisplay(), control.getFont(), SWT.BOLD).getFont();
			boldFonts.put(key, bold);
		}
		return bold;
	}
}
