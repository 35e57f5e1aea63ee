// Stand-in for com.ibm.designer.domino.napi.util.MathUtils of the Domino designer API (the maker's, not
// served): the integer scaling that Bitmap uses to keep a metafile's aspect ratio.
package com.ibm.designer.domino.napi.util;

import com.ibm.designer.domino.napi.Bitmap;

public class MathUtils {

	/**
	 * p * q / r without overflow: the same scaling as Bitmap.muldiv, which does the work.
	 */
	public static int muldiv(int p, int q, int r) {
		return Bitmap.muldiv(p, q, r);
	}
}
