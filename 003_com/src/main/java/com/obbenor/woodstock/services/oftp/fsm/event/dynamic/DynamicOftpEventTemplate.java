package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

/** The layout of an OFTP command in one OFTP version: its fields in order. */
public class DynamicOftpEventTemplate {
	private final DynamicFieldTemplate[] fields;

	public DynamicOftpEventTemplate(int numberOfFields) {
		fields = new DynamicFieldTemplate[numberOfFields];
	}

	public void placeFieldAtPosition(int position, DynamicFieldTemplate field) {
		fields[position] = field;
	}

	public int getNumberOfFields() {
		return fields.length;
	}

	public DynamicFieldTemplate getFieldDestription(int position) {
		return fields[position];
	}

	/** The offset of the field in the command, the lengths of the fields before it added up. */
	int getFieldOffset(int position) {
		int offset = 0;
		for (int i = 0; i < position; i++)
			offset += fields[i].getFieldLength();
		return offset;
	}
}
