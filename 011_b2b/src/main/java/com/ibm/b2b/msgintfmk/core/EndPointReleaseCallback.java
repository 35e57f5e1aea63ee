package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.EndPoint;

/**
 * Channels use this callback  to release an end point. Multiple
 * channels can be based off a single end point but an end point
 * is not released until <b>all</b> channels based off that end point
 * have been closed.
 *
 */
public interface EndPointReleaseCallback {

	/**
	 * Tells the callback to release the end point. This call
	 * originates from a channel. An implementation may store a count 
	 * of all known channels using the end point and by 
	 * using this callback reduces it count. When the count becomes zero
	 * then the callback can release the end point.
	 * @param endPoint the end point to release. Cannot be <code>null</code>
	 */
	public void releaseEndPoint(final EndPoint endPoint);
}
