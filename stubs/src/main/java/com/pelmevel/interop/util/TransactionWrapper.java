// Stand-in for the host framework's bridge to a global (container) transaction manager
// (com.pelmevel.interop.util). No container runs here: a transaction is a per-thread record of the
// resources enlisted in it and its rollback-only mark, and no synchronization can be registered, so
// callers refresh their caches themselves.
package com.pelmevel.interop.util;

import java.util.ArrayList;
import java.util.List;

public class TransactionWrapper {
	private static final ThreadLocal<Transaction> current = new ThreadLocal<Transaction>();

	static final class Transaction {
		final List<Object> resources = new ArrayList<Object>();
		boolean rollbackOnly;
	}

	public static Object joinTransaction() {
		Transaction t = current.get();
		if (t == null) {
			t = new Transaction();
			current.set(t);
		}
		return t;
	}

	public static void endTransaction(Object transaction) {
		if (transaction != null && current.get() == transaction) {
			current.remove();
		}
	}

	public static void setRollbackOnly(Object transaction) {
		if (transaction != null) {
			((Transaction) transaction).rollbackOnly = true;
		}
	}

	public static void enlistResource(Object resource) {
		Transaction t = current.get();
		if (t != null) {
			t.resources.add(resource);
		}
	}

	public static boolean registerSynchronization(Object synchronization, boolean required) {
		return false;
	}
}
