package com.ibm.b2b.messagefabric.message.jaxb.impl;

/**
 * Strips a UTF-8 byte order mark that was decoded into the text as its leading character.
 */
public final class ByteOrderMarkRemover {

    private static final char UTF8_BOM = '\uFEFF';

    private ByteOrderMarkRemover() {
    }

    public static String removeUTF8Bom(String text) {
        if (text != null && !text.isEmpty() && text.charAt(0) == UTF8_BOM) {
            return text.substring(1);
        }
        return text;
    }

}
