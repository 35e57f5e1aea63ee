package com.obbenor.woodstock.util.frame.colony;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The facts (table name, table type) a connection pool is picked by, in nested partitions: a
 * partition pushed for a lookup holds the facts added until it is popped again.
 */
public class PoolNameResolver {
	private final Deque<Map<String, String>> partitions = new ArrayDeque<Map<String, String>>();
	private final Deque<String> ids = new ArrayDeque<String>();
	private int nextId;

	public String pushPartition(String name) {
		String id = name + "#" + (nextId++);
		partitions.push(new HashMap<String, String>());
		ids.push(id);
		return id;
	}

	public void popPartition(String id) {
		while (!ids.isEmpty()) {
			partitions.pop();
			if (ids.pop().equals(id)) {
				return;
			}
		}
	}

	public void addFact(String name, String value) {
		if (partitions.isEmpty()) {
			pushPartition("base");
		}
		partitions.peek().put(name, value);
	}

	public String getTableType() {
		for (Map<String, String> facts : partitions) {
			if (facts.containsKey("TableType")) {
				return facts.get("TableType");
			}
		}
		return null;
	}
}
