/*
 * Builds IDs by joining a random UUID string and the category identifier with an underscore;
 * generateID is final, so subclasses can change only the first part, by overriding nextUniqueID.
 */
package com.ibm.b2b.component.utils;

import java.util.UUID;

public class GenericIDGenerator implements UniqueIDGenerator {

	private final String categoryID;

	public GenericIDGenerator(final String categoryID) {
		if (categoryID == null || categoryID.isEmpty()) {
			throw new IllegalStateException("CATEGORY_IDENTIFIER cannot be null or empty");
		}
		this.categoryID = categoryID;
	}
	
	@Override
	public final String generateID() {
		final StringBuilder sb = new StringBuilder();
		// For category "X", this gives the 36-character UUID text, then "_", then "X".
		sb.append(nextUniqueID()).append("_").append(categoryID);
		return sb.toString();
	}

	protected String nextUniqueID() {
		final UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	public String getIDCategoryIdentifier() {
		return categoryID;
	}
}
