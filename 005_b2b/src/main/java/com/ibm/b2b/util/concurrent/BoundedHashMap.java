package com.ibm.b2b.util.concurrent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A map that holds at most a fixed number of entries. A put of a new key waits until an entry is
 * removed when the map is full.
 */
public class BoundedHashMap<K, V> {

	private final int maxSize;

	private final Map<K, V> map = new HashMap<K, V>();

	private final ReentrantLock lock = new ReentrantLock();

	private final Condition notFull = this.lock.newCondition();

	public BoundedHashMap(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("The maxSize must be greater than 0");
		}
		this.maxSize = maxSize;
	}

	/**
	 * Puts the entry, waiting up to the timeout for room if the key is new and the map is full.
	 *
	 * @return the value previously held under the key, or null
	 * @throws TimeoutException no room became free within the timeout
	 */
	public V tryPut(K key, V value, long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
		long nanos = unit.toNanos(timeout);
		this.lock.lockInterruptibly();
		try {
			while (!this.map.containsKey(key) && this.map.size() >= this.maxSize) {
				if (nanos <= 0) {
					throw new TimeoutException("No room in the map after " + timeout + " " + unit);
				}
				nanos = this.notFull.awaitNanos(nanos);
			}
			return this.map.put(key, value);
		} finally {
			this.lock.unlock();
		}
	}

	public V get(K key) {
		this.lock.lock();
		try {
			return this.map.get(key);
		} finally {
			this.lock.unlock();
		}
	}

	public V remove(K key) {
		this.lock.lock();
		try {
			V value = this.map.remove(key);
			if (value != null) {
				this.notFull.signal();
			}
			return value;
		} finally {
			this.lock.unlock();
		}
	}
}
