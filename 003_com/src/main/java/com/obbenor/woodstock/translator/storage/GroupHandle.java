package com.obbenor.woodstock.translator.storage;

/**
 * One instance of a group in the translator's store: its index, group id and field values. The
 * page state tells where it is: 2 in the cache and in use, 4 in the cache and committed (may be
 * paged out), 8 not cached (written straight to disk). Field changes make it dirty; each access
 * counts, so that the least used handles are paged out first.
 */
public final class GroupHandle {
	private final Index index;
	private final short groupId;
	public Object[] fieldData;
	private byte pageState;
	private boolean dirty = false;
	private int accessCount = 0;

	public GroupHandle(Index index, short groupId, int numFields, byte pageState) {
		this.index = index;
		this.groupId = groupId;
		this.fieldData = new Object[numFields];
		this.pageState = pageState;
	}

	public Index getIndex() {
		return index;
	}

	public short groupId() {
		return groupId;
	}

	public byte getPageState() {
		return pageState;
	}

	public void setPageState(byte pageState) {
		this.pageState = pageState;
	}

	public int accessCount() {
		return accessCount;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirtyFlag(boolean dirty) {
		this.dirty = dirty;
	}

	public void setFieldData(int fieldId, Object value) {
		accessCount++;
		if (fieldId >= fieldData.length) {
			Object[] grown = new Object[fieldId + 1];
			System.arraycopy(fieldData, 0, grown, 0, fieldData.length);
			fieldData = grown;
		}
		fieldData[fieldId] = value;
		dirty = true;
	}

	/** Frees the field values once the handle has left the cache. */
	public void clear() {
		fieldData = null;
		dirty = false;
	}
}
