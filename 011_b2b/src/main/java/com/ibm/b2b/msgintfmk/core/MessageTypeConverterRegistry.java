/*
 * Keeps type converters in a two-level map, keyed first by source class and then by target class,
 * so that a lookup finds the converter for one (from, to) pair. register creates the inner map the
 * first time a source class is seen and then stores the converter under its target class. lookup
 * returns null when either level has no entry. Both methods synchronize on the registry, and
 * equality and hash code depend only on the map contents.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.util.concurrent.Latch;

import java.util.concurrent.ConcurrentHashMap;

public class MessageTypeConverterRegistry {

	protected ConcurrentHashMap<Class<?>, ConcurrentHashMap<Class<?>, TypeConverter<?, ?>>> converterMap;

	protected Latch concurrentRegisterLatch;

	public MessageTypeConverterRegistry() {
		converterMap = new ConcurrentHashMap<Class<?>, ConcurrentHashMap<Class<?>, TypeConverter<?, ?>>>();
		concurrentRegisterLatch = new Latch();
	}

    /** A synchronised method of adding a converter from one type to another
     */
	public synchronized TypeConverter<?, ?> register(
			TypeConverter<?, ?> converter) {
		ConcurrentHashMap<Class<?>, TypeConverter<?, ?>> convertersForType = converterMap
				.get(converter.getFromClass());
		if (convertersForType == null) {
			// The map is read again after the latch is acquired, so an inner map that is already
			// stored is reused rather than replaced and its converters are not lost.
			concurrentRegisterLatch.acquire();
			try {
				// got latch check again
				convertersForType = converterMap.get(converter.getFromClass());
				if (convertersForType == null) {
					convertersForType = new ConcurrentHashMap<Class<?>, TypeConverter<?, ?>>();
					converterMap.put(converter.getFromClass(),
							convertersForType);
				}
			} finally {
				concurrentRegisterLatch.release();
			}
		}
		// A converter registered again for the same pair replaces the earlier one, which is
		// returned; on a new pair this returns null.
		return convertersForType.put(converter.getToClass(), converter);
	}

	public synchronized TypeConverter<?, ?> lookup(Class<?> fromClass,
			Class<?> toClass) {
		ConcurrentHashMap<Class<?>, TypeConverter<?, ?>> convertersForType = converterMap
				.get(fromClass);
		// A source class with no converters at all and a missing target class both give null.
		if (convertersForType == null) {
			return null;
		} else {
			return convertersForType.get(toClass);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((converterMap == null) ? 0 : converterMap.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MessageTypeConverterRegistry))
			return false;
		MessageTypeConverterRegistry other = (MessageTypeConverterRegistry) obj;
		// Two registries holding equal mappings are equal, which matches the hash computed above.
		if (converterMap == null) {
			if (other.converterMap != null)
				return false;
		} else if (!converterMap.equals(other.converterMap)) {
			return false;
		}
		return true;
	}
	
}
