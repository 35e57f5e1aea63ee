package com.ibm.b2b.messagefabric;

import java.util.Collection;
import java.util.Set;

/** 
 * A Set with an added replace operation if the entry is already present in the set.
 * 
 */
public interface ReplaceableSet<E> extends Set<E> {
	/**
	 * Replaces the element supplied in the add if it has already been added otherwise it is just added normally.
	 * @param e The entry to add or replace 
	 * @return true if the entry was added or replaced
	 */
	public boolean replaceOrAdd(E e);

	/** @see Set#addAll(Collection) 
	 * @return true if all entries were added or replaced 
	 *
	 */
	public boolean replaceOrAddAll(Collection<? extends E> c);

}
