package com.ibm.commons.iloader.node;

import com.ibm.commons.iloader.node.lookups.api.ILookup;

/**
 * A member holding a string value.
 */
public interface IAttribute extends IMember {

	/**
	 * The values this attribute may take, or null when any value is allowed.
	 */
	public ILookup getLookup();
}
