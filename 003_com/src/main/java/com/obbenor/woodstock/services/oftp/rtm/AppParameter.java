package com.obbenor.woodstock.services.oftp.rtm;

/**
 * The parameters a communication driver hands every session it opens, starting with the
 * communication subtype of the driver (e.g. IP).
 */
public class AppParameter {

    private final String fCommSubType;

    public AppParameter(String commSubType) {
        fCommSubType = commSubType;
    }

    public String getCommSubType() {
        return fCommSubType;
    }
}
