package com.obbenor.woodstock.translator.storage;

/** A group instance found by a search: its index, and its handle when cached, else its data offset on disk. */
final class KeyWrapper {
	final Index index;
	final GroupHandle handle;
	final long dataOffset;

	KeyWrapper(Index index, GroupHandle handle, long dataOffset) {
		this.index = index;
		this.handle = handle;
		this.dataOffset = dataOffset;
	}
}
