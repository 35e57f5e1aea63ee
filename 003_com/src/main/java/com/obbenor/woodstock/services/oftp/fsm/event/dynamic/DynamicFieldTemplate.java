package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

/**
 * One field of an OFTP command: its type code, its fixed length in bytes and its name.
 */
public class DynamicFieldTemplate {

    private final int fType;
    private final int fLength;
    private final String fName;

    public DynamicFieldTemplate(int type, int length, String name) {
        fType = type;
        fLength = length;
        fName = name;
    }

    public int getFieldLength() {
        return fLength;
    }

    public String getFieldName() {
        return fName;
    }
}
