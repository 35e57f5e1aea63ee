package com.obbenor.woodstock.services.oftp;

import java.util.ArrayList;
import java.util.List;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * Helpers of the OFTP profiles.
 */
public class OftpTools {

    private OftpTools() {
    }

    /**
     * The items of a comma-separated list, each trimmed; empty items are dropped. Null gives null.
     * The audit log and group are those of the profile being read.
     */
    public static String[] stringWithItems2StringArray(String items, IAudit auditLogger, String groupID) {
        if (items == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String item : items.split(",")) {
            if (item.trim().length() > 0) {
                list.add(item.trim());
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
