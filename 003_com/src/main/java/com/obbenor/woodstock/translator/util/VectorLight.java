package com.obbenor.woodstock.translator.util;

import java.util.Arrays;

/** An unsynchronized growable array of objects whose size can be set, filling with nulls. */
public class VectorLight {
	private Object[] elements = new Object[10];
	private int size = 0;

	public int size() {
		return size;
	}

	public void setSize(int newSize) {
		ensureCapacity(newSize);
		if (newSize < size)
			Arrays.fill(elements, newSize, size, null);
		size = newSize;
	}

	public Object elementAt(int index) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		return elements[index];
	}

	public void setElementAt(Object obj, int index) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		elements[index] = obj;
	}

	public void addElement(Object obj) {
		ensureCapacity(size + 1);
		elements[size++] = obj;
	}

	public void add(Object obj) {
		addElement(obj);
	}

	public Object get(int index) {
		return elementAt(index);
	}

	public void clear() {
		setSize(0);
	}

	private void ensureCapacity(int capacity) {
		if (capacity > elements.length)
			elements = Arrays.copyOf(elements, Math.max(capacity, elements.length * 2));
	}
}
