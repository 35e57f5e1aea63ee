/*
 * Concrete category with a fixed name, used as the default of the Category annotation.
 */
package com.ibm.b2b.event.categories;

public class All extends Category {
	
	static final String NAME = "B2B.EVENT.ALL";
	
	public All() {
		super(NAME);
	}

}
