package com.obbenor.woodstock.services.oftp.ui;

/**
 * One row of an admin UI list of partner profile objects: its name, its id and a value (such as
 * the description), ordered by name.
 */
public class TableRowNameIdValuePairs implements Comparable<TableRowNameIdValuePairs> {

    private final String fName;
    private final String fId;
    private final String fValue;

    public TableRowNameIdValuePairs(String name, String id, String value) {
        fName = name;
        fId = id;
        fValue = value;
    }

    public String getName() {
        return fName;
    }

    public String getId() {
        return fId;
    }

    public String getValue() {
        return fValue;
    }

    public int compareTo(TableRowNameIdValuePairs other) {
        return fName.compareTo(other.fName);
    }
}
