package com.obbenor.woodstock.common;

/**
 * Small conversions the admin UI pages share.
 */
public class Toolkit {

    private Toolkit() {
    }

    /** The text key of a yes or no: "Label.Yes" or "Label.No". */
    public static String boolean2YesNo(boolean b) {
        return b ? "Label.Yes" : "Label.No";
    }

    /** The items joined with commas, as OftpTools.stringWithItems2StringArray splits them; null gives null. */
    public static String stringArray2String(String[] items) {
        if (items == null) {
            return null;
        }
        return String.join(",", items);
    }

    /** The numbers joined with commas, e.g. "60,120,300"; null gives null. */
    public static String intArray2String(int[] items) {
        if (items == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            text.append(i == 0 ? "" : ",").append(items[i]);
        }
        return text.toString();
    }
}
