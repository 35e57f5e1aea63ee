// Stand-in for the host framework's date (com.pelmevel.yfc.util): toString gives the application
// format yyyyMMddHHmmss.
package com.pelmevel.yfc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YFCDate extends Date {
	private static final long serialVersionUID = 1L;

	public YFCDate(long time) {
		super(time);
	}

	public String toString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(this);
	}
}
