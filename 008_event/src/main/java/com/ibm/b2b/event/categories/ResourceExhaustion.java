/*
 * Concrete category for resource exhaustion events, identified by one fixed name.
 */
package com.ibm.b2b.event.categories;

public class ResourceExhaustion extends Category {

	static final String NAME = "B2B.EVENT.RESOURCE.EXHAUSTION";

	public ResourceExhaustion() {
		super(NAME);
	}

}
