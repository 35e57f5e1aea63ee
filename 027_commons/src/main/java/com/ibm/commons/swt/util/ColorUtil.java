package com.ibm.commons.swt.util;

import org.eclipse.swt.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtil {

	/**
	 * A colour written the CSS way: "rgb(0,51,204)" or "#0033cc". Null when the text is neither.
	 */
	public static Color createColor(String css) {
		String s = css.trim().toLowerCase();
		try {
			if (s.startsWith("#") && s.length() == 7) { //$NON-NLS-1$
				int rgb = Integer.parseInt(s.substring(1), 16);
				return new Color(rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF);
			}
			if (s.startsWith("rgb(") && s.endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
				String[] p = s.substring(4, s.length() - 1).split(","); //$NON-NLS-1$
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
			}
		} catch (RuntimeException e) {
			// not a colour
		}
		return null;
	}
}
