package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;

/**
 * A number with its units.
 */
public class CSSLength {

	private final float value;
	private final CSSLengthUnits units;

	public CSSLength(float value, CSSLengthUnits units) {
		this.value = value;
		this.units = units;
	}

	public float getValue() {
		return value;
	}

	public CSSLengthUnits getUnits() {
		return units;
	}

	/**
	 * "12px", "1.5em", "50%"; auto has no number.
	 */
	public String getStyleTag() {
		String css = CSSLengthUnits.getCSSValue(units);
		if (units.getValue() == CSSLengthUnits.AUTO) {
			return css;
		}
		String number = value == Math.rint(value) ? Long.toString((long) value) : Float.toString(value);
		return number + css;
	}
}
