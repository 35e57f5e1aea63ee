/*
 * Base for named event categories; the constructor rejects a null or empty name.
 */
package com.ibm.b2b.event.categories;

public abstract class Category implements Comparable<Category>{
	
	private String name;
	
	protected Category(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("The name cannot be blank");
		}
		this.name = name;
	}
	
	public String name() {
		return this.name;
	}

	@Override
	public int compareTo(Category o) {
		// The operands are reversed, so names sort in descending order, e.g. RESOURCE.EXHAUSTION
		// before ALL.
		return o.name.compareTo(name);		
	}
	
}
