package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

/**
 * The layout of one OFTP command in one OFTP version: its fields in order, each with a fixed length.
 */
public class DynamicOftpEventTemplate {

    private final DynamicFieldTemplate[] fFields;

    public DynamicOftpEventTemplate(int numberOfFields) {
        fFields = new DynamicFieldTemplate[numberOfFields];
    }

    public void placeFieldAtPosition(int position, DynamicFieldTemplate field) {
        fFields[position] = field;
    }

    public int getNumberOfFields() {
        return fFields.length;
    }

    public DynamicFieldTemplate getFieldDestription(int position) {
        return fFields[position];
    }

    /** The length of the whole command: the sum of the field lengths. */
    public int getCommandLength() {
        int length = 0;
        for (int i = 0; i < fFields.length; i++) {
            length += fFields[i].getFieldLength();
        }
        return length;
    }
}
