package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ReplaceableSet;
import com.ibm.b2b.messagefabric.util.ReplaceableCopyOnWriteArraySet;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Copies the collection value of a configuration option, so that a context can change its copy
 * without changing the domain's or another context's value. The copy keeps the kind of the
 * original: a {@link ReplaceableSet} stays replaceable, a set stays a set.
 */
public class ConfigurationOptionCloneUtil {

	public <T> Collection<T> cloneCollection(Collection<T> collection, ConfigurationOption option) {
		if (collection == null) {
			throw new IllegalArgumentException("The collection of the option " + option + " cannot be null");
		}
		if (collection instanceof ReplaceableSet) {
			return new ReplaceableCopyOnWriteArraySet<T>(collection);
		}
		if (collection instanceof Set) {
			return new CopyOnWriteArraySet<T>(collection);
		}
		return new CopyOnWriteArrayList<T>(collection);
	}
}
