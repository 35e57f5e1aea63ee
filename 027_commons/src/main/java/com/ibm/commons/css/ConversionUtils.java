package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.swt.util.IFigureContext;

/**
 * Converts lengths to and from pixels. A percentage is of the figure's height (vertical) or width
 * after padding; an em is the default font size of 16 pixels.
 */
public class ConversionUtils {

	public static final int PIXELS_PER_EM = 16;

	private static int base(IFigureContext figure, boolean vertical) {
		if (figure == null) {
			return 0;
		}
		return vertical ? figure.getHeight() : figure.getWidthAfterPadding();
	}

	public static int convertLengthToPixels(CSSLength length, IFigureContext figure, boolean vertical) {
		switch (length.getUnits().getValue()) {
		case CSSLengthUnits.EM:
			return Math.round(length.getValue() * PIXELS_PER_EM);
		case CSSLengthUnits.PERCENT:
			return Math.round(length.getValue() * base(figure, vertical) / 100f);
		case CSSLengthUnits.AUTO:
			return base(figure, vertical);
		default:
			return Math.round(length.getValue());
		}
	}

	/**
	 * A percentage of a figure of no size is 0%.
	 */
	public static CSSLength convertPixelsToLength(int pixels, CSSLengthUnits units, IFigureContext figure, boolean vertical) {
		switch (units.getValue()) {
		case CSSLengthUnits.EM:
			return new CSSLength(Math.round(pixels * 100f / PIXELS_PER_EM) / 100f, units);
		case CSSLengthUnits.PERCENT:
			int base = base(figure, vertical);
			return new CSSLength(base == 0 ? 0 : Math.round(pixels * 10000f / base) / 100f, units);
		default:
			return new CSSLength(pixels, units);
		}
	}
}
