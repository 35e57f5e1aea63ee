package com.ibm.b2b.util.concurrent;

/**
 * A pool of reusable objects. A borrowed object must be returned to the pool it came from.
 */
public interface ObjectPool<T> {

	/**
	 * Creates the objects of a pool.
	 */
	public interface ObjectFactory<T> {
		T create() throws ObjectPoolException;
	}

	/**
	 * Releases an object that leaves the pool.
	 */
	public interface ObjectDestroyer<T> {
		void destroy(T object) throws ObjectPoolException;
	}

	T borrowObject() throws ObjectPoolException, InterruptedException;

	void returnObject(T object) throws ObjectPoolException;

	/**
	 * Destroys every idle object; the pool is not used afterwards.
	 */
	void close() throws ObjectPoolException;
}
