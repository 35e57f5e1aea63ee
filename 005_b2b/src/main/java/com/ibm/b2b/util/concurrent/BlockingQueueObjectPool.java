package com.ibm.b2b.util.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * An {@link ObjectPool} that keeps its idle objects in a bounded queue. A growable pool creates a
 * new object when none is idle, and destroys a returned object when the queue is already full.
 */
public class BlockingQueueObjectPool<T> implements ObjectPool<T> {

	private final BlockingQueue<T> idle;

	private final ObjectFactory<T> factory;

	private final ObjectDestroyer<T> destroyer;

	private volatile boolean closed;

	private BlockingQueueObjectPool(int size, ObjectFactory<T> factory, ObjectDestroyer<T> destroyer) {
		this.idle = new ArrayBlockingQueue<T>(size);
		this.factory = factory;
		this.destroyer = destroyer;
	}

	/**
	 * Starts a growable pool that keeps up to size idle objects.
	 */
	public static <T> Builder<T> newGrowablePool(int size, ObjectFactory<T> factory) {
		return new Builder<T>(size, factory);
	}

	@Override
	public T borrowObject() throws ObjectPoolException, InterruptedException {
		if (this.closed) {
			throw new ObjectPoolException("The pool is closed");
		}
		T object = this.idle.poll();
		return object != null ? object : this.factory.create();
	}

	@Override
	public void returnObject(T object) throws ObjectPoolException {
		if (this.closed || !this.idle.offer(object)) {
			this.destroyer.destroy(object);
		}
	}

	@Override
	public void close() throws ObjectPoolException {
		this.closed = true;
		ObjectPoolException failure = null;
		T object;
		while ((object = this.idle.poll()) != null) {
			try {
				this.destroyer.destroy(object);
			} catch (ObjectPoolException e) {
				failure = e;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	public static class Builder<T> {

		private final int size;

		private final ObjectFactory<T> factory;

		private ObjectDestroyer<T> destroyer = new ObjectDestroyer<T>() {
			@Override
			public void destroy(T object) {
			}
		};

		private Builder(int size, ObjectFactory<T> factory) {
			if (size <= 0) {
				throw new IllegalArgumentException("The size must be greater than 0");
			}
			if (factory == null) {
				throw new IllegalArgumentException("The factory cannot be null");
			}
			this.size = size;
			this.factory = factory;
		}

		public Builder<T> objectDestroyer(ObjectDestroyer<T> destroyer) {
			this.destroyer = destroyer;
			return this;
		}

		public ObjectPool<T> build() {
			return new BlockingQueueObjectPool<T>(this.size, this.factory, this.destroyer);
		}
	}
}
