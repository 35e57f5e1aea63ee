package com.obbenor.woodstock.translator.util;

import java.math.BigDecimal;

/** A real field value, held as a double or, in big-decimal mode, as a BigDecimal. */
public class SmartReal extends Number {
	private static final long serialVersionUID = 1L;

	private final double value;
	private final BigDecimal bigValue;

	private SmartReal(double value, BigDecimal bigValue) {
		this.value = value;
		this.bigValue = bigValue;
	}

	public static SmartReal valueOf(double value, boolean useBigDecimal) {
		return new SmartReal(value, useBigDecimal ? BigDecimal.valueOf(value) : null);
	}

	public double doubleValue() {
		return bigValue != null ? bigValue.doubleValue() : value;
	}

	public float floatValue() {
		return (float) doubleValue();
	}

	public long longValue() {
		return (long) doubleValue();
	}

	public int intValue() {
		return (int) doubleValue();
	}
}
