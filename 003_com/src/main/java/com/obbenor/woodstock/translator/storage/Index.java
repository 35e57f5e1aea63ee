package com.obbenor.woodstock.translator.storage;

/**
 * The position of a group instance in the translator's data: one iteration number per nesting
 * level, levels 1..depth (at most maxDepth). genKey gives a text key in which the key of a parent
 * position is a prefix of the keys of all positions under it; keys order as their positions do.
 */
public final class Index implements Comparable<Index>, Cloneable {
	private int[] elements;
	private int depth;

	/** The index held in 4 bytes (big-endian) per level, as a key record stores it. */
	public Index(byte maxDepth, byte depth, byte[] bytes) {
		this.elements = new int[Math.max(maxDepth, depth) + 1];
		this.depth = depth;
		for (int i = 1; i <= depth; i++)
			elements[i] = ((bytes[4 * i - 4] & 0xFF) << 24) | ((bytes[4 * i - 3] & 0xFF) << 16)
					| ((bytes[4 * i - 2] & 0xFF) << 8) | (bytes[4 * i - 1] & 0xFF);
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getElement(int level) {
		return elements[level];
	}

	public void setElement(int level, int iteration) {
		elements[level] = iteration;
	}

	/** The levels 1..depth, each as ten digits and a dot. */
	public String genKey() {
		StringBuilder key = new StringBuilder(11 * depth);
		for (int i = 1; i <= depth; i++) {
			String n = Integer.toString(elements[i]);
			for (int pad = n.length(); pad < 10; pad++)
				key.append('0');
			key.append(n).append('.');
		}
		return key.toString();
	}

	/** 4 bytes (big-endian) per level 1..depth. */
	public byte[] getBytes() {
		byte[] bytes = new byte[4 * depth];
		for (int i = 1; i <= depth; i++) {
			bytes[4 * i - 4] = (byte) (elements[i] >>> 24);
			bytes[4 * i - 3] = (byte) (elements[i] >>> 16);
			bytes[4 * i - 2] = (byte) (elements[i] >>> 8);
			bytes[4 * i - 1] = (byte) elements[i];
		}
		return bytes;
	}

	/**
	 * A non-negative number from the iterations, in which the last level varies fastest, so that
	 * the next iteration of a group gets the next number.
	 */
	public long generateSequenceNumber() {
		long seq = 0;
		for (int i = 1; i <= depth; i++)
			seq = seq * 10007 + elements[i];
		return seq & Long.MAX_VALUE;
	}

	public int compareTo(Index other) {
		int common = Math.min(depth, other.depth);
		for (int i = 1; i <= common; i++) {
			if (elements[i] != other.elements[i])
				return elements[i] < other.elements[i] ? -1 : 1;
		}
		return Integer.compare(depth, other.depth);
	}

	public boolean equals(Object obj) {
		return obj instanceof Index && compareTo((Index) obj) == 0;
	}

	public int hashCode() {
		return (int) generateSequenceNumber() ^ depth;
	}

	public Object clone() {
		try {
			Index copy = (Index) super.clone();
			copy.elements = elements.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return genKey();
	}
}
