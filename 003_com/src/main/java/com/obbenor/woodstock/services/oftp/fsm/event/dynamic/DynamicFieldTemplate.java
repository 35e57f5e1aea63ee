package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

/** One field of an OFTP command: its type, its fixed length in bytes and its name. */
public class DynamicFieldTemplate {
	private final int fieldType;
	private final int fieldLength;
	private final String fieldName;

	public DynamicFieldTemplate(int fieldType, int fieldLength, String fieldName) {
		this.fieldType = fieldType;
		this.fieldLength = fieldLength;
		this.fieldName = fieldName;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public String getFieldName() {
		return fieldName;
	}
}
