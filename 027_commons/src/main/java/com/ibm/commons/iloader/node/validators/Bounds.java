package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

/**
 * The range check shared by the number validators.
 */
class Bounds {

	static boolean check(double value, Double min, Double max, Messages messages) {
		if (min != null && value < min) {
			messages.add("The value must be at least " + format(min)); //$NON-NLS-1$
			return false;
		}
		if (max != null && value > max) {
			messages.add("The value must be at most " + format(max)); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private static String format(double d) {
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
	}
}
