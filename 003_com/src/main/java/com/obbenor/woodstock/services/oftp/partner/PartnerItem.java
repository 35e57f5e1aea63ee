package com.obbenor.woodstock.services.oftp.partner;

/**
 * One item of a partner profile selection: its type code (1 physical partner, 2 physical partner
 * contract, 3 logical partner, 4 logical partner contract, 5 CLID) and its name; no name selects
 * all items of the type.
 */
public class PartnerItem {

    private static final String[] ITEM_NAMES = { "PhysicalPartner", "PhysicalPartnerContract", "LogicalPartner",
            "LogicalPartnerContract", "CLIDInfo" };

    private final int fCode;
    private final String fItemName;

    public PartnerItem(int code, String itemName) {
        fCode = code;
        fItemName = itemName;
    }

    /** The item of a type name (as ItemCode2String gives them, case ignored); null for an unknown type. */
    public static PartnerItem valueOf(String typeName, String itemName) {
        for (int i = 0; i < ITEM_NAMES.length; i++) {
            if (ITEM_NAMES[i].equalsIgnoreCase(typeName)) {
                return new PartnerItem(i + 1, itemName);
            }
        }
        return null;
    }

    public int getCode() {
        return fCode;
    }

    public String getItemName() {
        return fItemName;
    }

    /** The type name of an item code; "<unknown>" for a code out of 1..5. */
    public static String ItemCode2String(int code) {
        return code >= 1 && code <= ITEM_NAMES.length ? ITEM_NAMES[code - 1] : "<unknown>";
    }
}
