package com.obbenor.woodstock.translator.translationobject;

/**
 * What the translator's store keeps of one group of a map: its name and id (its position among the
 * map's groups), its field definitions, and the largest size in bytes of one of its field values.
 */
public class StorageGroupInfo {
	private final String name;
	private final short groupId;
	private final FieldLimits[] fieldDefinitions;
	private final int maxFieldSize;

	public StorageGroupInfo(String name, short groupId, FieldLimits[] fieldDefinitions, int maxFieldSize) {
		this.name = name;
		this.groupId = groupId;
		this.fieldDefinitions = fieldDefinitions;
		this.maxFieldSize = maxFieldSize;
	}

	public String getName() {
		return name;
	}

	public short getGroupId() {
		return groupId;
	}

	public FieldLimits[] getFieldDefinitions() {
		return fieldDefinitions;
	}

	public int getFieldCount() {
		return fieldDefinitions.length;
	}

	public int getMaxFieldSize() {
		return maxFieldSize;
	}
}
